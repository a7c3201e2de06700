package application;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.Pane;
import javafx.scene.media.MediaView;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * The main window's pane: the icon bar with its message, the board, the score panel and the nav
 * panel. Starts the welcome spread, and a new game, game over and exit for the icon bar.
 */
public class MainPane extends Pane
{
	Game G;
	Texts T;
	BoardPane B;
	Stage stage;
	String cDir = System.getProperty("spider.dir", System.getProperty("user.dir")) + File.separator;  // Folder of res/ and the files
	String glib = "file:" + cDir + "res/images/";    // Graphics
	String slib = cDir + "res/sounds/";              // Sounds
	double sceneW  = 1215;        // Scene size, kept in Spider.cfg
	double sceneH  =  805;
	double minScW  = 1000;        // Smallest scene size
	double minScH  =  636;
	double iconsHeight = 44;      // Height of the icon bar above the board
	double scoreX;                // Score panel place
	double scoreY;
	Point wPos = new Point(40, 20);   // Window position, kept in Spider.cfg
	Cursor hand = Cursor.HAND;
	Cursor nohand = Cursor.DEFAULT;
	ImageView newBtn;             // Icon bar
	ImageView quitBtn;
	ImageView statBtn;
	ImageView settingsBtn;
	ImageView aboutBtn;
	ImageView exitBtn;
	Image[] quitImg = new Image[2];   // One quit image a language
	Label message = new Label();
	NavPanel navPanel;
	ScorePanel scorePanel;
	MediaView mediaView = new MediaView();   // Moves with the score panel; no video is played
	DialogStats statDlg;          // Dialogs, made when first opened
	DialogSettings settingsDlg;
	AboutDialog aboutDlg;
	Helptext help;
	ArrayList<Image> bgList = new ArrayList<Image>();   // Backgrounds
	
	public MainPane(Stage stg)    // Constructor
	{
		stage = stg;
		T = new Texts();
		G = new Game(this);       // Reads Spider.cfg
		try
		{
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	// END Constructor
	
	private void init() throws Exception
	{
		for (int i=0; i<12; i++) bgList.add(new Image(String.format("%sbg%02d.png", glib, i)));
		setBgImage();
		B = new BoardPane(this);
		B.relocate(0, iconsHeight);
		getChildren().add(B);
		quitImg[0] = new Image(glib+"quit0.png");
		quitImg[1] = new Image(glib+"quit1.png");
		newBtn = addIcon("new", new Image(glib+"new.png"), 10);
		quitBtn = addIcon("quit", quitImg[G.lang], 60);
		statBtn = addIcon("stat", new Image(glib+"stat.png"), 110);
		settingsBtn = addIcon("settings", new Image(glib+"settings.png"), 160);
		aboutBtn = addIcon("about", new Image(glib+"about.png"), 210);
		exitBtn = addIcon("exit", new Image(glib+"exit.png"), 0);
		message.setId("message");
		message.relocate(270, 12);
		navPanel = new NavPanel(this);
		navPanel.setVisible(false);
		scorePanel = new ScorePanel(this);
		getChildren().addAll(message, navPanel, scorePanel, mediaView);
		place();
		B.changeLang(G.lang);     // All texts and tooltips
		// The window keeps its place and size from Spider.cfg
		stage.setTitle("Spider");
		stage.setX(wPos.x);
		stage.setY(wPos.y);
		stage.setResizable(G.resizeSw);
		stage.setMinWidth(minScW);
		stage.setMinHeight(minScH);
		widthProperty().addListener((o, oldW, newW) -> resize());
		heightProperty().addListener((o, oldH, newH) -> resize());
		stage.setOnCloseRequest(new EventHandler<WindowEvent>()
		{
			public void handle(WindowEvent e)
			{
				exit();
			}
		});
		stage.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>()
		{
			public void handle(KeyEvent e)
			{
				if (e.getCode() == KeyCode.F1) showHelp();
			}
		});
		// Welcome spread; at its end New shows, or a saved game is restored
		newBtn.setVisible(false);
		G.checkSaved();
		B.spreadCards(true);
	}	// END init
	
	private ImageView addIcon(String id, Image img, double x)   // One icon of the bar
	{
		ImageView iv = new ImageView(img);
		iv.setId(id);
		iv.setCursor(hand);
		iv.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iv.relocate(x, 2);
		getChildren().add(iv);
		return iv;
	}
	
	private void place()          // Place what follows the window size
	{
		exitBtn.relocate(sceneW-50, 2);
		navPanel.relocate(sceneW-300, 4);
		message.setPrefWidth(sceneW-580);
		scoreX = (sceneW-scorePanel.getPrefWidth())/2;
		scoreY = sceneH-24;
		scorePanel.relocate(scoreX, scoreY);
		mediaView.relocate(scoreX+22, scoreY+15);
	}
	
	private void resize()         // New window size: lay out anew
	{
		if (getWidth() == 0 || getHeight() == 0) return;
		sceneW = getWidth();
		sceneH = getHeight();
		B.resizeBoard();
		place();
	}
	
	public void showMessage(String msg)
	{
		message.setText(msg);
	}
	
	public void setBgImage()      // Background number G.newbgnr becomes the current one
	{
		BackgroundSize bs = new BackgroundSize(1.0, 1.0, true, true, false, false);
		setBackground(new Background(new BackgroundImage(bgList.get(G.newbgnr), BackgroundRepeat.NO_REPEAT,
				BackgroundRepeat.NO_REPEAT, BackgroundPosition.CENTER, bs)));
		G.bgnr = G.newbgnr;
	}
	
	public void newGame()         // New button, or the restore at start
	{
		newBtn.setVisible(false);
		G.circleTimer.stop();
		scorePanel.relocate(scoreX, scoreY);
		G.elapsedTime = 0;
		G.initGame();
		scorePanel.setAll();
		navPanel.setButtons();
		navPanel.setVisible(true);
	}
	
	public void gameOver()        // The game is won or given up
	{
		G.eTimer.stop();
		G.recordState();
		if (G.game_state == Game.WIN)
		{
			showMessage(T.get(16) + G.score + (G.newHigh ? "   " + T.get(17) : ""));
			G.playSound(Game.S_WIN, false);
			G.circleCoords();     // The score panel circles once
			G.pCnt = 0;
			G.qCnt = 0;
			G.dC = 1;
			G.circleTimer.play();
		}
		else
		{
			showMessage(T.get(18));
			G.playSound(G.currStreak < -1 ? Game.S_LOSSMORE : Game.S_LOSS, false);
		}
		G.game_state = Game.GAMEOVER;
		B.clearMarkers();
		scorePanel.setAll();
		navPanel.setVisible(false);
		newBtn.setVisible(true);
	}
	
	public void exit()            // Exit button and window close: keep the game and the settings
	{
		if (G.game_state == Game.PLAYING) G.saveGame();
		G.writeConfig();
		G.exitDone = true;
		stage.close();
	}
	
	public void showHelp()        // F1
	{
		if (help == null)
		{
			help = new Helptext(this);
			B.changeLang(G.lang);     // Titles the new window
		}
		help.show();
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{
		public void handle(MouseEvent e)
		{
			Node source = (Node)e.getSource();
			switch (source.getId())
			{
				case "new":
					newGame();
					break;
				
				case "quit":          // Give up: the game counts as lost
					if (G.game_state != Game.PLAYING) return;
					G.game_state = Game.QUIT;
					gameOver();
					break;
				
				case "stat":
					if (statDlg == null) statDlg = new DialogStats(MainPane.this);
					statDlg.setup();
					statDlg.show();
					break;
				
				case "settings":
					if (settingsDlg == null) settingsDlg = new DialogSettings(MainPane.this);
					settingsDlg.show();
					break;
				
				case "about":
					if (aboutDlg == null) aboutDlg = new AboutDialog(MainPane.this);
					aboutDlg.show();
					break;
				
				case "exit":
					exit();
					break;
			}
		}
	};
	
}	// END class MainPane
