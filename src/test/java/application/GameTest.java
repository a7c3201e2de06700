package application;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Main window: start, new game, save and restore, Spider.cfg, give up, resize.
 */
class GameTest extends FxBase
{
	@Test
	void startAndDeal()           // The spread ends with New; New deals from the game number's deck
	{
		assertTrue(M.newBtn.isVisible());
		assertEquals(M.T.get(27), msg());
		run(() -> press(M.newBtn));
		waitFor(() -> G.game_state == Game.PLAYING, 12);
		assertEquals(M.T.get(25), msg());
		run(() ->
		{
			assertEquals(1000, G.score);
			for (int i=0; i<10; i++)
			{
				ArrayList<Card> l = G.cols.get(i);
				assertEquals(i < 4 ? 6 : 5, l.size());
				for (Card c : l) assertEquals(c == l.get(l.size()-1), c.turned);   // Only the bottom up
				assertSame(G.deck.get(60+i), l.get(0));   // Rows from the deck
				assertSame(G.deck.get(50+i), l.get(l.size()-1));
			}
			assertEquals(5, G.banks.size());
			for (int b=0; b<5; b++)
			{
				assertEquals(G.deck.subList(10*b, 10*b+10), G.banks.get(b));
				for (Card c : G.banks.get(b)) assertTrue(c.heap == 'B' && !c.turned);
			}
			List<Card> deck = new ArrayList<>(G.deck);
			int nr = G.gamenr;
			G.restart = true;     // As a restore shuffles
			G.shuffleDeck();
			G.restart = false;
			assertEquals(nr, G.gamenr);
			assertEquals(deck, G.deck);
		});
	}
	
	@Test
	void saveAndRestore()         // Exit saves the game, the next start restores it with its suit points
	{
		lay(0, 5, suit('H', 13, 2), "H01");
		run(() ->
		{
			G.gamenr = 4711;
			G.elapsedTime = 90;
		});
		drag(bot(1, 0), 0);           // Completes the hearts: +100
		assertEquals(1, G.dumps.size());
		String s = snap();
		run(() -> press(M.exitBtn));
		assertFalse(stages.get(0).isShowing());
		assertTrue(Files.exists(file("Spider.game")));
		start();
		assertEquals(Game.PLAYING, G.game_state);
		assertEquals(s, snap());
		assertFalse(Files.exists(file("Spider.game")));   // Read once
	}
	
	@Test
	void configKept()             // Exit writes the settings and statistics, the next start reads them
	{
		run(() ->
		{
			B.changeLang(1);
			G.soundSw = G.markerSw = G.config2Sw = G.hiddenSw = false;
			G.volume = -20.5f;
			G.maxColors = 2;
			G.newbgnr = 3;
			M.setBgImage();
			B.changeDeck("deck_02");
			B.changeBack("B01");
			G.lastScore = 900;
			G.highScore = 1200;
			G.wins = 3;
			G.losses = 2;
			G.winStreak = 2;
			G.lossStreak = 1;
			G.currStreak = -1;
			G.wlTrend = "11001";
			M.stage.setX(70);
			M.stage.setY(50);
			M.stage.setWidth(1100);
			M.stage.setHeight(700);
		});
		waitFor(() -> M.sceneW == 1100 && M.sceneH == 700, 3);
		run(() -> G.resizeSw = false);
		String c = cfg();
		run(() -> press(M.exitBtn));
		start();
		assertEquals(c, cfg());
	}
	
	@Test
	void configBroken() throws Exception   // A short or garbled Spider.cfg: the program starts, a missing line keeps its default
	{
		run(() ->
		{
			B.changeLang(1);
			G.wins = 3;
		});
		run(() -> press(M.exitBtn));
		List<String> full = Files.readAllLines(file("Spider.cfg"));
		List<String> garbled = new ArrayList<>(full);
		garbled.set(3, "loud");       // The volume
		List<List<String>> cfgs = List.of(full.subList(0, 10), full.subList(0, 13), garbled);
		String[] want = { "1 deck_01 B00 0 ", "1 deck_01 B00 3 ", "1 deck_01 B00 0 " };   // Unread statistics are zeroed
		for (int i=0; i<3; i++)
		{
			Files.write(file("Spider.cfg"), cfgs.get(i));
			start();
			assertEquals(want[i], fx(() -> G.lang + " " + G.deckName + " " + G.backName + " " + G.wins + " " + G.wlTrend));
		}
	}
	
	static String cfg()
	{
		return fx(() -> List.of(G.lang, M.T.lang, G.lastScore, G.highScore, G.wins, G.losses, G.winStreak,
				G.lossStreak, G.currStreak, G.soundSw, G.volume, G.bgnr, G.maxColors, G.markerSw, G.config2Sw,
				G.hiddenSw, G.resizeSw, M.sceneW, M.sceneH, M.getScene().getWidth(), M.getScene().getHeight(),
				G.deckName, G.backName, M.stage.getX(), M.stage.getY(), G.wlTrend).toString());
	}
	
	@Test
	void giveUp()                 // Quit in play counts a loss and the losing streak
	{
		run(() -> G.currStreak = G.winStreak = 2);
		lay(0, 5);
		run(() -> press(M.quitBtn));
		assertEquals(Game.GAMEOVER, G.game_state);
		assertEquals(M.T.get(18), msg());
		assertTrue(M.newBtn.isVisible() && !M.navPanel.isVisible());
		run(() -> press(M.quitBtn));  // Not in play: no second loss
		assertEquals("1 -1 1 2 0 0 0", stats());
		lay(0, 5);
		run(() -> press(M.quitBtn));
		assertEquals("2 -2 2 2 0 0 00", stats());
	}
	
	static String stats()
	{
		return fx(() -> G.losses + " " + G.currStreak + " " + G.lossStreak + " " + G.winStreak + " " + G.score
				+ " " + G.lastScore + " " + G.wlTrend);
	}
	
	@Test
	void resize()                 // A wider window moves the columns; a drop on column 9 still lands
	{
		lay(0, 5, "H08", "", "", "", "", "", "", "", "", "C09");
		double x = B.colX, d = B.dX;
		run(() -> M.stage.setWidth(1600));
		waitFor(() -> M.sceneW == 1600, 3);
		assertTrue(B.colX > x && B.dX > d);
		assertEquals(B.colX + 9*B.dX, B.mx[9]);
		assertEquals(B.mx[9], bot(9, 0).getLayoutX(), 0.001);   // The cards moved along
		drag(bot(0, 0), 9);
		assertEquals("C09 H08", tail(9, 2));
	}
	
}	// END class GameTest
