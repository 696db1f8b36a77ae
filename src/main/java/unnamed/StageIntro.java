/*
 * Between-stage screen. Each time it becomes current it saves the save data. It then paints the
 * coming stage number, or a cleared message above stage 8, along with the score, and waits for a
 * key or tap. That input prepares loading and starts a Game for stages up to 8; otherwise it opens
 * the ending ScreenTransition.
 */
package unnamed;

import com.chocoarts.GameApp;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;

/*
 * Shown after "Submit score": the next stage (9 = all cleared) and the score.
 * Saves the save game, then plays the next stage or the ending.
 */
public final class StageIntro extends Screen {
	private final int stage;
	private final int score;
	private BitmapFont font;

	public StageIntro(GameApp app, int stage, int score) {
		super(app);
		this.stage = stage;
		this.score = score;
	}

	public void loadResources() throws IOException {
		font = new BitmapFont("/font/calibri20White");
	}

	/**
	 * A failed save is only logged, and the player can still go on to the next screen.
	 */
	public void reset() {
		try {
			app.getSaveData().save();
		} catch (Exception e) {
			DebugLog.log("StageIntro: save failed: " + e);
		}
	}

	public void update(long dt) {
	}

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, Screen.width, Screen.height);
		if (stage <= 8)
			font.drawString(g, "Stage " + stage, 320, 120, Graphics.TOP | Graphics.HCENTER);
		else
			font.drawString(g, "All stages cleared!", 320, 120, Graphics.TOP | Graphics.HCENTER);
		font.drawString(g, "Score: " + score, 320, 170, Graphics.TOP | Graphics.HCENTER);
		font.drawString(g, "Press any key", 320, 300, Graphics.TOP | Graphics.HCENTER);
	}

	public void keyPressed(int gameAction, int keyCode) {
		choose();
	}

	public void pointerReleased(int x, int y) {
		choose();
	}

	private void choose() {
		app.prepareLoading();
		// Example: stage 9 skips Game and shows the ending, with the loading stage set to 0.
		if (stage <= 8) {
			app.getLoadingScreen().stage = stage;
			setScreen(new Game(app, stage));
		} else {
			app.getLoadingScreen().stage = 0;
			setScreen(new ScreenTransition(app, 2));
		}
	}
}
