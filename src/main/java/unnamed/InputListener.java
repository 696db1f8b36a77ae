package unnamed;

import com.chocoarts.GameApp;

/*
 * Store callback: the store UI is shown or hidden (MainMenuScreen paints it
 * and forwards input to it while it is visible).
 */
public final class InputListener {
	private final GameApp app;

	public InputListener(GameApp app) {
		this.app = app;
	}

	public void onStoreVisible(boolean visible) {
		app.storeVisible = visible;
	}
}
