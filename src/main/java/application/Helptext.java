/*
 * A non-modal window that shows help text number 70 as one label wrapped at 520 px in a 560 by 440
 * scene. It opens 100 px right of and 60 px below the main window's corner. This class sets the
 * text only in init.
 */
package application;

import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * Help window: the rules and the controls. BoardPane.changeLang titles it.
 */
public class Helptext extends Stage
{
	MainPane M;
	Texts T;
	Pane pane = new Pane();
	Label txt = new Label();
	
	public Helptext(MainPane m)
	{
		M = m;
		// T is shared with the main pane, so the help text comes from the language that is current
		// when the window is built.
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
		Scene scene = new Scene(pane, 560, 440);
		scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setX(M.stage.getX() + 100);
		setY(M.stage.getY() + 60);
		txt.setText(T.get(70));
		txt.setWrapText(true);
		txt.setPrefWidth(520);
		txt.relocate(20, 15);
		pane.getChildren().add(txt);
	}
	
}	// END class Helptext
