/*
 * Holds every user-visible string in a two-row table, indexed first by language and then by text
 * number, and returns the one for the current language. Callers ask for a text by its number, so
 * both rows must keep the same texts at the same positions. setLang only chooses which row get
 * reads.
 */
package application;

/**
 * All texts of the game, one array a language: 0 English, 1 Swedish. Unused numbers are empty.
 */
public class Texts
{
	/**
	 * 0 selects the English row and 1 the Swedish row. English is used until setLang is called.
	 */
	int lang = 0;      // Current language
	/**
	 * Positions must stay aligned across both rows: a string inserted or removed in one row shifts
	 * every later number in that row. For example, T.get(40) would then no longer return "Close".
	 * Empty strings fill numbers that have no text so later numbers keep their places. The
	 * trailing comments in the English row give the numbers on each line. Text 70 is the whole
	 * help text, joined from pieces with line breaks, and the help window wraps it.
	 */
	String[][] texts =
	{
		{	// English
			"New game", "Give up", "Statistics", "Settings", "About", "Exit",			// 0-5
			"The settings file could not be read",										// 6
			"Language", "Sound", "Volume (dB)", "Show markers",						// 7-10
			"Peek with the right button", "Resizable window", "Card deck",				// 11-13
			"Card back", "Background (click)", "You won! Score: ",					// 14-16
			"New high score!", "Game lost", "",											// 17-19
			"Restoring the saved game", "The saved game could not be read",			// 20-21
			"The cards cannot be placed there",											// 22
			"No deal while a column is empty", "A suit is complete", "Good luck!", "",	// 23-26
			"Welcome! Press New game to start", "", "", "", "", "", "",					// 27-33
			"Background", "", "", "", "Choose a background",							// 34-38
			"Click the picture to use it", "Close",										// 39-40
			"Two decks, ten columns: complete all eight suits.",						// 41
			"Press F1 in the game window for help.", "Help",							// 42-43
			"Games", "Won", "Lost", "Streaks", "Longest winning streak",				// 44-48
			"Longest losing streak", "Current streak", "Score", "High score",			// 49-52
			"Last score", "Games won (%)", "Trend, last 100 games", "Reset", "",		// 53-57
			"Undo all moves", "Undo move", "Mark this position", "Return to the mark",	// 58-61
			"Redo move", "Redo all moves", "This game:", "Score", "Time", "Game", "",	// 62-68
			"Score, time and game number",												// 69
			"RULES\n"																	// 70
			+ "Two decks are dealt into ten columns: 54 cards, the bottom card of each column face up. "
			+ "The other 50 wait in the bank, five rows of ten.\n"
			+ "A face-up card, or a run of one suit in descending order, may be moved onto a column "
			+ "whose bottom card is one higher, of any suit, or into an empty column. "
			+ "A face-down card turns up when it is exposed.\n"
			+ "A run from king down to ace of one suit goes to the dump heaps (+100 points). "
			+ "Complete all eight suits to win. The score starts at 1000 and loses a point "
			+ "every three seconds.\n\n"
			+ "CONTROLS\n"
			+ "Drag cards with the left mouse button.\n"
			+ "Click the bank to deal one card to each column (not while a column is empty).\n"
			+ "Hold the right button on a face-down card, or on the bank, to peek at it "
			+ "(when the setting is on).\n"
			+ "Markers above the columns show the movable cards and, while dragging, where they may go.\n"
			+ "The buttons at the top right undo and redo moves, mark a position and return to it.\n"
			+ "F1 shows this help."
		},
		{	// Swedish
			"Nytt spel", "Ge upp", "Statistik", "Inställningar", "Om spelet", "Avsluta",
			"Inställningsfilen kunde inte läsas",
			"Språk", "Ljud", "Volym (dB)", "Visa markeringar",
			"Titta med höger musknapp", "Ändringsbart fönster", "Kortlek",
			"Kortbaksida", "Bakgrund (klicka)", "Du vann! Poäng: ",
			"Nytt rekord!", "Spelet förlorat", "",
			"Återställer det sparade spelet", "Det sparade spelet kunde inte läsas",
			"Korten kan inte läggas där",
			"Ingen giv medan en kolumn är tom", "En svit är klar", "Lycka till!", "",
			"Välkommen! Tryck på Nytt spel för att börja", "", "", "", "", "", "",
			"Bakgrund", "", "", "", "Välj en bakgrund",
			"Klicka på bilden för att använda den", "Stäng",
			"Två kortlekar, tio kolumner: gör klart alla åtta sviter.",
			"Tryck F1 i spelfönstret för hjälp.", "Hjälp",
			"Spel", "Vunna", "Förlorade", "Serier", "Längsta vinstserie",
			"Längsta förlustserie", "Nuvarande serie", "Poäng", "Högsta poäng",
			"Senaste poäng", "Vunna spel (%)", "Trend, senaste 100 spelen", "Nollställ", "",
			"Ångra alla drag", "Ångra drag", "Markera läget", "Gå till markeringen",
			"Gör om drag", "Gör om alla drag", "Detta spel:", "Poäng", "Tid", "Spel nr", "",
			"Poäng, tid och spelnummer",
			"REGLER\n"
			+ "Två kortlekar ges ut i tio kolumner: 54 kort, det nedersta kortet i varje kolumn med "
			+ "framsidan upp. De andra 50 väntar i banken, fem rader om tio.\n"
			+ "Ett uppvänt kort, eller en fallande följd i samma färg, kan flyttas till en kolumn "
			+ "vars nedersta kort är ett högre, i vilken färg som helst, eller till en tom kolumn. "
			+ "Ett nedvänt kort vänds upp när det blir fritt.\n"
			+ "En följd från kung ner till ess i samma färg flyttas till högarna (+100 poäng). "
			+ "Gör klart alla åtta sviter för att vinna. Poängen börjar på 1000 och minskar med "
			+ "en var tredje sekund.\n\n"
			+ "KONTROLLER\n"
			+ "Dra korten med vänster musknapp.\n"
			+ "Klicka på banken för att ge ett kort till varje kolumn (inte medan en kolumn är tom).\n"
			+ "Håll höger musknapp på ett nedvänt kort, eller på banken, för att titta på det "
			+ "(när inställningen är på).\n"
			+ "Markeringar ovanför kolumnerna visar flyttbara kort och, medan du drar, vart de kan gå.\n"
			+ "Knapparna uppe till höger ångrar och gör om drag, markerar ett läge och går tillbaka dit.\n"
			+ "F1 visar denna hjälp."
		}
	};
	
	/**
	 * There is no range check: a value other than 0 or 1 is stored, and the next get throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setLang(int l)     // Choose the language
	{
		lang = l;
	}
	
	/**
	 * With lang 0, get(40) returns "Close", and with lang 1 it returns "Stäng". A number past the
	 * last text, 70, throws.
	 */
	public String get(int nr)      // Text number nr in the current language
	{
		return texts[lang][nr];
	}
	
}	// END class Texts
