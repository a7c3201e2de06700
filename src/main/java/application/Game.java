package application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.util.Duration;

public class Game 
{
	MainPane mainPane ;									//parent
	BoardPane boardPane ;								//peer

// File names

	Texts texts ;
	String cfgFileName = "Spider.cfg" ;
	String gameFileName = "Spider.game" ;

// Constants
	
	static final String VERSION = "2.1" ;				// program version
	static final String DATE = "Dec 2024" ;				// last update
	
	static final int NOT_STARTED = 0 ;					// game states
	static final int PLAYING = 1 ;
	static final int LOSS = 2 ;
	static final int WIN = 3 ;
	static final int QUIT = 4 ;
	static final int NONE = 5 ;
	static final int GAMEOVER = 9 ;
	
	static final int TEST = 99 ;

// Game data

	int game_state = NOT_STARTED ; 
	boolean exitDone = false ;
	
	ArrayList<Card> origdeck = new ArrayList<Card>() ;	//unshuffled deck
	ArrayList<Card> deck = new ArrayList<Card>() ;		//shuffled deck
	ArrayList<ArrayList<Card>> cols ;					//columns created in boardInit()
	ArrayList<ArrayList<Card>> banks = new ArrayList<ArrayList<Card>>();
	ArrayList<ArrayList<Card>> dumps = new ArrayList<ArrayList<Card>>();
	
	ArrayList<Image> fronts = new ArrayList<Image>() ;
	Image backside ;					 
	char cardsuit[] =  { 'H', 'S', 'C', 'D'} ;			//used to load card images
	String cardvalue[] = { "01","02","03","04","05","06","07","08","09","10","11","12","13"} ;
	
// Options and settings 

	int lang = 0 ;										//store options
	String deckName = "deck_01" ;
	String backName = "B00" ;
	int maxColors = 4 ;
	float volume = -12.5f ;
	boolean soundSw = true ;
	boolean markerSw = true ;
	boolean config2Sw = true ;
	boolean hiddenSw = true ;
	boolean resizeSw = true ;

// Timers

	Timeline shuffleTimer ;								//declare but init in constructor
	Timeline fillTimer ;
	Timeline dealTimer ;
	Timeline cardTimer ;
	Timeline restartTimer ;
	Timeline eTimer ;
	Timeline moveTimer ;
	Timeline mTimer ;
	Timeline circleTimer ;
	Timeline goTimer ;

// Other globals
	
	Random mygenerator = new Random(System.currentTimeMillis()) ;
	Random rn = new Random(System.nanoTime()) ;
	
	int gamenr ;				// deck number
	
	int timersw ;
	
	int cardnr ;				// used for deck building etc.
	int gatherCount ;
	
	File gameFile ;				// file that stores the status of a game in progress
	BufferedReader in = null ;
	boolean restart = false ;	// controls the restart at game startup
	
	int smoveNr ;
	int suitsLeft ;				// used for score computation
	
	int startScore = 1000 ;
	int score ;
	int points ;
	int elapsedTime ;
	
	int lastScore = 0 ;
	int highScore = 0 ;
	int wins = 0 ;
	int losses = 0 ;
	int winStreak = 0 ;
	int lossStreak = 0 ;
	int currStreak = 0 ;
	String wlTrend = "" ;
	boolean newHigh ;
	
	ArrayList<Card> dealHeap = new ArrayList<Card>() ;
	int dealSw ;
	int dealcount ;
	boolean faceup ;

	int bgnr = -1;				// current background number
	int newbgnr = 11 ;			// next background

	ArrayList<Card> dragList = new ArrayList<Card>() ;
	boolean dragging = false ;
	int dragCol ;
	int dropCol ;
	boolean droppable[] = new boolean[10] ;
	Boolean emptyCol ;
	char lastcs[] = new char[10] ;
	int lastcv[] = new int[10] ;
	
	int mCount ;
	Card mCard ;
	double mpX, mpY ;
	ArrayList<Card> cardsToMove = new ArrayList<Card>() ;
	int moveSw = 0 ;								// used to signal forward move to checkAll()
	boolean spreadSw = false ;

	ArrayList<Move> moveList = new ArrayList<Move>() ;	
	Move lastMove ;									//exposed outside addMove()
	int moveNr ;									//state of moveList
	int markNr ;									//marked move number
	int mlSize ;									//move list size loaded from save file

	double cX, cY ;									//circle centre
	double radius = 300 ;
	int pCnt, qCnt ;
	double vX, vY ;
	int dC ;
	double circX[] = new double[30] ;
	double circY[] = new double[30] ;
	
	SoundPlayer sound ; 							//handle for SoundPlayer
	Thread sthread ; 								//thread handle of sound player

	static final int S_TEST = 0 ;					//interface to SoundPlayer
	static final int S_SHUFFLE = 1 ;
	static final int S_DEAL = 2 ;
	static final int S_CARD = 3 ;
	static final int S_SUITE = 4 ;
	static final int S_WIN = 5 ;
	static final int S_LOSS = 6 ;
	static final int S_LOSSMORE = 7 ;
	static final int S_EFFECT = 8 ;
	final String sTypes[] = { "T", "S", "D", "C", "U", "W", "L0", "LM", "E" } ;

//------------------- Constructor
	
	public Game(MainPane pane)									// Constructor
	{
		mainPane = pane ;
		texts = mainPane.T ;

// Write config on exit unless already done
		
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			 @Override
			  public void run()
			  {
				// Writes the config at JVM shutdown unless it was already written.
				if (!exitDone)
					writeConfig() ;
			  }
		});

// Timer definitions
		
		shuffleTimer = new Timeline(new KeyFrame(Duration.millis(25), shuffleTiming));
		shuffleTimer.setCycleCount(Animation.INDEFINITE);

		fillTimer = new Timeline(new KeyFrame(Duration.millis(25), fillTiming));
		fillTimer.setCycleCount(Animation.INDEFINITE);

		dealTimer = new Timeline(new KeyFrame(Duration.millis(25), dealTiming));
		dealTimer.setCycleCount(Animation.INDEFINITE);

		cardTimer = new Timeline(new KeyFrame(Duration.millis(50), cardTiming));
		cardTimer.setCycleCount(Animation.INDEFINITE);

		restartTimer = new Timeline(new KeyFrame(Duration.millis(50), restartTiming));
		restartTimer.setCycleCount(Animation.INDEFINITE);

		eTimer = new Timeline(new KeyFrame(Duration.millis(1000), elapsedTiming));
		eTimer.setCycleCount(Animation.INDEFINITE);
		
		moveTimer = new Timeline(new KeyFrame(Duration.millis(60), moveCollTiming));
		moveTimer.setCycleCount(Animation.INDEFINITE);

		mTimer = new Timeline(new KeyFrame(Duration.millis(20), moveTiming));
		mTimer.setCycleCount(Animation.INDEFINITE);

		circleTimer = new Timeline(new KeyFrame(Duration.millis(50), circleTiming));
		circleTimer.setCycleCount(Animation.INDEFINITE);

		goTimer = new Timeline(new KeyFrame(Duration.millis(500), gameoverTiming));
		goTimer.setCycleCount(Animation.INDEFINITE);
		goTimer.setDelay(Duration.millis(500)) ;
		
// Init stuff
		
		readConfig() ;
		texts.setLang(lang);
		loadCardImages();
		loadBackImage();
		sound = new SoundPlayer(mainPane.slib, sTypes) ;
	}

//----------------------- initiation

	public void loadCardImages()
	{
		String dirname = "file:" + mainPane.cDir + "res/" ;		

		fronts.clear();
		for (int i=0; i<4; i++)
			for (int j=0; j<13; j++)
			{
				// Images load as H, S, C, D with 13 values each, so index = suit * 13 + value - 1;
				// e.g. index 14 is S02.
				String filename = dirname + deckName + "/" + cardsuit[i] + cardvalue[j] + ".png";
				Image icon = new Image(filename);
				fronts.add(icon);
			}
	}

	public void loadBackImage()
	{
		String filename = "file:" + mainPane.cDir + "res/backs/" + backName + ".png";
		backside = new Image(filename);
	}

	public void circleCoords()			//precompute circle coordinates for the score panel animation
	{
		double v ;

		// The radius is a third of the smaller scene side, e.g. 300 for a 1200 x 900 scene.
		double r1 = mainPane.sceneW / 3 ;
		double r2 = mainPane.sceneH / 3 ;
		if (r1 < r2) radius = r1 ;
		else radius = r2 ;
		
		cX = mainPane.scoreX ;
		cY = mainPane.scoreY - radius ;
		
		for (int i=0; i<30; i++)
		{
			// Steps of 3 degrees; 30 points cover 0 to 87 degrees of one quarter circle.
			v = Math.toRadians(3*i) ;
			circX[i] = radius * Math.sin(v) ;
			circY[i] = radius * Math.cos(v) ;
		}
	}
	
	public void readConfig()											//read config file
	{
		String line ;
		String wpos[] ;
		BufferedReader in ;
		
		try {
			in = new BufferedReader(
					new FileReader(mainPane.cDir + cfgFileName));
		}
		catch (FileNotFoundException ex1)
		{
			return ;
		}
		
		try {
			// The line order here must match writeConfig. A missing file keeps the field defaults.
			lang = Integer.parseInt(in.readLine());
			line = in.readLine();
			wpos = line.split(";");
			// A line with the wrong field count is skipped, and the current values stay.
			if (wpos.length == 7)
			{
				lastScore = Integer.parseInt(wpos[0]);
				highScore = Integer.parseInt(wpos[1]) ;
				wins = Integer.parseInt(wpos[2]);	
				losses = Integer.parseInt(wpos[3]);
				winStreak = Integer.parseInt(wpos[4]);	
				lossStreak = Integer.parseInt(wpos[5]);
				currStreak = Integer.parseInt(wpos[6]);	
			}
			soundSw = Boolean.parseBoolean(in.readLine()) ;
			volume = Float.parseFloat(in.readLine()) ;		

			newbgnr = Integer.parseInt(in.readLine()) ;
			maxColors = Integer.parseInt(in.readLine()) ;
			markerSw = Boolean.parseBoolean(in.readLine()) ;
			config2Sw = Boolean.parseBoolean(in.readLine()) ;
			hiddenSw = Boolean.parseBoolean(in.readLine()) ;

			line = in.readLine() ;									//	resize; win dims
			wpos = line.split(";") ;
			if (wpos.length == 3)
			{
				resizeSw = Boolean.parseBoolean(wpos[0]);	
				mainPane.sceneW = Integer.parseInt(wpos[1]);
				mainPane.sceneH = Integer.parseInt(wpos[2]);
			}

			deckName = Objects.toString(in.readLine(), deckName);
			backName = Objects.toString(in.readLine(), backName);

			line = in.readLine() ;									//	win position
			wpos = line.split(";");
			if (wpos.length == 2) {
				mainPane.wPos.x = Integer.parseInt(wpos[0]);
				mainPane.wPos.y = Integer.parseInt(wpos[1]);
			}
			wlTrend = Objects.toString(in.readLine(), wlTrend) ;
			
			in.close();
		}
		catch (IOException | NumberFormatException | NullPointerException ex) {		// also a short or garbled file
			mainPane.showMessage(texts.get(6)) ;
			highScore = 0 ;
			wins = 0 ;
			losses = 0 ;
			winStreak = 0 ;
			lossStreak = 0 ;
			currStreak = 0 ;
		}
	}

	public void writeConfig()											//update config file
	{
		String line ;
		File cfgFile = new File(mainPane.cDir + cfgFileName) ;

		// The window position is taken from the stage at write time.
		mainPane.wPos.x = (int) mainPane.stage.getX() ;					//update globals from window
		mainPane.wPos.y = (int) mainPane.stage.getY() ;

		try
		{
			PrintWriter out = new PrintWriter(new FileWriter(cfgFile)) ;

			out.println(Integer.toString(lang)) ;
			line = String.format("%d;%d;%d;%d;%d;%d;%d", lastScore, 
				highScore, wins, losses, winStreak, lossStreak, currStreak) ;
			out.println(line) ;
			out.println(Boolean.toString(soundSw)) ;
			out.println(Float.toString(volume)) ;

			// This value is read back into newbgnr by readConfig.
			out.println(Integer.toString(bgnr)) ;
			out.println(Integer.toString(maxColors)) ;
			out.println(Boolean.toString(markerSw)) ;
			out.println(Boolean.toString(config2Sw)) ;
			out.println(Boolean.toString(hiddenSw)) ;
			
			line = String.format("%s;%.0f;%.0f", Boolean.toString(resizeSw),
					mainPane.sceneW, mainPane.sceneH) ;
			out.println(line) ;

			out.println(deckName) ;
			out.println(backName) ;

			out.println(Integer.toString(mainPane.wPos.x) + ";"
					+ mainPane.wPos.y) ;
			out.println(wlTrend) ;
			
			out.close() ;
		}
		catch (IOException ex) {}
	}

//------------------- State save during play 
	
	public void checkSaved()
	{
		gameFile = new File(mainPane.cDir + gameFileName);		
		// The mere existence of the save file switches startup to restoring.
		if (gameFile.exists())
			restart = true ;
	}

	public void loadGame()											//read state of last saved game
	{
		String line ;
		String parms[] ;
		int size, row, col, cnr, i ;
		double x, y ;
		ArrayList<Card> al ;
		Card card ;
		BufferedReader in = null ;

		mainPane.showMessage(texts.get(20)) ;
		
		try {
			in = new BufferedReader(new FileReader(gameFile)) ;

			gamenr = Integer.parseInt(in.readLine()) ;
			score = Integer.parseInt(in.readLine()) ;
			suitsLeft = Integer.parseInt(in.readLine()) ;
			elapsedTime = Integer.parseInt(in.readLine()) ;
			mlSize = Integer.parseInt(in.readLine()) ;					//size of the saved move list

			line = in.readLine();
			while (line != null)
			{
				parms = line.split(";");
				size = parms.length ;
				switch (parms[0])
				{
				case "B":  												// bank
					row = Integer.parseInt(parms[1]);
					x = boardPane.bankX;
					// Bank rows are stacked downward by row number. Dumps below are stacked upward
					// from dumpY.
					y = boardPane.bankY + row * boardPane.bankdY;
					al = new ArrayList<Card>();
					for (i = 2; i < size; i++) {
						cnr = Integer.parseInt(parms[i]); 				// card nr
						card = origdeck.get(cnr);
						card.heap = 'B' ;
						card.tX = x ; 
						card.tY = y ;
						card.turn(false, false) ;
						card.toFront() ;
						al.add(card);
						cardsToMove.add(card) ;
					}
					banks.add(al);
					break ;
					
				case "C": 												// column
					// A saved empty column holds only "C" and its number.
					if (size == 2) break ;
					col = Integer.parseInt(parms[1]);
					for (i = 2; i < size; i++) {
						cnr = Integer.parseInt(parms[i]);
						if (cnr >= 1000) {
							cnr -= 1000;
							card = origdeck.get(cnr);
							card.turn(false, false) ;
						} 
						else {
							card = origdeck.get(cnr);
							card.turn(true, false) ;
						}
						card.col = col ;
						al = cols.get(card.col);
						card.heap = 'C' ;
						card.tX = card.col*boardPane.dX + boardPane.colX;
						// Targets use the default spacing defdY. restartTiming moves the cards
						// there, and adjustColumns respaces the columns once that is done.
						card.tY = al.size() * boardPane.defdY + boardPane.colY;
						card.toFront() ;
						al.add(card) ;	
						cardsToMove.add(card) ;
					}
					break ;
						
				case "D": 												// dump
					row = Integer.parseInt(parms[1]);
					x = boardPane.bankX;
					y = boardPane.dumpY - row * boardPane.bankdY;
					al = new ArrayList<Card>();
					for (i = 2; i < size; i++) {
						cnr = Integer.parseInt(parms[i]);
						card = origdeck.get(cnr);
						card.heap = 'D' ;
						card.tX = x ;
						card.tY = y ;
						card.turn(false, false) ;
						card.toFront() ;
						al.add(card);
						cardsToMove.add(card) ;
					}
					dumps.add(al);
					break ;
				}
				line = in.readLine();
			}
			in.close() ;
			// The file is removed once read, so checkSaved finds no file on the next start and a
			// fresh game is dealt.
			gameFile.delete() ;											// can delete the file now
			in = null ;
		}
		catch (IOException ex) {
			mainPane.showMessage(texts.get(21)) ;
		}		
	}

	public void saveGame()											//write state of game
	{
		int ctr, col, cnr ;
		String line ;
		ArrayList<Card> al ;
		Card card ;

		try {
			File gameFile = new File(mainPane.cDir + gameFileName) ;	// create new save file
			PrintWriter out = new PrintWriter(new FileWriter(gameFile)) ;

			out.println(gamenr) ;
			out.println(score) ;
			out.println(suitsLeft) ;
			out.println(elapsedTime) ;
			out.println(moveList.size()) ;								//move list size

			// Writing empties the banks, the columns and the dumps as it goes, so all board lists
			// are empty after a save.
			ctr = 0 ;													//banks
			while (banks.size() > 0)
			{
				al = banks.remove(0) ;
				line = "B;" + ctr ;
				while (al.size() > 0)
				{
					card = al.remove(0) ;
					line += ";" + card.nr ;
				}
				out.println(line) ;
				ctr++ ;
			}
			
			for (col=0; col<10; col++)									//columns 
			{
				line = "C;" + col ;
				al = cols.get(col) ;
				while (al.size() > 0)
				{
					card = al.remove(0) ;
					cnr = card.nr ;
					// Face-down column cards are written as their number plus 1000. loadGame
					// subtracts 1000 to restore the face state and uses the rest as an index into
					// origdeck.
					if (!card.turned) cnr += 1000 ;						//face-down cards are stored with +1000
					line += ";" + cnr ;
				}
				out.println(line) ;
			}
			
			ctr = 0 ;													//dumps
			while (dumps.size() > 0)
			{
				al = dumps.remove(0) ;
				line = "D;" + ctr ;
				while (al.size() > 0)
				{
					card = al.remove(0) ;
					line += ";" + card.nr ;
				}
				out.println(line) ;
				ctr++ ;
			}
			
			out.close() ;
		}
		catch (IOException ex) {}
	}
	
//---------------- game processing

	public void initGame()											//set up for an new game
	{
		score = startScore ;
		suitsLeft = 8 ;
		points = 0 ;
		
		moveList.clear() ;
		lastMove = null ;
		moveNr = -1 ;
		markNr = -1 ;

		boardPane.boardInit() ;
		
		dealcount = 0 ;

		if (restart)
		{
			loadGame() ;											// does a "cardsToMove.add"		
			// This must follow loadGame, which supplies gamenr for the repeatable shuffle.
			shuffleDeck() ;
			updateScore((8 - suitsLeft) * 100) ;					// points of the completed suits
			
			mCard = null ;
			// 20 steps of 50 ms bring the cards to their saved places in about one second.
			mCount = 20 ;
			restartTimer.play() ;
		}
		else
		{
			shuffleDeck() ;
			fillTimer.setDelay(Duration.millis(100)) ;
			fillTimer.play() ;
		}
		playSound(S_SHUFFLE, false) ; 
	}

	public void shuffleDeck()										//build deck from game number
	{
		deck.clear() ;
		
		if (!restart)												// otherwise gamenr already set
		{
			mygenerator.setSeed(System.currentTimeMillis()) ;		// new game number			
			// Game numbers range from 0 to 99999998.
			gamenr = mygenerator.nextInt(99999999) ;
		}
		
		// Seeding with gamenr makes the shuffle repeatable: the same number always gives the same
		// deck order. A restored game relies on this to rebuild the deck from the loaded gamenr.
		mygenerator.setSeed(gamenr) ;								// repeatable deck
		cardnr = 0 ;

		while (cardnr < 104)
		{
			deck.add(origdeck.get(cardnr)) ;
			cardnr++ ;
		}
		Collections.shuffle(deck, mygenerator) ;
		
		mainPane.scorePanel.gamenr.setText(Integer.toString(gamenr)) ;
	}

	public void createDragList(Card card)							//from column move list
	{
		int i ;
		ArrayList<Card> al ;
		Card dc ;
		
		al = cols.get(dragCol) ;									//columns
		// Takes every card from the chosen one to the column end. Start positions go to sX/sY so
		// returnCards can put the cards back.
		i = al.indexOf(card) ;										//start here
		dragList.clear() ;
		while (i < al.size())
		{
			dc = al.get(i) ;
			dc.sX = dc.getLayoutX() ;
			dc.sY = dc.getLayoutY() ;
			dragList.add(dc);
			dc.toFront() ;
			i++;
		}
	}

	public boolean dropCards(double cX, double cY)					//COLUMNS
	{
		double c ;
		Boolean rc = false ;

		if (cY > boardPane.colY-20)									// dealing with column drop
		{
			if (cX > boardPane.colX-20)
				if (cX < boardPane.colEnd)
				{
					// Adding 0.5 before truncation picks the nearest column start. For example,
					// with colX 20 and dX 100, x = 170 gives 1.5 + 0.5 = 2.0, which is column 2.
					c = (cX - boardPane.colX) / boardPane.dX + 0.5 ;	// get column
					dropCol = (int) c ;
					// Positions up to colEnd can compute past the last column, so the result is
					// held at 9.
					if (dropCol > 9) dropCol = 9 ;
					if (droppable[dropCol])
						rc = dropInColumn() ;
				}
		}
		if (!rc)
			returnCards() ;
		return rc ;
	}

	public boolean dropInColumn()
	{
		boolean sturned ;
		int count, dsize, i ;
		ArrayList<Card> al ;
		Card card ;
		
		dsize = dragList.size() ;
		al = cols.get(dragCol) ;
		for (i=0; i<dsize; i++)
		{
			card = dragList.get(i) ;
			al.remove(card) ;
		}

		count = al.size() ;
		sturned = false ;
		if (count > 0)
		{
			card = al.get(count-1) ;
			// Records whether the newly exposed card was already face up, so undo can turn it
			// back.
			sturned = card.turned ;
			card.turn(true, true) ;
			lastcs[dragCol] = card.suit ;
			lastcv[dragCol] = card.value ;
		}
		else
		{
			lastcs[dragCol] = ' ' ;
			lastcv[dragCol] = 0 ;
		}
		// Cards keep their order; each one is appended at the bottom of dropCol.
		while(dragList.size() > 0) 									// allow change of column
		{
			card = dragList.remove(0) ;
			card.col = dropCol ;									// card now belongs to the drop column
			addCard(card, true) ;									// uses card.col set above
		}

		boardPane.adjustCardSpace(dragCol) ;
		boardPane.adjustCardSpace(dropCol) ;
		updateScore(0) ;
		// The move stores the source, the destination and the count; undo moves the last dsize
		// cards back.
		lastMove = addMove('M', dragCol, dropCol, dsize, sturned) ;
		return true ;
	}

	public void returnCards()
	{
			while(dragList.size() > 0) 								// move back
			{
				Card card = dragList.remove(0) ;
				card.cX = card.sX ;
				card.cY = card.sY ;
				card.relocate(card.cX, card.cY) ;
			}
			mainPane.showMessage(texts.get(22)) ;
	}

	public void addCard(Card card, boolean faceup)					// place card at the bottom of its column
	{
		int col = card.col ; 
		ArrayList<Card> al = cols.get(col) ;

		int s = al.size() ;
		card.relocate(col * boardPane.dX + boardPane.colX, 
				         boardPane.coldY[col] * s + boardPane.colY) ;
		card.turned = faceup ;
		card.turn(faceup, true) ;
		card.heap = 'C';
		card.sneaking = false ;										// a bank peek ends when the card leaves the bank
		card.toFront() ;
		al.add(card) ;
		
		// Keeps lastcs/lastcv in step with the new bottom card for the next checks.
		lastcs[col] = card.suit ;
		lastcv[col] = card.value ;
	}
	
	public ArrayList<Card> dealRow(boolean ordinary)
	{
		ArrayList<Card> al = null ;
		int bSize = banks.size() ;
		
		if (ordinary)
		{
			Alert alert ;
			
			for (int col=0; col<10; col++)
				if (lastcv[col] == 0)
				{
					alert = new Alert(Alert.AlertType.INFORMATION) ;
					alert.setContentText(texts.get(23)) ;
					alert.showAndWait();
					return null ;
				}
			dealSw = 3 ;
			dealTimer.setDelay(Duration.millis(100)) ; 		
			dealTimer.play() ;
			
			// The move is recorded at once, before the animated deal finishes.
			lastMove = addMove('D', 0, 0, 10, true) ;		
			bSize-- ;
		}
		else															// REDO only 
		{
			// Redo takes the last bank straight away, without animation, and lays it face up into
			// columns 0 to 9.
			al = banks.remove(bSize-1) ;								// remove last added
			bSize--;
			for (int col=0; col<10; col++)
			{
				Card card = al.remove(0) ;
				card.col = col ;
				addCard(card, true);
			}
		}
		return al;
	}
			
	public boolean checkAll()										// check game state
	{
		int col ;
		ArrayList<Card> al ;
		Card card ;
		boolean rc = false ;

		boardPane.adjustColumns() ;									// general adjust for all columns
	
		if (markerSw)
			boardPane.clearMarkers() ;
		
		col = checkForSuits() ;										// look for first complete suit
		// Only the first complete suit is dumped per call.
		if (col < 10)
			dumpSuit(col,true) ;										// move completed suit to dump
		
		if (dumps.size() == 8)                     					// check for victory
		{
			game_state = WIN ;
			goTimer.play() ;									
			return rc ;
		}
		
		// checkCard reads emptyCol and lastcv, so both must be refreshed in this loop before the
		// marking loop below.
		emptyCol = false ;											// I will reuse this value in the Card checks
		for (col=0; col<10; col++)			 						// save bottom card of each column
		{
			al = cols.get(col) ;
			if (al.size() == 0)
			{
				lastcv[col] = 0 ;
				lastcs[col] = ' ' ;
				emptyCol = true ;
			}
			else
			{
				card = al.get(al.size()-1) ;
				lastcv[col] = card.value ;
				lastcs[col] = card.suit ;
			}						
		}					

		for (col=0; col<10; col++)									// mark movable cards per column
		{
			if (checkColumn(col))									// returns false if not, otherwise true
			{
				if (markerSw)
				{
					boardPane.marker1[col].setVisible(true) ;
					boardPane.saveMarkers[col] = true ;
				}
				rc = true ;
			}
			else
				if (markerSw)
				{
					boardPane.marker1[col].setVisible(false) ;	
					boardPane.saveMarkers[col] = false ;
				}
		}
		return rc ;
	}	

	public int checkForSuits() 
	{
		int row, col, cv ;
		ArrayList<Card> cl ;
		Card card ;

		for (col=0; col<10; col++)									// run thru each columns 
		{
			if (lastcv[col] == 1)									// bottom card must be an ace
			{	
				cl = cols.get(col) ;
				if (cl.size() >= 13)								// only if 13+ cards
				{
					cv = 1 ;										// match for A up to K
	
					// Walks up from the bottom ace, expecting A, 2, ... K of the ace's suit, all
					// face up.
					for(row = cl.size()-1; row >= 0 ; row--)
					{
						card = cl.get(row);	
						if (card.value != cv || card.suit != lastcs[col] || !card.turned)
						{
							cv = 0 ;
							break ;									// not right, off to next column
						}
						if (cv == 13)
							break ;									// we made it, 13 cards in suite, exit at same time
						cv++ ;
					}
					if (cv == 13)
						return col ;									// quit getting more cols 
				}
			}						
		}					
		// If no suit is complete, the loop leaves col at 10, which callers read as "none found".
		return col ;
	}
	
	public Boolean checkColumn(int col) 	
	{
		Boolean rc, hasMove ;
		int row, val ;
		ArrayList<Card> al ;
		Card card ;
		char suit ;

		rc = false ;
		hasMove = false ;
		al = cols.get(col) ;
		
		if (al.size() == 0)
			return false ;
		
		row = al.size()-1 ;
		card = al.get(row) ;
		val = card.value ;											// first card in group
		suit = card.suit ;
		
		while (card != null)
		{
			rc = checkCard(card) ;									// check for card to move this column
			if (rc)	
			{
				card.movable = true ;
				card.setCursor(mainPane.hand) ;
			}
			else
			{
				card.movable = false ;
				card.setCursor(mainPane.nohand) ;
			}
			
			// Going up a column the value rises by one. A run stays movable only while the suit
			// matches and the values count up, e.g. 5, 6, 7 of one suit.
			val = card.value + 1 ;									// so next card can be tested =
			hasMove = hasMove | rc ;
			if (--row >= 0)
			{
				card = al.get(row);
				if (card.suit == suit && card.value == val)			// requires all equal suit (descending)
					continue ;
				while (card != null)								// rest of the column is not movable
				{
					card.movable = false ;
					card.setCursor(mainPane.nohand) ;
					if (--row >= 0)
						card = al.get(row);
					else
						card = null ;
				}
			}
			else
				card = null ;
		}
		return hasMove ;
	}

	public Boolean checkCard(Card card) 							// check if this card can be moved
	{
		Boolean rc = false ;
		
		if (!card.turned)
			return rc ;
		
		// Any face-up card may go to an empty column.
		if (emptyCol)												// shortcut if an empty column
			rc = true ;

		for (int col=0; col<10; col++)
		{
			if (col != card.col						 	            // test only other columns
			&& card.value == lastcv[col]-1) 							// value is below lastcard in compare column
			{
				rc = true  ;
				break ;
			}
		}
		return rc ;
	}

	public void dumpSuit(int col, boolean addToMoves)				// move a completed suit from column to dump
	{
		ArrayList<Card> cs = cols.get(col) ;
		ArrayList<Card> ds = new ArrayList<Card>() ;
		Card card ;
		boolean turned = false ;

		// Each completed suit is placed one bankdY above the previous one.
		double y = boardPane.dumpY - dumps.size() * boardPane.bankdY ;

		playSound(S_SUITE, false) ;
		mainPane.showMessage(texts.get(24)) ;
		
		// Cards are taken from the bottom, so ds holds the ace first and the king last.
		// returnSuite takes them from the end, which puts them back as K down to A.
		for (int i=0; i<13; i++ ) {
			card = cs.remove(cs.size()-1) ;
			card.heap = 'D';
			card.turn(false, true) ;
			card.toFront() ;
			ds.add(card);
			card.relocate(boardPane.bankX, y);
		}
		
		if (cs.size() > 0)
		{
			card = cs.get(cs.size()-1) ;
			// Keeps the face state of the exposed card for undo.
			turned = card.turned ;
			card.turn(true, false) ;
		}
		
		dumps.add(ds);
		
		if (addToMoves)	
			lastMove = addMove('S', col, 0, 13, turned); 	// not when redoing
		
		suitsLeft-- ;
		updateScore(100);
	}

	public void returnSuite(Move move) 								// for UNDO
	{
		int col = move.source ; 
		ArrayList<Card> al = dumps.remove(dumps.size()-1) ; 		// remove lastmoved pack
		ArrayList<Card> cl = cols.get(col) ;

		if (cl.size() > 0) {
			Card card = cl.get(cl.size()-1) ;
			// Before the suit goes back, the card it will cover regains the face state it had
			// before the dump.
			card.turn(move.turned, true) ;
		}

		while (al.size() > 0) {
			Card card = al.remove(al.size()-1) ;
			card.heap = 'C' ;
			cl.add(card);
			card.turn(true, true) ;
			card.cX = col * boardPane.dX + boardPane.colX;
			card.cY = (cl.size()-1) * (int) boardPane.coldY[col] + boardPane.colY;
			card.relocate(card.cX, card.cY);
			card.toFront();
		}
		suitsLeft++;
		// Cancels the 100 points given by dumpSuit.
		updateScore(-100) ;
	}

	public void recordState()
	{
		lastScore = score ;											// store this game state
		
		if (game_state == WIN)
		{
			wins++ ;
			wlTrend += "1" ;
			newHigh = false ;
			if (lastScore > highScore)
			{
				// The first win ever sets highScore without raising newHigh.
				if (highScore > 0) 									// for the score message - no message if first game ever won
					newHigh = true ;
				highScore = lastScore ; 
			}
			// currStreak is positive for consecutive wins and negative for consecutive losses. A
			// change of result restarts it at 1 or -1.
			if (currStreak >= 0)
				currStreak++ ;
			else
				currStreak = 1 ;
			if (currStreak > winStreak)
				winStreak = currStreak ;
		}
		else
		{
			losses++;
			score = 0;
			wlTrend += "0" ;
			if (currStreak <= 0)
				currStreak-- ;
			else
				currStreak = -1 ;
			if (0 - currStreak > lossStreak)
				lossStreak = 0 - currStreak ;		
		}
		// Keeps the last 100 results, one character per game, dropping the oldest.
		if (wlTrend.length() > 100)
			wlTrend = wlTrend.substring(1) ;
		lastScore = score ;
	}

//----------------------- local functions
	
	public void updateScore(int delta)					
	{
		points += delta ;										// points since game start
		// Integer division. After 100 s, 33 points are lost: 1000 + 200 - 33 = 1167. The score
		// never drops below 0.
		score = startScore + points - (elapsedTime/3) ;			// 3 seconds = 1 point
		if (score < 0) score = 0 ;
		mainPane.scorePanel.setScore();
	}

	public void playSound(int type, boolean wait) 
	{		
		if (soundSw)
			sthread = sound.play(type, wait, volume);
	}
	
// All timer events	

	EventHandler<ActionEvent> shuffleTiming = new EventHandler<ActionEvent>()
	{
		@Override
		public void handle(ActionEvent e)
		{			
		}
	};

	EventHandler<ActionEvent> fillTiming = new EventHandler<ActionEvent>()
	{
		@Override
		public void handle(ActionEvent e)
		{	
			int i ;
			ArrayList<Card> al = new ArrayList<Card>();
		
			fillTimer.pause() ;
			playSound(S_CARD, false) ;
			
			// Ten cards per tick. Six ticks fill six banks before the column deal starts.
			for (i=0; i<10; i++)				// fill banks with 10 cards
			{
				al.add(deck.get(dealcount));
				dealcount++;
			}
			
			boardPane.addBankHeap(al);

			if (dealcount == 60)				// 60 cards in 6 banks, then to cols
			{
				fillTimer.stop();
				dealSw = 1 ;
				dealTimer.setDelay(Duration.millis(100)) ; 		
				dealTimer.play() ;
			} 
			else
				fillTimer.play();
		}
	};

	EventHandler<ActionEvent> dealTiming = new EventHandler<ActionEvent>()
	{
		@Override
		public void handle(ActionEvent e)
		{	
			int i, n ;
			ArrayList<Card> al ;
			Card card ;
			
			n = 10 ;
			dealTimer.stop() ;
			// dealcount reaches 104 only after the face-down rows are dealt. An initial deal
			// therefore moves dealSw from 1 to 2, and a later row deal moves it from 3 to 4. A
			// restored game keeps dealcount at 0, so its row deals stay at 3; that is why
			// cardTiming treats 3 and 4 alike.
			if (dealcount == 104) dealSw++ ;
			
			// This runs once per row. cardTiming then lays the row out card by card and replays
			// dealTimer for the next row.
			if (dealSw == 1)								//deal face-down rows from the deck into the columns
			{
				faceup = false ;
				// The first 60 cards went into the banks, which leaves 44 for the columns: four
				// rows of 10, then one row of 4 when dealcount is 100.
				if (dealcount == 100) n=4 ;					//last row has only 4 cards
				for (i=0; i<n; i++)
				{
					card = deck.get(dealcount) ;
					card.col = i ;
					dealHeap.add(card);
					dealcount++;
				}
			}
			else											//one face-up row of 10 cards from the top bank
			{
				al = banks.remove(banks.size()-1) ;			// top bank
				faceup = true ;
				for (i=0; i<10; i++)
				{	
					card = al.remove(0) ;					// from bank to column heap
					card.col = i ;
					dealHeap.add(card);
				}	
			}
			cardTimer.play() ;
		}
	};

	EventHandler<ActionEvent> cardTiming = new EventHandler<ActionEvent>()
	{
		@Override
		public void handle(ActionEvent e)
		{
			cardTimer.stop();
			
			playSound(S_CARD, false) ;
			Card card = dealHeap.remove(0) ;
			addCard(card, faceup) ;									//card with turned flag
			// Once the heap is empty, dealSw decides what follows: 1 deals the next row, 2 ends
			// the initial deal, and 3 or 4 end a row dealt during play.
			if (dealHeap.size() == 0)
				switch (dealSw)
				{
				case 1: 
					dealTimer.play();
					break;
				case 2: 
					game_state = PLAYING ;
					if (restart)
					{
						restartTimer.setDelay(Duration.millis(500)) ;
					    restartTimer.play() ;
				    }
					else
					{
						checkAll() ;											// update at deal end
						mainPane.showMessage(texts.get(25)) ;
						// The clock, and with it the time penalty, starts only when the initial
						// deal is done.
						elapsedTime = 0 ;
						eTimer.play() ;
					}
					break ;
				case 3:
				case 4: checkAll() ; break ;
				}
			else 
				cardTimer.play();
		}
	};
	
	EventHandler<ActionEvent> restartTiming = new EventHandler<ActionEvent>()
	{
		@Override
		public void handle(ActionEvent e)
		{
			restartTimer.pause() ;

			for (int i=0; i<cardsToMove.size(); i++)
			{
				mCard = cardsToMove.get(i) ;
				// Each tick covers 1/mCount of the remaining distance, so the last tick (mCount 1)
				// lands exactly on the target. With 20 steps, a card 200 px away first moves 10
				// px.
				mCard.cX -= (mCard.cX - mCard.tX) / mCount ;
				mCard.cY -= (mCard.cY - mCard.tY) / mCount ;
				mCard.relocate(mCard.cX, mCard.cY) ;
			}
			mCount-- ;
			if (mCount > 0)
				restartTimer.play() ;
			else
			{
				restartTimer.stop() ;
				restart = false ;
				cardsToMove.clear() ;

				boardPane.adjustColumns() ;
				game_state = PLAYING ;
				mainPane.navPanel.setButtons() ;
				mainPane.navPanel.setVisible(true) ;
				mainPane.scorePanel.setAll();
				eTimer.play() ;
				checkAll() ;			 								// update at deal end or restart
			}
		}
	};
		
	EventHandler<ActionEvent> moveCollTiming = new EventHandler<ActionEvent>()
	{						
		@Override
		public void handle(ActionEvent e)
		{
			moveTimer.pause() ;
			for (int i=0; i<cardsToMove.size(); i++) {
				mCard = cardsToMove.get(i) ;
				// Same easing rule: the final step divides by 1 and lands on tX/tY.
				mCard.cX -= (mCard.cX - mCard.tX) / mCount ;
				mCard.cY -= (mCard.cY - mCard.tY) / mCount ;
				mCard.relocate(mCard.cX, mCard.cY);
			}
			if (--mCount == 0) {
				moveTimer.stop() ;
				cardsToMove.clear() ;
				if (spreadSw)
				{
					spreadSw = false ;
					if (restart)
						mainPane.newGame() ;
					else
					{
						mainPane.newBtn.setVisible(true) ;
						mainPane.showMessage(texts.get(27)) ;
					}
				}
			}
			else	
				moveTimer.play() ;
		}
	};

	EventHandler<ActionEvent> moveTiming = new EventHandler<ActionEvent>() 
	{
	@Override
	public void handle(ActionEvent e) 
	{
		if (mCard == null) {
			playSound(S_CARD, false) ;
	
			mCard = cardsToMove.remove(0);											// move this card
			mCard.turn(true, false) ;
			mCard.toFront() ;
			// Each card takes five 20 ms steps. mpX/mpY hold its target while it moves.
			mCount = 5;
			mpX = mCard.tX ;
			mpY = mCard.tY ;
		}
		
		mCard.cX -= (mCard.cX - mpX) / mCount ;
		mCard.cY -= (mCard.cY - mpY) / mCount ;
		mCard.relocate(mCard.cX, mCard.cY) ;
		mCount-- ;
		if (mCount == 0) 
		{
			mCard = null ;
			if (cardsToMove.size() == 0)
			{
				mTimer.stop();
				// moveSw 1 asks for a game-state check once the last card has arrived.
				if (moveSw != 0) {
					switch (moveSw) 
					{
					case 1: 
						checkAll();
						break;		
					}
					moveSw = 0;
				}
			}
		}
	}
	};

	EventHandler<ActionEvent> circleTiming = new EventHandler<ActionEvent>()
	{
		@Override
		public void handle(ActionEvent e)
		{
			pCnt += dC ;
			// pCnt sweeps 0 to 29 and back. Each reversal counts a quarter in qCnt, and four
			// quarters end the animation.
			if (pCnt == 30)
				{ qCnt ++ ; dC = -1 ; pCnt = 29 ; }
			else if (pCnt == -1)
				{ qCnt ++ ; dC = 1 ; pCnt = 0 ; }
			
			if (qCnt == 4) { circleTimer.stop(); return ; }
			
			// qCnt selects the quadrant signs. At pCnt 0 and qCnt 0 the panel sits at (cX, cY +
			// radius), its own starting point, because cY lies radius above scoreY.
			if (qCnt < 2)
				vX = cX - circX[pCnt] ;
			else
				vX = cX + circX[pCnt] ;
			
			if (qCnt == 1 || qCnt == 2)
				vY = cY - circY[pCnt] ;
			else
				vY = cY + circY[pCnt] ;
			
			mainPane.scorePanel.relocate(vX, vY) ;
			mainPane.mediaView.relocate(vX+22, vY+15) ;
		}
	};

	EventHandler<ActionEvent> elapsedTiming = new EventHandler<ActionEvent>()
	{
		@Override
		public void handle(ActionEvent e)
		{
			elapsedTime++ ;
			mainPane.scorePanel.setTime() ;
		}
	};
	
	EventHandler<ActionEvent> gameoverTiming = new EventHandler<ActionEvent>()
	{
		@Override
		public void handle(ActionEvent e)
		{
			goTimer.stop() ;
			eTimer.stop() ;
			
			mainPane.gameOver() ;
		}
	};

//---------------------- dealing with undo and redo
	
	public Move addMove(char moveType, int fromCol, int toCol, int cardCount, boolean turned)
	{
		// moveNr is the index of the last applied move, or -1 when there is none.
		moveNr++ ;
		// A new move discards every undone move that could still have been redone.
		while (moveList.size() > moveNr)					//delete any redo 
			moveList.remove(moveList.size()-1) ;
		Move move = new Move(moveType, fromCol, toCol, cardCount, turned) ;
		moveList.add(move) ;
		
		mainPane.navPanel.setButtons() ;
		
		return move;
	}
	
	public void undoAllMoves()
	{
		while(moveNr >= 0) 
			undoMove(false);
		
		lastMove = null ;
		checkAll();
	}
	
	public void undoMove(boolean check) 
	{
		Move move ;
		boolean done = false;
	
		// A suit dump does not end the loop, so undo continues to the move before it.
		while(!done)
		{
			move = moveList.get(moveNr);
			moveNr-- ;
			
			switch(move.type)
			{
			case 'D':
				ArrayList<Card> al = new ArrayList<Card>();
				
				for (int col=0; col<10; col++) 
				{
					ArrayList<Card> cl = cols.get(col) ;
					Card card = cl.remove(cl.size()-1);
					al.add(card);
				}
				boardPane.addBankHeap(al) ;
				done = true;							
				break ;
				
			case 'M':
				ArrayList<Card> cl = cols.get(move.source);
				// Restores the face state the source's bottom card had before the move, then moves
				// the last ccount cards back.
				if (cl.size() > 0) {
					Card card = cl.get(cl.size()-1) ;
					card.turn(move.turned, true) ;
				}
				cl = cols.get(move.dest);
				int row = cl.size() - move.ccount ;
				while (row < cl.size())
				{
					Card card = cl.remove(row);
					card.col = move.source ;
					addCard(card, true);					
				}
				done = true;			
				break ;
				
			case 'S':
				returnSuite(move);					
				break ;
			}
		}
		if (check)
			checkAll() ;
	}
	
	public void redoAllMoves() 
	{		
		while(moveNr < moveList.size()-1) 
			redoMove(false) ;
		
		lastMove = null ;
		checkAll();
	}
	
	public void redoMove(boolean check) 
	{		
		Move move ;

		if (moveNr == moveList.size()-1)
			return ;
		do
		{			
			moveNr++ ;			
			move = moveList.get(moveNr);
						
			switch(move.type) 
			{
			case 'D':
				dealRow(false) ; 
				break ;
				
			case 'M':				
				ArrayList<Card> cl = cols.get(move.source);
				int row = cl.size() - move.ccount ;
				while (row < cl.size())
				{
					Card card = cl.remove(row);
					card.col = move.dest ;
					addCard(card, true) ;
				}
				if (cl.size() > 0) {
					Card card = cl.get(cl.size()-1);
					card.turn(true, false) ;
				}
				break ;
				
			case 'S':
				dumpSuit(move.source, false) ;		// lastMove is left unchanged
				break ;
			}
		} while (moveNr < moveList.size()-1 && moveList.get(moveNr+1).type == 'S');

		if (check)
			checkAll() ;
	}
	
	public void returnMark() 
	{		
		// Steps through the history in either direction until moveNr equals markNr.
		if (markNr < moveNr) 
			while(markNr < moveNr) 
				undoMove(false);
		else
			while(moveNr < markNr)
				redoMove(false) ;
		
		checkAll();
	}
	
	
//------------------------- Classes -------------------------------------------	
	
	public class Move 
	{
		 char type ;							// 'S' = suit  ; 'M' = 1 or more cards moved; 'D' = 'deal 10 cards
		 int nr ;
		 int source ;
		 int dest ;								//for 'M' 
		 int ccount ;							//for 'M' 
		 boolean turned ;						//for 'M' on source col

		 public Move(char movetype, int fromcol, int tocol, int count, boolean wasTurned)
		 {
			type = movetype ;
			source = fromcol ;
			dest = tocol ;
			ccount = count ;
			turned = wasTurned ;
			// addMove increments moveNr before building the Move, so nr equals the move's index in
			// moveList.
			nr = moveNr ;
		 }
	}

	
} 


// ---------------------------------- end game class ----------------------------
