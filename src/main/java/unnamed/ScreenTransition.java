/*
 * Black full-screen story screen whose behaviour depends on its type. Type 0 paints no text and
 * moves to the main menu on its first update. Type 1 shows the intro text, and any key or tap
 * starts stage 1 through the loading screen. Type 2 shows the ending text, and any input returns
 * to the main menu.
 */
package unnamed;

import com.chocoarts.GameApp;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;

/*
 * Story screens: 0 after the sound menu (leads straight to the main menu),
 * 1 after "new game" (then stage 1), 2 after stage 8 (then the main menu).
 */
public final class ScreenTransition extends Screen {
	private final int type;
	private BitmapFont font;

	public ScreenTransition(GameApp app, int type) {
		super(app);
		this.type = type;
	}

	public void loadResources() throws IOException {
		font = new BitmapFont("/font/calibri20White");
	}

	public void update(long dt) {
		if (type == 0) {
			// Loading stage 0 is set before each menu is requested; the stage 1 path sets the
			// level's number instead.
			app.getLoadingScreen().stage = 0;
			setScreen(new MainMenuScreen(app));
		}
	}

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, Screen.width, Screen.height);
		if (type == 1) {
			font.drawString(g, "Keto sets out to find Mary...", 320, 150, Graphics.TOP | Graphics.HCENTER);
			font.drawString(g, "Press any key", 320, 300, Graphics.TOP | Graphics.HCENTER);
		} else if (type == 2) {
			font.drawString(g, "The End", 320, 130, Graphics.TOP | Graphics.HCENTER);
			font.drawString(g, "Thank you for playing!", 320, 170, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void keyPressed(int gameAction, int keyCode) {
		choose();
	}

	public void pointerReleased(int x, int y) {
		choose();
	}

	private void choose() {
		if (type == 1) {
			// prepareLoading() runs before the loading stage is set and the Game is requested, the
			// same order GameListener and StageIntro use.
			app.prepareLoading();
			app.getLoadingScreen().stage = 1;
			setScreen(new Game(app, 1));
		} else if (type == 2) {
			app.getLoadingScreen().stage = 0;
			setScreen(new MainMenuScreen(app));
		}
	}
}
