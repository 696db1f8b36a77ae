package unnamed;

import com.chocoarts.GameApp;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* Test helper: one headless MicroEmulator per JVM running GameApp; keys go through the emulator's display. */
final class Emu {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	private static GameApp app;

	static synchronized GameApp start() throws Exception {
		if (app == null) {
			Thread t = new Thread() {
				public void run() {
					Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "640", "360",
							"com.chocoarts.GameApp" });
				}
			};
			t.setDaemon(true);
			t.start();
			long end = System.currentTimeMillis() + 20000;
			while (!(MIDletBridge.getCurrentMIDlet() instanceof GameApp)) {
				if (System.currentTimeMillis() > end) throw new IllegalStateException("GameApp did not start");
				Thread.sleep(50);
			}
			app = (GameApp) MIDletBridge.getCurrentMIDlet();
		}
		return app;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(app).getDisplayAccess();
	}

	static void press(int code) throws InterruptedException {
		display().keyPressed(code);
		Thread.sleep(80);
		display().keyReleased(code);
		Thread.sleep(80);
	}

	static void hold(int code, long ms) throws InterruptedException {
		display().keyPressed(code);
		Thread.sleep(ms);
		display().keyReleased(code);
	}

	static void tap(int x, int y) throws InterruptedException {
		display().pointerPressed(x, y);
		Thread.sleep(60);
		display().pointerReleased(x, y);
		Thread.sleep(60);
	}

	/* Waits until the current screen is of the class, and returns it. */
	static Screen waitScreen(Class c, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Screen s = app.getScreen();
			if (c.isInstance(s)) return s;
			Thread.sleep(30);
		}
		throw new AssertionError("expected " + c.getName() + ", screen is " + app.getScreen());
	}

	/* Switches to a screen through GameApp, as a screen does, and waits for it (any loading key pressed). */
	static Screen go(Screen next, Class c) throws InterruptedException {
		app.requestScreen(next);
		return through(c);
	}

	/* Waits for a screen of the class, pressing a key at the loading screen's "press any key". */
	static Screen through(Class c) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			Screen s = app.getScreen();
			if (c.isInstance(s) && s != null) return s;
			if (s instanceof ProfileData) press(FIRE);
			Thread.sleep(50);
		}
		throw new AssertionError("expected " + c.getName() + ", screen is " + app.getScreen());
	}
}
