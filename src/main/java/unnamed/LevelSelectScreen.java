/*
 * Lists eight stage rows and a Back row; up and down move a cursor over rows 0 to 8, and Fire-type
 * keys or a tap call choose. Choosing an unlocked stage starts a Game for it, choosing Back
 * returns to the main menu, and a locked row can be highlighted but choosing it does nothing.
 */
package unnamed;

import com.chocoarts.GameApp;
import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * Stage picker: the 8 stages (those the save game has not reached shown
 * locked), then "Back" to the main menu.
 */
public final class LevelSelectScreen extends Screen {
	private static final int TOP = 60;
	private static final int ROW = 30;

	private final int preselect;
	private BitmapFont font;
	/* stages 1..reached can be played; row 8 is Back */
	private int reached;
	private int selected;

	public LevelSelectScreen(GameApp app, int preselect) {
		super(app);
		this.preselect = preselect;
	}

	public void loadResources() throws IOException {
		font = new BitmapFont("/font/calibri20White");
	}

	public void reset() {
		// The save's stage is capped at 8, the number of rows.
		reached = Math.min(app.getSaveData().stage, 8);
		// The preselected stage is used only when it is unlocked; otherwise the cursor starts on
		// the highest reached stage, e.g. reached 5 gives selected 4 (Stage 5).
		if (preselect >= 1 && preselect <= reached)
			selected = preselect - 1;
		else
			selected = reached - 1;
	}

	public void update(long dt) {
	}

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, Screen.width, Screen.height);
		g.setColor(0x404040);
		// The highlight covers x 220 to 420, centred on the text at x 320, on the selected row.
		g.fillRect(220, TOP + selected * ROW, 200, ROW);
		for (int i = 0; i < 8; i++)
			font.drawString(g, "Stage " + (i + 1) + (i < reached ? "" : " locked"), 320, TOP + i * ROW + 4, Graphics.TOP | Graphics.HCENTER);
		font.drawString(g, "Back", 320, TOP + 8 * ROW + 4, Graphics.TOP | Graphics.HCENTER);
	}

	public void keyPressed(int gameAction, int keyCode) {
		if (gameAction == Canvas.UP) {
			if (selected > 0)
				selected--;
		} else if (gameAction == Canvas.DOWN) {
			// Row 8 is Back, so the cursor stops there.
			if (selected < 8)
				selected++;
		} else if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == 103 || keyCode == 71) {
			choose();
		}
	}

	public void pointerReleased(int x, int y) {
		if (y < TOP)
			return;
		// A tap at y 125 gives (125 - 60) / 30 = 2, Stage 3; x is not checked, and taps below Back
		// are ignored.
		int row = (y - TOP) / ROW;
		if (row > 8)
			return;
		selected = row;
		choose();
	}

	private void choose() {
		if (selected < reached) {
			int stage = selected + 1;
			app.prepareLoading();
			// The loading screen is told the stage before the Game is requested; going Back resets
			// it to 0.
			app.getLoadingScreen().stage = stage;
			setScreen(new Game(app, stage));
		} else if (selected == 8) {
			app.getLoadingScreen().stage = 0;
			setScreen(new MainMenuScreen(app));
		}
	}
}
