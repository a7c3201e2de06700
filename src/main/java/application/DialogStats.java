package application;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polyline;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Statistics: games won and lost, streaks, high and last score, and the trend of the last 100
 * games. BoardPane.changeLang relabels it.
 */
public class DialogStats extends Stage
{
	MainPane M;
	Game G;
	Texts T;
	Pane pane = new Pane();
	Label lblA, lblS, lblH, lblT;                 // Headings
	Label a1Label, a2Label, s1Label, s2Label, s3Label, h1Label, h2Label, h3Label;
	Label[] values = new Label[8];                // The figures, in the order of the labels
	Polyline trend = new Polyline();              // Up for a win, down for a loss
	Button resetBtn;
	Font bold14 = Font.font("System", FontWeight.BOLD, 14.0);
	
	public DialogStats(MainPane m)
	{
		super(StageStyle.UTILITY);
		M = m;
		G = M.G;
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
		setTitle(T.get(2));
		Scene scene = new Scene(pane, 320, 470);
		scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		lblA = label(44, 20, 15, true);
		a1Label = label(45, 40, 40, false);
		a2Label = label(46, 40, 60, false);
		lblS = label(47, 20, 90, true);
		s1Label = label(48, 40, 115, false);
		s2Label = label(49, 40, 135, false);
		s3Label = label(50, 40, 155, false);
		lblH = label(51, 20, 185, true);
		h1Label = label(52, 40, 210, false);
		h2Label = label(53, 40, 230, false);
		h3Label = label(54, 40, 250, false);
		lblT = label(55, 20, 280, true);
		double[] y = { 40, 60, 115, 135, 155, 210, 230, 250 };
		for (int i=0; i<8; i++)
		{
			values[i] = new Label();
			values[i].relocate(240, y[i]);
			pane.getChildren().add(values[i]);
		}
		trend.setStroke(Color.DARKBLUE);
		pane.getChildren().add(trend);
		resetBtn = new Button(T.get(56));
		resetBtn.relocate(20, 430);
		resetBtn.setOnAction(new EventHandler<ActionEvent>()
		{
			public void handle(ActionEvent e)     // All figures to zero, and Spider.cfg too
			{
				G.wins = G.losses = G.winStreak = G.lossStreak = G.currStreak = 0;
				G.lastScore = G.highScore = 0;
				G.wlTrend = "";
				G.writeConfig();
				setup();
			}
		});
		pane.getChildren().add(resetBtn);
	}
	
	private Label label(int nr, double x, double y, boolean heading)
	{
		Label l = new Label(T.get(nr));
		if (heading) l.setFont(bold14);
		l.relocate(x, y);
		pane.getChildren().add(l);
		return l;
	}
	
	public void setup()           // Show the current figures
	{
		int games = G.wins + G.losses;
		int[] v = { G.wins, G.losses, G.winStreak, G.lossStreak, G.currStreak, G.highScore, G.lastScore,
				games == 0 ? 0 : 100*G.wins/games };
		for (int i=0; i<8; i++) values[i].setText(Integer.toString(v[i]));
		// 2.8 px a game, 1 px up a win and down a loss, from the middle of the trend area
		double y = 355;
		trend.getPoints().setAll(20.0, y);
		for (int i=0; i<G.wlTrend.length(); i++)
		{
			y += G.wlTrend.charAt(i) == '1' ? -1 : 1;
			trend.getPoints().addAll(22.8 + i*2.8, y);
		}
		setX(M.stage.getX() + 150);
		setY(M.stage.getY() + 80);
	}
	
}	// END class DialogStats
