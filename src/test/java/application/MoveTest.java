package application;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javafx.animation.Animation;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * Card play through the card's mouse handlers: drags, the won game, peeking.
 */
class MoveTest extends FxBase
{
	@Test
	void legalDrag()              // A run of one suit lands, the exposed card turns up
	{
		lay(0, 5, "S09 S08", "D10");
		Card up = bot(0, 2);
		assertFalse(up.turned);
		drag(bot(0, 1), 1);
		assertEquals("D10 S09 S08", tail(1, 3));
		assertSame(up, bot(0, 0));
		assertTrue(up.turned);
		assertEquals(B.colX + B.dX, bot(1, 0).getLayoutX(), 0.001);
		assertEquals('M', G.moveList.get(0).type);
	}
	
	@Test
	void illegalDrag()            // A wrong value returns the cards; a run of mixed suits does not move
	{
		lay(0, 5, "H03", "C09", "S09 H08", "D10", "D04");
		String s = snap();
		Card c = bot(0, 0);
		double x = c.getLayoutX(), y = c.getLayoutY();
		drag(c, 1);
		assertEquals(M.T.get(22), msg());
		assertEquals(x, c.getLayoutX());
		assertEquals(y, c.getLayoutY());
		drag(bot(2, 1), 3);           // S09 above H08
		assertEquals(s, snap());
		assertTrue(G.moveList.isEmpty());
	}
	
	@Test
	void winByLastSuit()          // The 8th suit by a drag wins: game over, counted
	{
		lay(7, 0, suit('S', 13, 2), "S01");
		drag(bot(1, 0), 0);
		waitFor(() -> G.game_state == Game.GAMEOVER, 5);
		assertEquals(8, G.dumps.size());
		assertEquals(M.T.get(16) + "1100", msg());
		assertEquals("1 1 1 1 1100 1100", fx(() -> G.wins + " " + G.winStreak + " " + G.currStreak + " "
				+ G.wlTrend + " " + G.highScore + " " + G.lastScore));
		assertTrue(M.newBtn.isVisible() && !M.navPanel.isVisible());
		assertEquals(Animation.Status.RUNNING, G.circleTimer.getStatus());   // The score panel circles
	}
	
	@Test
	void peek()                   // The right button shows a face-down card, and the next bank row
	{
		lay(0, 5);
		Card c = bot(0, 1);
		run(() -> mouse(c, MouseEvent.MOUSE_PRESSED, R, 10, 10));
		assertTrue(c.turned);
		run(() -> mouse(c, MouseEvent.MOUSE_RELEASED, R, 10, 10));
		assertFalse(c.turned);
		List<Card> top = G.banks.get(4);
		Card b = top.get(0);
		run(() ->
		{
			mouse(b, MouseEvent.MOUSE_PRESSED, R, 10, 10);
			for (int i=0; i<10; i++)  // Spread face up
				assertTrue(top.get(i).turned && top.get(i).getLayoutX() == B.bankX + i*B.defdY);
			mouse(b, MouseEvent.MOUSE_RELEASED, R, 10, 10);
			for (Card k : top) assertTrue(!k.turned && k.getLayoutX() == B.bankX);
			mouse(b, MouseEvent.MOUSE_PRESSED, R, 10, 10);   // Peek again, and deal it while the right button is held
			press(b);
		});
		waitFor(() -> G.banks.size() == 4 && G.dealHeap.isEmpty(), 5);
		assertTrue(b.turned && b.heap == 'C');
		run(() -> click(b, R));       // Dealt face up, it stays up
		assertTrue(b.turned);
		run(() ->
		{
			G.hiddenSw = false;       // Peek off: nothing turns
			mouse(bot(0, 2), MouseEvent.MOUSE_PRESSED, R, 10, 10);
			mouse(G.banks.get(3).get(0), MouseEvent.MOUSE_PRESSED, R, 10, 10);
		});
		assertFalse(bot(0, 2).turned || G.banks.get(3).get(0).turned);
	}
	
}	// END class MoveTest
