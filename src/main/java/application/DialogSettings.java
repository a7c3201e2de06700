/*
 * A modal settings window whose controls are first set from Game's fields and then write back to
 * them the moment the user acts. init fills the controls and lays them out from three parallel
 * arrays of nodes, positions and ids. One action handler switches on the id of the source and
 * either updates Game directly or asks the board pane to apply the change. The volume slider acts
 * on mouse release and plays a test sound. A press on the background preview opens a BgChooser
 * that is built on demand and dropped after a language change.
 */
package application;

import java.io.File;
import java.util.Arrays;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Settings: language, sound and volume, markers, peek, resizable window, card deck, card back and
 * background. Each change acts at once; writeConfig keeps them in Spider.cfg.
 */
public class DialogSettings extends Stage
{
	MainPane M;
	Game G;
	Texts T;
	Stage stage;
	BgChooser bgc;                // Made when first opened
	Pane pane = new Pane();
	Label langLabel = new Label();
	Label volLabel = new Label();
	Label deckLabel = new Label();
	Label backLabel = new Label();
	Label bgLabel = new Label();
	ChoiceBox<String> langBox = new ChoiceBox<String>();
	CheckBox soundBox = new CheckBox();
	/**
	 * Range -40 to +6 dB with 0 as the starting value, which init replaces with G.volume.
	 */
	Slider volSlider = new Slider(-40, 6, 0);
	CheckBox markBox = new CheckBox();
	CheckBox peekBox = new CheckBox();
	CheckBox sizeBox = new CheckBox();
	ChoiceBox<String> deckBox = new ChoiceBox<String>();
	ChoiceBox<String> backBox = new ChoiceBox<String>();
	ImageView bgImg = new ImageView();   // Preview of the background
	Button closeButton = new Button();
	
	public DialogSettings(MainPane m)
	{
		super(StageStyle.UTILITY);
		M = m;
		G = M.G;
		T = M.T;
		stage = this;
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
		Scene scene = new Scene(pane, 420, 400);
		scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		setX(M.stage.getX() + 200);
		setY(M.stage.getY() + 100);
		langBox.getItems().addAll("English", "Svenska");
		langBox.getSelectionModel().select(G.lang);
		soundBox.setSelected(G.soundSw);
		volSlider.setValue(G.volume);
		volSlider.setPrefWidth(200);
		volSlider.setShowTickLabels(true);
		volSlider.setMajorTickUnit(10);
		markBox.setSelected(G.markerSw);
		peekBox.setSelected(G.hiddenSw);
		sizeBox.setSelected(G.resizeSw);
		// Deck choices are the entries of res whose names start with deck_, sorted so the list
		// order does not depend on the file system.
		String[] decks = new File(M.cDir+"res").list((dir, name) -> name.startsWith("deck_"));
		Arrays.sort(decks);
		deckBox.getItems().addAll(decks);
		deckBox.setValue(G.deckName);
		String[] backs = new File(M.cDir+"res/backs").list((dir, name) -> name.endsWith(".png"));
		Arrays.sort(backs);
		// Each back is a png in res/backs shown without its four-character extension, so
		// "blue.png" is listed as "blue".
		for (String b : backs) backBox.getItems().add(b.substring(0, b.length()-4));
		backBox.setValue(G.backName);
		bgImg.setImage(M.bgList.get(G.bgnr));
		bgImg.setCursor(M.hand);
		bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		// Absolute layout: labels left, controls right
		Node[] nodes = { langLabel, langBox, soundBox, volLabel, volSlider, markBox, peekBox, sizeBox,
				deckLabel, deckBox, backLabel, backBox, bgLabel, bgImg, closeButton };
		// xy and ids match nodes index by index, so a new control needs an entry at the same
		// position in all three arrays. An empty id marks a node the action handler never
		// dispatches on.
		double[][] xy = { {20,20}, {180,16}, {20,60}, {20,95}, {180,95}, {20,140}, {20,170}, {20,200},
				{20,240}, {180,236}, {20,275}, {180,271}, {20,310}, {180,300}, {340,360} };
		String[] ids = { "", "lang", "sound", "", "", "markers", "peek", "resize", "", "deck", "", "back",
				"", "", "close" };
		for (int i=0; i<nodes.length; i++)
		{
			nodes[i].relocate(xy[i][0], xy[i][1]);
			nodes[i].setId(ids[i]);
			pane.getChildren().add(nodes[i]);
		}
		// Handlers are attached only after every control holds its value from Game, so the
		// selections made above do not fire them.
		langBox.setOnAction(actionHandler);
		soundBox.setOnAction(actionHandler);
		markBox.setOnAction(actionHandler);
		peekBox.setOnAction(actionHandler);
		sizeBox.setOnAction(actionHandler);
		deckBox.setOnAction(actionHandler);
		backBox.setOnAction(actionHandler);
		closeButton.setOnAction(actionHandler);
		// Volume is taken only when the mouse is released, so one test sound plays per drag, not
		// one per step.
		volSlider.setOnMouseReleased(e -> setVolume());
		setTexts();
	}
	
	/**
	 * Reads T on every call, so after a language switch it relabels this dialog in whatever
	 * language T now holds.
	 */
	public void setTexts()        // All texts in the current language
	{
		setTitle(T.get(3));
		langLabel.setText(T.get(7));
		soundBox.setText(T.get(8));
		volLabel.setText(T.get(9));
		markBox.setText(T.get(10));
		peekBox.setText(T.get(11));
		sizeBox.setText(T.get(12));
		deckLabel.setText(T.get(13));
		backLabel.setText(T.get(14));
		bgLabel.setText(T.get(15));
		closeButton.setText(T.get(40));
	}
	
	private void setVolume()      // A new volume is played at once
	{
		// The slider's double becomes the float dB value kept in Game.
		G.volume = (float) volSlider.getValue();
		G.playSound(Game.S_TEST, false);
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{
		public void handle(MouseEvent e)      // Click on the preview opens the chooser
		{
			// The chooser is created once and reused, but setup runs on every opening, not only on
			// creation.
			if (bgc == null) bgc = new BgChooser(DialogSettings.this);
			bgc.setup();
			bgc.show();
		}
	};
	
	EventHandler<ActionEvent> actionHandler = new EventHandler<ActionEvent>()
	{
		public void handle(ActionEvent e)
		{
			Node source = (Node)e.getSource();
			// Switches on the ids given in init; a control with no case here changes nothing.
			switch (source.getId())
			{
				case "lang":
					// The selected index is passed on as the language number, 0 English and 1
					// Swedish, as in Texts. Dropping bgc makes the next press on the preview build
					// a chooser with the new texts.
					M.B.changeLang(langBox.getSelectionModel().getSelectedIndex());
					setTexts();
					bgc = null;           // Made anew in the new language
					break;
				
				case "sound":
					G.soundSw = soundBox.isSelected();
					// The test sound follows the toggle, so turning sound on gives an audible
					// check at once.
					G.playSound(Game.S_TEST, false);
					break;
				
				case "markers":
					G.markerSw = markBox.isSelected();
					M.B.clearMarkers();
					// Replaces the saved flags with ten false values.
					if (!G.markerSw) M.B.saveMarkers = new boolean[10];   // No marker at the next release
					// checkAll runs only when markers are switched on while a game is in the
					// PLAYING state.
					if (G.markerSw && G.game_state == Game.PLAYING) G.checkAll();
					break;
				
				case "peek":
					G.hiddenSw = peekBox.isSelected();
					break;
				
				case "resize":
					G.resizeSw = sizeBox.isSelected();
					// Applies to the main stage at once, not only at the next start.
					M.stage.setResizable(G.resizeSw);
					break;
				
				case "deck":
					M.B.changeDeck(deckBox.getValue());
					break;
				
				case "back":
					M.B.changeBack(backBox.getValue());
					break;
				
				case "close":
					// Only hides the stage, so MainPane can show the same dialog again with its
					// controls as they were left.
					stage.hide();
					break;
			}
		}
	};
	
}	// END class DialogSettings
