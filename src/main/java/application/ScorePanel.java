package application;

import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

/**
 * One line at the bottom of the window: score, time and game number, kept current by Game.
 */
public class ScorePanel extends Pane
{
	MainPane M;
	Game G;
	Label txt1 = new Label();     // Heading
	Label txt2 = new Label();     // Score
	Label txt3 = new Label();     // Time
	Label txt4 = new Label();     // Game number
	Label score = new Label();
	Label time = new Label();
	Label gamenr = new Label();
	
	public ScorePanel(MainPane m)   // Constructor
	{
		M = m;
		G = M.G;
		setId("score");
		setPrefSize(460, 22);
		Label[] labels = { txt1, txt2, score, txt3, time, txt4, gamenr };
		double[] x = { 8, 100, 155, 215, 260, 310, 370 };
		for (int i=0; i<labels.length; i++)
		{
			labels[i].relocate(x[i], 2);
			getChildren().add(labels[i]);
		}
	}	// END Constructor
	
	public void setScore()
	{
		score.setText(Integer.toString(G.score));
	}
	
	public void setTime()
	{
		time.setText(String.format("%d:%02d", G.elapsedTime/60, G.elapsedTime%60));
	}
	
	public void setAll()
	{
		setScore();
		setTime();
		gamenr.setText(Integer.toString(G.gamenr));
	}
	
}	// END class ScorePanel
