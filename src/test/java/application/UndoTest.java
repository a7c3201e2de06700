package application;

import static org.junit.jupiter.api.Assertions.*;

import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;

/**
 * The nav panel: undo and redo of moves, deals and suits, the mark, the buttons' states.
 */
class UndoTest extends FxBase
{
	static void fire(Button b)
	{
		run(() -> b.fire());
	}
	
	@Test
	void move()                   // Back then Forward over a move
	{
		lay(0, 5, "H08", "C09");
		String s0 = snap();
		drag(bot(0, 0), 1);
		String s1 = snap();
		fire(M.navPanel.backBtn);
		assertEquals(s0, snap());     // The exposed card face down again
		fire(M.navPanel.forwardBtn);
		assertEquals(s1, snap());
		assertEquals(1, G.moveList.size());
	}
	
	@Test
	void deal()                   // Back then Forward over a bank deal
	{
		lay(0, 5);
		String s0 = snap();
		run(() -> press(G.banks.get(4).get(3)));
		waitFor(() -> G.banks.size() == 4 && G.dealHeap.isEmpty(), 5);
		String s1 = snap();
		fire(M.navPanel.backBtn);
		assertEquals(s0, snap());
		fire(M.navPanel.forwardBtn);
		assertEquals(s1, snap());
	}
	
	@Test
	void suit()                   // Back then Forward or Redo all over a suit-completing move keep dump, score, later moves
	{
		lay(0, 5, suit('H', 13, 2), "H01", "C05", "D06");
		String s0 = snap();
		drag(bot(1, 0), 0);           // Move + suit
		String s1 = snap();
		fire(M.navPanel.backBtn);
		fire(M.navPanel.resumeBtn);   // Redo all, the dump last
		assertEquals(s1, snap());
		drag(bot(2, 0), 3);
		String s2 = snap();
		fire(M.navPanel.backBtn);
		fire(M.navPanel.backBtn);
		assertEquals(s0, snap());
		fire(M.navPanel.forwardBtn);
		assertEquals(s1, snap());
		assertEquals("1 3", G.moveNr + " " + G.moveList.size());
		fire(M.navPanel.forwardBtn);
		assertEquals(s2, snap());
	}
	
	@Test
	void mark()                   // Go to mark lands on a mark after a suit, from behind and from before
	{
		lay(0, 5, suit('H', 13, 2), "H01", "C05", "D06");
		drag(bot(1, 0), 0);
		fire(M.navPanel.markBtn);
		String s1 = snap();
		drag(bot(2, 0), 3);
		fire(M.navPanel.gomarkBtn);
		assertEquals(s1, snap());
		fire(M.navPanel.resetBtn);
		assertEquals(-1, G.moveNr);
		fire(M.navPanel.gomarkBtn);
		assertEquals(s1, snap());
		assertEquals(1, G.moveNr);
	}
	
	@Test
	void buttons()                // Disabled where they cannot act: reset back mark gomark forward resume
	{
		lay(0, 5, "H08", "C09", "S04", "D05");
		assertEquals("111111", states());
		drag(bot(0, 0), 1);
		drag(bot(2, 0), 3);
		assertEquals("000111", states());   // At the end, no mark
		fire(M.navPanel.markBtn);
		assertEquals("000111", states());   // On the mark
		fire(M.navPanel.backBtn);
		assertEquals("000000", states());   // Between
		fire(M.navPanel.resetBtn);
		assertEquals("111000", states());
		drag(bot(0, 0), 1);           // A new move drops the redo list: the mark lies beyond
		assertEquals("000111", states());
	}
	
	static String states()
	{
		return fx(() ->
		{
			String s = "";
			NavPanel n = M.navPanel;
			for (Button b : new Button[] { n.resetBtn, n.backBtn, n.markBtn, n.gomarkBtn, n.forwardBtn, n.resumeBtn })
				s += b.isDisabled() ? "1" : "0";
			return s;
		});
	}
	
}	// END class UndoTest
