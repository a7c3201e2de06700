package application;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

/**
 * Undo and redo: undo all, back, mark, return to mark, forward, redo all. A button is enabled
 * only when it can act.
 */
public class NavPanel extends Pane
{
	MainPane M;
	Game G;
	Button resetBtn;      // Undo all moves
	Button backBtn;       // Undo one move
	Button markBtn;       // Mark this move
	Button gomarkBtn;     // Return to the mark
	Button forwardBtn;    // Redo one move
	Button resumeBtn;     // Redo all moves
	
	public NavPanel(MainPane m)   // Constructor
	{
		M = m;
		G = M.G;
		resetBtn = addButton("reset", 0);
		backBtn = addButton("back", 40);
		markBtn = addButton("mark", 80);
		gomarkBtn = addButton("gomark", 120);
		forwardBtn = addButton("forward", 160);
		resumeBtn = addButton("resume", 200);
	}	// END Constructor
	
	private Button addButton(String id, double x)
	{
		Button btn = new Button();
		btn.setGraphic(new ImageView(new Image(M.glib+id+".png")));
		btn.setId(id);
		btn.setFocusTraversable(false);
		btn.setOnAction(actionHandler);
		btn.setCursor(M.hand);
		btn.relocate(x, 0);
		getChildren().add(btn);
		return btn;
	}
	
	public void setButtons()      // Enable the buttons that can act
	{
		int last = G.moveList.size()-1;
		resetBtn.setDisable(G.moveNr < 0);
		backBtn.setDisable(G.moveNr < 0);
		markBtn.setDisable(G.moveNr < 0);
		gomarkBtn.setDisable(G.markNr < 0 || G.markNr > last || G.markNr == G.moveNr);
		forwardBtn.setDisable(G.moveNr >= last);
		resumeBtn.setDisable(G.moveNr >= last);
	}
	
	EventHandler<ActionEvent> actionHandler = new EventHandler<ActionEvent>()
	{
		public void handle(ActionEvent e)
		{
			Node source = (Node)e.getSource();
			switch (source.getId())
			{
				case "reset":   G.undoAllMoves(); break;
				case "back":    G.undoMove(true); break;
				case "mark":    G.markNr = G.moveNr; break;
				case "gomark":  G.returnMark(); break;
				case "forward": G.redoMove(true); break;
				case "resume":  G.redoAllMoves(); break;
			}
			setButtons();
		}
	};
	
}	// END class NavPanel
