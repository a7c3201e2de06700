package application;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * One of the 104 cards, which is its own ImageView. heap says whether it lies in the bank ('B') or
 * a column ('C'), and that decides how mouse events act.
 */
public class Card extends ImageView
{
	MainPane M;
	Game G;
	BoardPane B;
	Image icon;      // Front image
	int nr;          // Original card number
	char suit;       // Card suit as char
	int si;          // Suit index into G.cardsuit
	int value;       // Card value as integer from 1 to 13
	String cval;      // Normalized name for the card: suit char followed by value
	char heap;       // Heapname: B=Bank, C=Column
	int col;         // Card position (col 0-9)
	boolean turned;  // True if the card is face up
	boolean movable = true;   // False if the card can't be dragged
	int layerpos;
	short xpos;
	short ypos;
	double cX;         // Current (starting) place for the card
	double cY;         // === ImageView.getLayoutX/Y
	double sX;
	double sY;
	double oX;         // Pointer offset during drag
	double oY;
	double tX;         // Movement target position going forward
	double tY;
	Card card = this;          // Just a pointer to the card itself
	boolean sneaking = false;  // True if peeking at a face down card
	
	
	public Card( BoardPane board, int nr, char suitChar, String valueText ) // Constructor
	{
		B = board;
		M = B.M;
		G = B.G;
		this.nr = nr;
		suit = suitChar;
		si = 0;
		while (si < 4 && suit != G.cardsuit[si]) si++; // Get the right number 0-3 from the char
		value = Integer.parseInt(valueText);
		// Example: 'H' and "12" give "H12".
		cval = suitChar + valueText;
		setFront();       // Get front image
		turn(false,true);       // Start with the card turned down
		// Card event handlers
		addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
		addEventFilter(MouseEvent.MOUSE_DRAGGED, draggedHandler);
	}	// END constructor
	
	
	public void setFront()  // Find and set the right front for this card
	{                       // Via suit index and value into fronts ArrayList
		// fronts is ordered by suit, then value. Suit index 2 with value 12 gives index 37.
		icon = G.fronts.get(si*13+value-1);
	}
	
	
	public void turn(boolean up, boolean always)    // Turn card up or down
	{                                // always=true, change even if already correct
		// always=true forces the image to be set again, as needed after the front or back image
		// changes.
		if (up == turned && !always) return; // Already correct
		if (up)
		{
			setImage(icon);              // The front. Image = (Card extends ImageView)
			turned = true;
		}
		else                            // Turn it down
		{
			setImage(G.backside);        // Image = (Card extends ImageView)
			turned = false;
		}
	}
	
	
	/* ------------------  Card events  --------------------------- */
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{
		public void handle(MouseEvent e)
		{
			if (G.game_state != Game.PLAYING) return;
			// A right-button hold peeks only when hiddenSw is on. sneaking marks the card so that
			// release turns it back down.
			if (e.getButton() == MouseButton.SECONDARY)               // Right click/hold
			{
				if (!G.hiddenSw) return;
				switch (heap)
				{
					case 'B':
						sneaking = true;
						B.showBank();
						break;
						
					case 'C':
						if (!turned)
						{
							sneaking = true;
							turn(true, true);
						}
						break;
				}
				return;                 // Secondary done
			}
			/*
			** At this point only primary (left) click remains
			*/
			switch (heap)
			{
				case 'B':                    // Click on bank heap
					G.dealRow(true);
					break;
					
				case 'C':             // Card is in a column. Start dragging or move
					if (!movable) return;      // Not movable
					// The start position and the grab offset are truncated to whole pixels.
					cX = (int)getLayoutX();      // Card start
					cY = (int)getLayoutY();
					oX = (int)e.getX();          // Offset pointer
					oY = (int)e.getY();
					G.dragCol = col;             // Current column during dragging
					G.createDragList(card);   // Card (this) is the lowest card to drag
					B.getDropCols(card);   // Set array droppable and markers
					break;
			}	// END switch(heap)
		}	// END e.pressedHandler
	};	// END pressedHandler
	
	
	EventHandler<MouseEvent> draggedHandler = new EventHandler<MouseEvent>()
	{
		public void handle(MouseEvent e)
		{
			if (G.game_state != Game.PLAYING) return;
			if (heap != 'C') return;        // Not a column card
			if (G.dragList.size() == 0) return;   // Not drag mode
			if (!movable) return;           // Not movable
			G.dragging = true;
			// e.getX is relative to the card, which moves with the drag. Adding the change from
			// the grab offset therefore tracks the pointer.
			cX += e.getX()-oX;              // New place = (old place) + (moved distance)
			cY += e.getY()-oY;
			relocate(cX,cY);      // Move ImageView = old + (getX/Y-oldX/Y)
			Card dc;              // Added cards.
			for (int i=1; i<G.dragList.size(); i++)
			{
				dc = G.dragList.get(i);
				// Cards dragged along follow at the spacing of the column they came from.
				dc.relocate(cX, cY+i*B.coldY[G.dragCol]);
			}
		}	// END e.draggedHandler
	};	// END draggedHandler
	
	
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>()
	{
		public void handle(MouseEvent e)
		{
			if (G.game_state != Game.PLAYING) return;     // During movement
			if (e.getButton() == MouseButton.SECONDARY)      // Right click/hold
			{
				if (!G.hiddenSw) return;
				switch (heap)
				{
					case 'B':
						if (sneaking) B.hideBank();
						sneaking = false;
						break;
						
					case 'C':
						if (sneaking)  // Card has been turned up and must be turned down again
						{
							sneaking = false;
							turn(false,true);
						}
						break;
				}
				return;                 // Secondary done
			}
			switch (heap)
			{
				case 'C':
					if (G.dragList.size() == 0) return;     // Nothing to drag
					if (!movable) return;      // Not movable
					// dragging is set only by draggedHandler. A press and release without motion
					// just restores the markers.
					if (G.dragging)
					{
						G.dragging = false;
						// The drop is decided from the top-left position of the lowest dragged
						// card.
						if (G.dropCards(cX,cY))    // Try to drop the cards
						{
							G.checkAll();         // Check the game after the drop
						}
						else      // Could not drop here
						{
							B.restoreMarkers();  // Remove destination markers
						}
					}
					else      // Released without dragging
					{
						B.restoreMarkers();  // Remove destination markers
					}
					break;
			}
		}	// END e.releasedHandler
	};	// END releasedHandler
	
}	// END class Card
