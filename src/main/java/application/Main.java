package application;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Start class: the main pane on the primary stage, at the size kept in Spider.cfg.
 */
public class Main extends Application
{
	@Override
	public void start(Stage stage)
	{
		MainPane root = new MainPane(stage);
		Scene scene = new Scene(root, root.sceneW, root.sceneH);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		stage.setScene(scene);
		stage.show();
	}
	
	public static void main(String[] args)
	{
		launch(args);
	}
	
}	// END class Main
