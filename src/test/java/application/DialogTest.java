package application;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;

import org.junit.jupiter.api.Test;

/**
 * Settings, statistics and background dialogs, and the sound switch.
 */
class DialogTest extends FxBase
{
	static String tip(Node n)
	{
		return ((Tooltip) n.getProperties().get("javafx.scene.control.Tooltip")).getText();
	}
	
	@Test
	void language()               // Swedish relabels the bar, the panels and the open stats dialog
	{
		Texts sv = new Texts();
		sv.setLang(1);
		run(() ->
		{
			press(M.statBtn);
			press(M.settingsBtn);
			M.settingsDlg.langBox.getSelectionModel().select(1);
			assertNotEquals(new Texts().get(0), sv.get(0));
			assertEquals(sv.get(0), tip(M.newBtn));
			assertEquals(sv.get(5), tip(M.exitBtn));
			assertEquals(sv.get(59), tip(M.navPanel.backBtn));
			assertEquals(sv.get(64), M.scorePanel.txt1.getText());
			assertEquals(sv.get(67), M.scorePanel.txt4.getText());
			assertEquals(sv.get(44), M.statDlg.lblA.getText());
			assertEquals(sv.get(54), M.statDlg.h3Label.getText());
			assertEquals(sv.get(2), M.statDlg.getTitle());
			assertEquals(sv.get(3), M.settingsDlg.getTitle());
			assertSame(M.quitImg[1], M.quitBtn.getImage());
		});
	}
	
	@Test
	void markersOff()             // Markers off in a game: none after a click, a drop where an earlier card could go is refused
	{
		lay(0, 5, "H08", "C09", "S03", "D04");
		run(() ->
		{
			assertTrue(B.marker1[0].isVisible());
			press(M.settingsBtn);
			M.settingsDlg.markBox.fire();
			click(bot(0, 0), L);      // Press and release on a movable card
			for (int col=0; col<10; col++) assertFalse(B.marker1[col].isVisible());
		});
		assertFalse(G.markerSw);
		drag(bot(0, 0), 1);
		assertEquals("C09 H08", tail(1, 2));
		String s = snap();
		drag(bot(2, 0), 1);           // A 3 onto the 8
		assertEquals(s, snap());
		assertEquals(M.T.get(22), msg());
	}
	
	@Test
	void stats() throws Exception // The figures after a win and a loss; Reset zeroes them and Spider.cfg
	{
		run(() ->
		{
			G.score = 1234;
			G.game_state = Game.WIN;
			M.gameOver();
			G.game_state = Game.QUIT;
			M.gameOver();
			press(M.statBtn);
		});
		assertEquals("1 1 1 1 -1 1234 0 50", values());
		run(() -> M.statDlg.resetBtn.fire());
		assertEquals("0 0 0 0 0 0 0 0", values());
		List<String> cfg = Files.readAllLines(file("Spider.cfg"));
		assertEquals("0;0;0;0;0;0;0", cfg.get(1));
		assertEquals("", cfg.get(13));    // Trend
	}
	
	static String values()
	{
		return fx(() ->
		{
			String s = "";
			for (Label l : M.statDlg.values) s += " " + l.getText();
			return s.trim();
		});
	}
	
	@Test
	void background()             // Next and Prev wrap, a press on the picture sets the background
	{
		run(() ->
		{
			press(M.settingsBtn);
			press(M.settingsDlg.bgImg);
		});
		BgChooser c = M.settingsDlg.bgc;
		assertEquals(11, c.bix);
		run(() ->
		{
			press(c.next);
			press(c.bgImg);
		});
		assertEquals(0, G.bgnr);
		assertSame(M.bgList.get(0), M.getBackground().getImages().get(0).getImage());
		assertSame(M.bgList.get(0), M.settingsDlg.bgImg.getImage());
		run(() -> press(c.prev));
		assertEquals(11, c.bix);
	}
	
	@Test
	void sound()                  // A sound thread starts only while sound is on
	{
		run(() ->
		{
			press(M.settingsBtn);
			G.sthread = null;
			M.settingsDlg.soundBox.fire();   // Off
		});
		assertFalse(G.soundSw);
		assertNull(G.sthread);
		run(() -> M.settingsDlg.soundBox.fire());
		assertTrue(G.soundSw);
		assertNotNull(G.sthread);
	}
	
}	// END class DialogTest
