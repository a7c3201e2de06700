/*
 * Builds a small, fixed-size, application-modal window that shows the game's version and date
 * above two text lines from Texts. It is placed at an offset from the main stage. This class sets
 * its label texts only in init.
 */
package application;

import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * About: version, date and two lines of text.
 */
public class AboutDialog extends Stage
{
	MainPane M;
	Texts T;
	Pane pane = new Pane();
	Label version;
	Label txt1a;
	Label txt1b;
	
	/**
	 * Any failure in init is caught and printed, so a missing stylesheet or text leaves a partly
	 * built window rather than stopping the caller.
	 */
	public AboutDialog(MainPane m)
	{
		super(StageStyle.UTILITY);
		M = m;
		T = M.T;
		try
		{
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void init()
	{
		setTitle(T.get(4));
		Scene scene = new Scene(pane, 380, 130);
		scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		// The window opens 250 px right of and 150 px below the main window's top-left corner, so
		// it appears over the game.
		setX(M.stage.getX() + 250);
		setY(M.stage.getY() + 150);
		version = new Label("Version " + Game.VERSION + ",  " + Game.DATE);
		version.relocate(20, 20);
		txt1a = new Label(T.get(41));
		txt1a.relocate(20, 55);
		txt1b = new Label(T.get(42));
		txt1b.relocate(20, 85);
		pane.getChildren().addAll(version, txt1a, txt1b);
	}
	
}	// END class AboutDialog
