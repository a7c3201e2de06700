package application;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Shared ground of the tests: a temp folder as spider.dir, the FX thread, program start and stop,
 * set positions, mouse events.
 */
abstract class FxBase
{
	static Path dir;              // spider.dir: Spider.cfg and Spider.game land here
	static MainPane M;            // The current program
	static Game G;
	static BoardPane B;
	static List<Stage> stages = new ArrayList<>();
	static final MouseButton L = MouseButton.PRIMARY, R = MouseButton.SECONDARY;
	
	static
	{
		try
		{
			dir = Files.createTempDirectory("spider");
			Files.createSymbolicLink(dir.resolve("res"), Paths.get(System.getProperty("user.dir"), "res").toAbsolutePath());
			System.setProperty("spider.dir", dir.toString());
			Runtime.getRuntime().addShutdownHook(new Thread(() ->
			{
				for (String f : new String[] { "Spider.cfg", "Spider.game", "res", "" }) file(f).toFile().delete();
			}));
			Platform.setImplicitExit(false);
			Platform.startup(() -> {});
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	@BeforeEach
	void setUp() throws Exception
	{
		Files.deleteIfExists(file("Spider.cfg"));
		Files.deleteIfExists(file("Spider.game"));
		start();
	}
	
	@AfterEach
	void tearDown()
	{
		run(() ->
		{
			for (Stage s : stages)
			{
				Game g = ((MainPane) s.getScene().getRoot()).G;
				for (var t : List.of(g.eTimer, g.circleTimer, g.goTimer)) t.stop();
				g.exitDone = true;    // No Spider.cfg at JVM exit
			}
			for (Window w : new ArrayList<>(Window.getWindows())) w.hide();   // Dialogs too
		});
		stages.clear();
	}
	
	static Path file(String name)
	{
		return dir.resolve(name);
	}
	
	static <T> T fx(Callable<T> c)  // Runs c on the FX thread, returns its value
	{
		FutureTask<T> f = new FutureTask<>(c);
		Platform.runLater(f);
		try
		{
			return f.get(20, TimeUnit.SECONDS);
		}
		catch (ExecutionException e)  // An assertion on the FX thread fails the test
		{
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	static void run(Runnable r)
	{
		fx(() -> { r.run(); return null; });
	}
	
	static void waitFor(BooleanSupplier b, double secs)  // Polls b on the FX thread
	{
		long end = System.currentTimeMillis() + (long) (secs*1000);
		while (!fx(() -> b.getAsBoolean()))
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try { Thread.sleep(30); } catch (InterruptedException e) {}
		}
	}
	
	static void start()           // A new program, as Main builds it, after its welcome spread
	{
		run(() ->
		{
			Stage s = new Stage();
			new Main().start(s);
			stages.add(s);
			M = (MainPane) s.getScene().getRoot();
			G = M.G;
			B = M.B;
		});
		waitFor(() -> M.newBtn.isVisible() || G.game_state == Game.PLAYING, 10);
	}
	
	/**
	 * Lays out a position in play: nd dumps of 13, nb bank heaps of 10, columns cs[i] end with the
	 * named cards face up ("S12" ...), the other cards face down above them.
	 */
	static void lay(int nd, int nb, String... cs)
	{
		run(() ->
		{
			ArrayList<Card> pool = new ArrayList<>(G.origdeck);
			List<List<Card>> named = new ArrayList<>();
			for (String s : cs)
			{
				List<Card> l = new ArrayList<>();
				for (String v : s.split(" "))
					for (Card c : pool)
						if (c.cval.equals(v))
						{
							l.add(c);
							pool.remove(c);
							break;
						}
				named.add(l);
			}
			G.points = G.elapsedTime = 0;
			G.suitsLeft = 8-nd;
			B.boardInit();        // Empty columns, banks and dumps
			G.moveList.clear();
			G.moveNr = G.markNr = -1;
			for (int i=0; i<nd+nb; i++)
			{
				List<Card> sub = pool.subList(0, i < nd ? 13 : 10);
				ArrayList<Card> h = new ArrayList<>(sub);
				sub.clear();
				if (i >= nd) B.addBankHeap(h);
				else
				{
					for (Card c : h)
					{
						c.heap = 'D';
						c.turn(false, true);
						c.relocate(B.bankX, B.dumpY - i*B.bankdY);
					}
					G.dumps.add(h);
				}
			}
			for (int i=0; i<pool.size(); i++) put(pool.get(i), i%10, false);
			for (int col=0; col<named.size(); col++)
				for (Card c : named.get(col)) put(c, col, true);
			for (ArrayList<Card> l : G.cols)
				if (l.size() > 0) l.get(l.size()-1).turn(true, true);   // Bottom cards up
			G.game_state = Game.PLAYING;
			G.checkAll();
			M.navPanel.setButtons();
		});
	}
	
	static void put(Card c, int col, boolean up)
	{
		c.col = col;
		G.addCard(c, up);
	}
	
	static Card bot(int col, int up)   // The card up places above the bottom of col
	{
		ArrayList<Card> l = G.cols.get(col);
		return l.get(l.size()-1-up);
	}
	
	static String tail(int col, int n)   // The last n cards of col, e.g. "D10 S09"
	{
		List<Card> l = G.cols.get(col);
		StringBuilder s = new StringBuilder();
		for (Card c : l.subList(l.size()-n, l.size())) s.append(c.cval).append(' ');
		return s.toString().trim();
	}
	
	static String msg()
	{
		return fx(() -> M.message.getText());
	}
	
	static void mouse(Node n, EventType<MouseEvent> t, MouseButton b, double x, double y)
	{
		Point2D p = n.localToScene(x, y);
		boolean down = t != MouseEvent.MOUSE_RELEASED;
		Event.fireEvent(n, new MouseEvent(t, p.getX(), p.getY(), p.getX(), p.getY(), b, 1, false, false, false,
				false, down && b == L, false, down && b == R, false, false, false, null));
	}
	
	static void press(Node n)
	{
		mouse(n, MouseEvent.MOUSE_PRESSED, L, 2, 2);
	}
	
	static void click(Node n, MouseButton b)   // Press and release
	{
		mouse(n, MouseEvent.MOUSE_PRESSED, b, 10, 10);
		mouse(n, MouseEvent.MOUSE_RELEASED, b, 10, 10);
	}
	
	static void drag(Card c, int col)   // Drags c (and the cards below) onto column col
	{
		run(() ->
		{
			double dx = B.colX + col*B.dX - c.getLayoutX();
			mouse(c, MouseEvent.MOUSE_PRESSED, L, 10, 10);
			mouse(c, MouseEvent.MOUSE_DRAGGED, L, 10+dx, 10);
			mouse(c, MouseEvent.MOUSE_RELEASED, L, 10+dx, 10);
		});
	}
	
	static String snap()          // Columns, banks, dumps (card nr, + face up), score, time, game nr
	{
		return fx(() ->
		{
			StringBuilder s = new StringBuilder();
			for (ArrayList<ArrayList<Card>> heaps : List.of(G.cols, G.banks, G.dumps))
			{
				for (ArrayList<Card> h : heaps)
				{
					for (Card c : h) s.append(c.nr).append(c.turned ? "+ " : "- ");
					s.append('|');
				}
				s.append('\n');
			}
			return s.append(G.score + " " + G.elapsedTime + " " + G.gamenr).toString();
		});
	}
	
	static String suit(char s, int from, int to)   // "S13 S12 ..." from value from down to to
	{
		StringBuilder b = new StringBuilder();
		for (int v=from; v>=to; v--) b.append(String.format("%c%02d ", s, v));
		return b.toString().trim();
	}
	
}	// END class FxBase
