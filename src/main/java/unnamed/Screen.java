package unnamed;

import com.chocoarts.GameApp;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;

/*
 * Base of every screen GameApp shows (the menus, the loading screen and Game).
 * The logical screen is 640x360.
 */
public abstract class Screen {
	public static final int width = 640;
	public static final int height = 360;

	protected final GameApp app;
	public boolean exitRequested;

	protected Screen(GameApp app) {
		this.app = app;
	}

	/* Once, on the loader thread, before the screen is first shown. */
	public void loadResources() throws IOException {
	}

	/* Each time the screen becomes current. */
	public void reset() {
	}

	public abstract void update(long dt);

	public abstract void paint(Graphics g);

	public void keyPressed(int gameAction, int keyCode) {
	}

	public void keyReleased(int gameAction, int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void pointerMoved(int x, int y) {
	}

	/* When the screen stops being current. */
	public void hide() {
	}

	public final void setScreen(Screen next) {
		app.requestScreen(next);
	}
}
