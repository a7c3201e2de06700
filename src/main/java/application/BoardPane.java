package application;

import java.util.ArrayList;

import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

/**
 * Lays out the ten columns, the bank heaps, the dump heaps and the 104 cards. All positions are
 * derived from the scene size in setCoords.
 */
public class BoardPane extends Pane
{
	MainPane M;
	Game G;
	Texts T;
	double bWidth  = 965;         // Board pane total width
	double bHeight;               // Board pane total height
	double diffW;                 // Difference between working width and minimum width
	double diffH;                 // Difference between working height and minimum height
	double colX    = 120;         // X position for top left corner of column 0
	double colY    =  30;         // Y position for the top of the 10 columns
	double dX      = 100;         // Distance between columns
	double defdY   =  25;         // Default distance between cards in columns
	double[] mx    = new double[10];   // x Position for each column
	double[] coldY = new double[10];   // y Difference between cards in each column
	double colEnd  = 10*dX + colX;  // Right end of last column
	double cardSpace;
	double bankX   =  30;         // x Position for bank row
	double bankY   = 200;         // Position of 1. bank heap
	double bankdY  =  25;         // Distance between bank cards/dumps in each bank/dump heap
	double dumpY   = 599;         // Base position of dump heaps
	double spreadX = 155;         // Position of first card at finished spread
	double spreadY = 325;
	double sdX     = 8;           // x Distance between spread cards
	int minX       = 245;
	int minY       = 155;
	int plusX      = 612;
	int plusY      = 390;
	int[] moverow  = new int[10];
	Image picon;         // Placer icon. Card space indicators at top of playing area
	ImageView[] cPlacer = new ImageView[10];
	ImageView[] marker1 = new ImageView[10];   // Same length as cols, for markers
	ImageView[] marker2 = new ImageView[10];   // 2. set used also for destination markers
	boolean[] saveMarkers = new boolean[10];   // Array for saving marker1 visibility
	
	public BoardPane(MainPane m)   // Constructor
	{
		M = m;
		G = M.G;
		T = M.T;
		// Registered in G before init creates any cards.
		G.boardPane = this;   // Pointer to board layout class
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
		bWidth = M.sceneW;
		bHeight = M.sceneH-M.iconsHeight;
		// Must run before the loop below, because mx is built from colX and dX.
		setCoords();
		picon = new Image(M.glib+"placer2.png");
		for (int col=0; col<10; col++)
		{
			coldY[col] = defdY;
			// When diffW is 0: colX is 100 and dX is 90, so column 3 sits at x 370.
			mx[col] = col*dX + colX;
			ImageView placer = new ImageView(picon);
			placer.relocate(mx[col]-6, colY-5);
			getChildren().add(placer);
			cPlacer[col] = placer;
		}
		// Marker1 circles
		Image mi = new Image(M.glib+"marker1.jpg");
		for (int col=0; col<10; col++)
		{
			marker1[col] = new ImageView(mi);
			marker1[col].relocate(mx[col]+33, colY-16);
			marker1[col].setVisible(G.markerSw);
			getChildren().add(marker1[col]);
		}
		// Marker2 circles
		mi = new Image(M.glib+"marker2.jpg");
		for (int col=0; col<10; col++)
		{
			marker2[col] = new ImageView(mi);
			marker2[col].relocate(mx[col]+33, colY-16);
			marker2[col].setVisible(false);     // Make them inisible the first time
			getChildren().add(marker2[col]);
		}
		// Two decks of 4 suits by 13 values make 104 cards. nr runs 0..103 and matches the index
		// in origdeck. Every card starts face down on the bank position.
		int nr = 0;
		for (int n=0; n<2; n++)
		{
			for (int i=0; i<4; i++)
			{
				for (int j=0; j<13; j++)
				{
					Card card = new Card(this,nr,G.cardsuit[i],G.cardvalue[j]);
					G.origdeck.add(card);
					card.turn(false,true);
					card.cX = bankX;
					card.cY = bankY;
					card.relocate(bankX, bankY);
					getChildren().add(card);
					nr++;
				}
			}
		}
	}	// END init
	
	
	/**
	 * All values scale linearly with the extra size. With diffW 215: colX 120, dX 100, bankX 30,
	 * spreadX 155 and sdX 8, which are the field defaults.
	 */
	public void setCoords()    // Call after size change
	{
		bWidth = M.sceneW;
		bHeight = M.sceneH-M.iconsHeight;
		diffW = bWidth-M.minScW;
		// Uses the full scene height, so iconsHeight does not affect diffH.
		diffH = M.sceneH-M.minScH;
		setPrefSize(bWidth, bHeight);
		colX = diffW/10.75+100.0;
		dX = diffW/21.5+90.0;
		colEnd = 10*dX + colX;
		bankX = diffW/10.75+10.0;
		bankY = diffH/4.225+160.0;
		dumpY = bHeight-162.0;
		spreadX = 195 - diffW/5.375;
		sdX = diffW/107.5+6.0;
		cardSpace = bHeight-colY-135.0; // Vertical space available for displaying cards in columns
	}
	
	
	public void resizeBoard()  // Reposition everything after a size change
	{
		setCoords();    // Set all variables that may have changed
		int i;
		for (i=0; i<10; i++)
		{
			mx[i] = i*dX + colX;
			cPlacer[i].relocate(mx[i]-6, colY-5);
			marker1[i].relocate(mx[i]+33, colY-16);
			marker2[i].relocate(mx[i]+33, colY-16);
		}
		if (G.game_state == Game.PLAYING)
		{
			int col, n, b, d;
			double y;
			ArrayList<Card> al;
			Card c;
			for (col=0; col<10; col++)     // Move all cards in columns to fit within playing area
			{
				al = G.cols.get(col);
				for (i=0; i<al.size(); i++)
				{
					c = al.get(i);
					c.cX = mx[col];
					// Spacing comes from the card's own col field.
					c.cY = i*coldY[c.col]+colY;
					c.relocate(c.cX, c.cY);
				}
				// adjustCardSpace returns early when the spacing is unchanged, so the loop above
				// must already have placed the cards.
				adjustCardSpace(col);
			}
			n = G.banks.size();
			for (b=0; b<n; b++)            // Move the bank heaps
			{
				al = G.banks.get(b);
				y = b*bankdY + bankY;
				// Each bank heap is taken to hold exactly 10 cards.
				for (i=0; i<10; i++)
				{
					c = al.get(i);
					c.cX = bankX;
					c.cY = y;
					c.relocate(c.cX,c.cY);
				}
			}
			n = G.dumps.size();
			for (d=0; d<n; d++)            // Move the dump heaps
			{
				al = G.dumps.get(d);
				// Dump heaps stack upward from dumpY, bankdY apart.
				y = dumpY - d*bankdY;
				for (i=0; i<al.size(); i++)
				{
					c = al.get(i);
					c.cX = bankX;
					c.cY = y;
					c.relocate(c.cX,c.cY);
				}
			}
		}
		else        // We are in the middle of wellcome movement
		{
			if (!G.spreadSw)     // We have not yet finished spread out
			{
				spreadCards(false);    // spread cards without movement
			}
		}
	}
	
	
	/**
	 * Card i moves right by sdX per card. y falls by 2 up to card 52, then rises by 2. Example:
	 * card 52 is at spreadY-104 and card 103 at spreadY-2.
	 */
	public void spreadCards(boolean sw)   // Initialize moving cards to starting positions
	{
		double x = spreadX;
		double y = spreadY;
		double dy = -2.0;
		Card card;
		int i;
		if (sw)   // Spread cards with movement
		{
			for (i=0; i<104; i++)
			{
				card = G.origdeck.get(i);
				card.turn(false,false);
				card.tX = x;
				card.tY = y;
				card.toFront();
				G.cardsToMove.add(card);
				if (i==52) dy = 2.0;
				x += sdX;
				y += dy;          // Y changes between two values
			}
			G.mCard = null;
			G.mCount = 20;
			G.spreadSw = true;
			G.moveTimer.setDelay(Duration.millis(70));  // Speed for wellcome movement
			G.moveTimer.play();
			G.playSound(Game.S_SHUFFLE,false);  // Start card sound
		}
		else      // Just spread cards without movement
		{
			for (i=0; i<104; i++)
			{
				card = G.origdeck.get(i);
				card.cX = x;
				card.cY = y;
				card.relocate(x, y);
				if (i==52) dy = 2.0;
				x += sdX;
				y += dy;
			}
		}
	}
	
	
	/**
	 * A lastcs entry of ' ' marks an empty column, which getDropCols accepts for any card.
	 */
	public void boardInit()    // Array to keep cards in columns and other stuff
	{
		G.banks.clear();        // Discard all existing heaps in banks and dumps
		G.dumps.clear();
		ArrayList<Card> al;
		G.cols = new ArrayList<>();
		for (int col=0; col<10; col++)
		{
			al = new ArrayList<Card>();
			G.cols.add(al);
			G.lastcs[col] = ' ';
			G.lastcv[col] = 0;
		}
		G.updateScore(0);       // New score value and star numbers
		if (G.markerSw) clearMarkers();
	}	// END boardInit
	
	
	public void addBankHeap(ArrayList<Card> cards)  // Add a bank heap of 10 cards
	{
		Card card;
		// The position is computed from the heap count before the add. The first heap sits at
		// bankY, the second at bankY+25.
		double y = G.banks.size() * bankdY + bankY;
		G.banks.add(cards);
		for (int col=0; col<10; col++)
		{
			card = cards.get(col);
			card.heap = 'B';
			card.cX = bankX;
			card.cY = y;
			card.relocate(card.cX,card.cY);
			card.toFront();
			card.turn(false,false);
		}
	}
	
	
	public void adjustColumns()        // Adjust all columns
	{
		for (int col=0; col<10; col++) adjustCardSpace(col);
	}
	
	
	public void adjustCardSpace(int col)         // Adjust Y distance in one column
	{
		ArrayList<Card> al = G.cols.get(col);
		int antal = al.size();
		if (antal == 0) return;
		// Example: with cardSpace 400, 20 cards get 20 apart. With 10 cards the result is 40,
		// which is capped to 25. An empty column keeps its old coldY.
		double dY = cardSpace / antal;       // Calculated difference between cards
		if (dY > defdY) dY = defdY;          // No more values than normal
		if (dY == coldY[col]) return;        // No change to this column
		coldY[col] = dY;
		double y = colY;               // Position of upper card
		Card card;
		for (int i=0; i<antal; i++)    // Reposition the cards
		{
			card = al.get(i);
			card.cX = col*dX + colX;
			card.cY = y;
			card.relocate(card.cX, card.cY);
			y += dY;
		}
	}
	
	
	public boolean getDropCols(Card card)  // Set droppable columns
	{                                      // Called from card.pressedHandler
		boolean candrop = false;
		int dcol;
		clearMarkers();                    // Also clears droppable
		for (dcol=0; dcol<10; dcol++)
		{
			// A column accepts the card when it is empty or its last value is one higher, so a 7
			// can drop on an 8. Suit is not compared.
			if (G.lastcs[dcol] == ' ' || card.value+1 == G.lastcv[dcol])
			{
				if (G.markerSw) marker2[dcol].setVisible(true);  // Show marker2
				G.droppable[dcol] = true;
				candrop = true;
			}
		}
		return candrop;
	}	// END getDropCols
	
	
	public void clearMarkers()           // Clear droppable markers
	{
		for (int col=0; col<10; col++)
		{
			marker1[col].setVisible(false);
			marker2[col].setVisible(false);
			G.droppable[col] = false;
		}
	}
	
	
	public void restoreMarkers()         // Restore markers at finish dragging
	{
		for (int col=0; col<10; col++)
		{
			marker2[col].setVisible(false);
			marker1[col].setVisible(saveMarkers[col]);
		}
	}
	
	
	public void showBank()    // Peek at the next bank row to deal: spread it face up
	{
		if (G.banks.size() == 0) return;
		ArrayList<Card> al = G.banks.get(G.banks.size()-1);
		for (int i=0; i<al.size(); i++)
		{
			Card card = al.get(i);
			card.relocate(card.cX + i*defdY, card.cY);
			card.toFront();
			card.turn(true,false);
		}
	}
	
	
	public void hideBank()    // Stop peeking: the row back face down in its heap
	{
		if (G.banks.size() == 0) return;
		for (Card card : G.banks.get(G.banks.size()-1))
		{
			card.relocate(card.cX, card.cY);
			card.turn(false,false);
		}
	}
	
	
	public void changeDeck(String newDeck)   // Change name and reload all front images
	{
		G.deckName = newDeck;
		G.loadCardImages();
		int i;
		Card card;
		for (i=0; i<104; i++)
		{
			card = G.origdeck.get(i);
			card.setFront();
			// setFront only changes the icon field. Face-up cards must be turned again to show the
			// new front.
			if (card.turned) card.turn(true,true);
		}
	}	// END changeDeck
	
	
	public void changeBack(String newBack)   // Change card back and reload back image
	{
		G.backName = newBack;
		G.loadBackImage();
		int i;
		Card card;
		for (i=0; i<104; i++)
		{
			card = G.origdeck.get(i);
			// Face-down cards are redrawn so the new back image shows.
			if (!card.turned) card.turn(false,true);
		}
	}
	
	
	/**
	 * Dialogs are only relabelled if they have already been created. Ones made later are expected
	 * to read the texts themselves.
	 */
	public void changeLang(int lang)   // Change language and update relevant texts
	{
		T.setLang(lang);
		G.lang = lang;
		M.quitBtn.setImage(M.quitImg[lang]);
		Tooltip.install(M.newBtn, new Tooltip(T.get(0)));
		Tooltip.install(M.quitBtn, new Tooltip(T.get(1)));
		Tooltip.install(M.statBtn, new Tooltip(T.get(2)));
		Tooltip.install(M.settingsBtn, new Tooltip(T.get(3)));
		Tooltip.install(M.aboutBtn, new Tooltip(T.get(4)));
		Tooltip.install(M.exitBtn, new Tooltip(T.get(5)));
		Tooltip.install(M.navPanel.resetBtn, new Tooltip(T.get(58)));
		Tooltip.install(M.navPanel.backBtn, new Tooltip(T.get(59)));
		Tooltip.install(M.navPanel.markBtn, new Tooltip(T.get(60)));
		Tooltip.install(M.navPanel.gomarkBtn, new Tooltip(T.get(61)));
		Tooltip.install(M.navPanel.forwardBtn, new Tooltip(T.get(62)));
		Tooltip.install(M.navPanel.resumeBtn, new Tooltip(T.get(63)));
		Tooltip.install(M.scorePanel, new Tooltip(T.get(69)));
		M.scorePanel.txt1.setText(T.get(64));
		M.scorePanel.txt2.setText(T.get(65));
		M.scorePanel.txt3.setText(T.get(66));
		M.scorePanel.txt4.setText(T.get(67));
		// Dialog DialogStats
		if (M.statDlg != null)
		{
			M.statDlg.setTitle(T.get(2));
			M.statDlg.lblA.setText(T.get(44));
			M.statDlg.lblS.setText(T.get(47));
			M.statDlg.lblH.setText(T.get(51));
			M.statDlg.lblT.setText(T.get(55));
			M.statDlg.a1Label.setText(T.get(45));
			M.statDlg.a2Label.setText(T.get(46));
			M.statDlg.s1Label.setText(T.get(48));
			M.statDlg.s2Label.setText(T.get(49));
			M.statDlg.s3Label.setText(T.get(50));
			M.statDlg.h1Label.setText(T.get(52));
			M.statDlg.h2Label.setText(T.get(53));
			M.statDlg.h3Label.setText(T.get(54));
			M.statDlg.resetBtn.setText(T.get(56));
		}
		// Dialog AboutDialog
		if (M.aboutDlg != null)
		{
			M.aboutDlg.setTitle(T.get(4));
			M.aboutDlg.txt1a.setText(T.get(41));
			M.aboutDlg.txt1b.setText(T.get(42));
		}
		// Dialog Helptext
		if (M.help != null)
		{
			M.help.setTitle("SpiderFX "+T.get(43));
			M.help.txt.setText(T.get(70));
		}
	}	// END changeLang
	
	
}	// END  class BoardPane
