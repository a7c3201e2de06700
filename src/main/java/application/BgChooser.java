/*
 * A modal utility window for browsing the background images in M.bgList one at a time and picking
 * one by clicking the preview. The constructor takes M, G and T from the settings dialog, and
 * init() builds the layout once. setup() must be called before each showing: it places the window
 * relative to the settings dialog and resets the view to G.bgnr. One mouse-press handler serves
 * every clickable node and chooses its action by node id.
 */
package application;

import java.awt.Dimension;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class BgChooser extends Stage
{
	MainPane M;
	Game G;
	Texts T;
	DialogSettings settdlg;
	Stage stage;
	Pane pane = new Pane();
	Dimension wSize = new Dimension(320, 265);
	Text header;
	ImageView prev = new ImageView();
	ImageView next = new ImageView();
	Text tix = new Text();        // Shows which background is viewed
	Button closeButton;
	ImageView bgImg = new ImageView();
	Label txt1;
	Image bgIcon;
	/**
	 * Highest valid index into M.bgList; bix is kept within 0..bixMax.
	 */
	int bixMax;
	int bix;       // Index of the background image being viewed
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12.0);
	Font comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16.0);
	Font comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26.0);
	String filenames[];
	String viewing;
	Cursor hand = Cursor.HAND;
	
	public BgChooser(DialogSettings dlg)
	{
		super(StageStyle.UTILITY);
		settdlg = dlg;
		M = dlg.M;
		G = dlg.G;
		T = M.T;
		// Lets the anonymous handler below hide this window, since "this" there refers to the
		// handler.
		stage = this;
		// Any failure while building the layout, such as getResource returning null for the
		// stylesheet, is only printed, and the window is left partly built.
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
		setTitle(T.get(34));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		// Example: with 5 backgrounds, bixMax is 4 and the counter starts as "1/5" when G.bgnr is
		// 0.
		bixMax = M.bgList.size()-1;
		bix = G.bgnr;
		// Header text
		header = new Text(T.get(38));
		header.setFont(comic26);
		header.relocate(40, 5);
		pane.getChildren().add(header);
		// Background image
		bgImg.setImage(M.bgList.get(bix));
		bgImg.setCursor(hand);
		bgImg.setId("bg");
		bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		bgImg.relocate(93, 90);
		pane.getChildren().add(bgImg);
		// Prev and next arrows
		Image pi = new Image(M.glib+"arrow-left.png");
		prev.setImage(pi);
		prev.setCursor(hand);
		prev.setId("prev");
		prev.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		prev.relocate(12, 110);
		pane.getChildren().add(prev);
		Image ni = new Image(M.glib+"arrow-right.png");
		next.setImage(ni);
		next.setCursor(hand);
		next.setId("next");
		next.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		next.relocate(270, 110);
		pane.getChildren().add(next);
		// Text saying which one we are viewing
		tix.relocate(141, 63);
		tix.setFont(comic12);
		// The counter is 1-based, while bix is 0-based.
		viewing = String.format("%d/%d", bix+1, bixMax+1);
		tix.setText(viewing);
		pane.getChildren().add(tix);
		// Text describing how to set the background
		txt1 = new Label(T.get(39));
		txt1.relocate(50, 188);
		txt1.setPrefWidth(220);
		txt1.setAlignment(Pos.CENTER);
		txt1.setFont(comic12);
		pane.getChildren().add(txt1);
		// Close button
		closeButton = new Button(T.get(40));
		closeButton.relocate(125, 225);
		closeButton.setPrefWidth(55);
		closeButton.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		closeButton.setCursor(hand);
		closeButton.setId("close");
		pane.getChildren().add(closeButton);
	}
	
	/**
	 * The offsets place this window over the settings dialog. The view is reset to G.bgnr, not
	 * G.newbgnr, so browsing without choosing does not carry over to the next showing.
	 */
	public void setup()
	{
		setX(settdlg.stage.getX() + 57);
		setY(settdlg.stage.getY() + 80);
		if (bix != G.bgnr)
		{
			bix = G.bgnr;
			viewing = String.format("%d/%d", bix+1, bixMax+1);
			tix.setText(viewing);
			bgImg.setImage(M.bgList.get(bix));
		}
	}
	
	/**
	 * Attached to bgImg, prev, next and closeButton; the case labels must match the ids set in
	 * init(). A node with any other id falls through and does nothing.
	 */
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{
		public void handle(MouseEvent e)
		{
			Node source = (Node)e.getSource();
			String id = source.getId();
			switch (id)
			{
				case "bg":			// Select the background shown
					// Stores the choice in G.newbgnr, applies it through M.setBgImage, and updates
					// the settings dialog's thumbnail.
					G.newbgnr = bix;
					M.setBgImage();
					settdlg.bgImg.setImage(M.bgList.get(G.newbgnr));
					break;
				
				case "prev":      // Previous image
					bix--;
					// Wraps around: pressing prev at index 0 shows index bixMax, and next at
					// bixMax shows index 0.
					if (bix < 0)
					{
						bix = bixMax;         // Last one
					}
					viewing = String.format("%d/%d", bix+1, bixMax+1);
					tix.setText(viewing);
					bgImg.setImage(M.bgList.get(bix));
					break;
				
				case "next":      // Next image
					bix++;
					if (bix > bixMax)
					{
						bix = 0;              // First one
					}
					viewing = String.format("%d/%d", bix+1, bixMax+1);
					tix.setText(viewing);
					bgImg.setImage(M.bgList.get(bix));
					break;
				
				case "close":     // Stop and close the dialog
					// Hidden rather than closed, so the same Stage can be shown again after
					// setup().
					stage.hide();
					break;
			}
		}
	};
	
}
