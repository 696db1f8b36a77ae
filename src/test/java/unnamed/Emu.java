package unnamed;

import com.chocoarts.GameApp;
import javax.microedition.midlet.MIDletStateChangeException;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Test helper: one headless MicroEmulator per JVM running GameApp. Keys and taps go through the
 * emulator's display to the game's canvas. Tests either let GameApp's own loop run, or stop it
 * (pauseLoop) and step frames themselves with app.frame(33).
 */
final class Emu {
	/**
	 * Raw key codes sent through the display's keyPressed; the negative values stay apart from
	 * character keys such as '9'.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static final long FRAME = 33;
	static GameApp app;
	private static boolean paused;

	/**
	 * Synchronized and guarded by the null check, so every test class in the JVM shares one
	 * emulator and one GameApp.
	 */
	static synchronized GameApp start() throws Exception {
		if (app == null) {
			Thread t = new Thread() {
				public void run() {
					Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "640", "360",
							"com.chocoarts.GameApp" });
				}
			};
			// Daemon, so the emulator thread does not keep the JVM alive once the tests finish.
			t.setDaemon(true);
			t.start();
			// A single 20 s budget covers both waits: the MIDlet appearing and its first screen
			// showing.
			long end = System.currentTimeMillis() + 20000;
			while (!(MIDletBridge.getCurrentMIDlet() instanceof GameApp)) {
				if (System.currentTimeMillis() > end) throw new IllegalStateException("GameApp did not start");
				Thread.sleep(50);
			}
			app = (GameApp) MIDletBridge.getCurrentMIDlet();
			// startApp has run once the first screen shows
			while (app.getScreen() == null || display() == null) {
				if (System.currentTimeMillis() > end) throw new IllegalStateException("GameApp did not show a screen");
				Thread.sleep(20);
			}
		}
		return app;
	}

	/* Stops GameApp's own loop (as the device pausing the MIDlet does): frames are then stepped by the test. */
	static GameApp pauseLoop() throws Exception {
		start();
		if (!paused) {
			MIDletBridge.getMIDletAccess(app).pauseApp();
			paused = true;
			// Gives GameApp's loop thread time to see the pause before the test starts stepping
			// frames itself.
			Thread.sleep(100);
		}
		return app;
	}

	static void resumeLoop() throws MIDletStateChangeException {
		if (paused) {
			MIDletBridge.getMIDletAccess(app).startApp();
			paused = false;
		}
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(app).getDisplayAccess();
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) app.frame(FRAME);
	}

	/* Waits until the emulator's event thread has delivered the keys and taps sent so far. */
	static void settle() {
		// The one-element array serves as both the lock and the flag the event-thread Runnable
		// sets.
		final boolean[] done = new boolean[1];
		synchronized (done) {
			display().getDisplay().callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						done[0] = true;
						done.notify();
					}
				}
			});
			// The flag is checked under the lock, so an early notify is not lost; the 5 s timeout
			// only re-checks and never gives up.
			try {
				while (!done[0]) done.wait(5000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/* Key down for n frames (stepped), then up. */
	static void hold(int code, int n) {
		display().keyPressed(code);
		settle();
		frames(n);
		display().keyReleased(code);
		settle();
	}

	/* One key press and release with a frame between, stepped. */
	static void press(int code) {
		hold(code, 1);
		// The extra frame lets the release take effect before any following press.
		frames(1);
	}

	static void tap(int x, int y) {
		display().pointerPressed(x, y);
		settle();
		frames(1);
		display().pointerReleased(x, y);
		settle();
		frames(1);
	}

	/* Waits, under GameApp's own loop, until the current screen is of the class. */
	static Screen waitScreen(Class c, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (c.isInstance(app.getScreen())) return app.getScreen();
			Thread.sleep(30);
		}
		throw new AssertionError("expected " + c.getName() + ", screen is " + app.getScreen());
	}

	/* Switches to a screen through GameApp and waits until it shows, pressing a key at "press any key". */
	static Screen go(Screen next) throws InterruptedException {
		app.requestScreen(next);
		return through(next.getClass(), next);
	}

	/* Waits for the next screen of the class to show, pressing a key at "press any key". */
	static Screen through(Class c) throws InterruptedException {
		return through(c, null);
	}

	private static Screen through(Class c, Screen want) throws InterruptedException {
		Screen old = app.getScreen();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Screen s = app.getScreen();
			// With a wanted instance only that object counts; otherwise any new screen of the
			// class, other than the one showing at entry, counts.
			if (want != null ? s == want : s != old && c.isInstance(s)) return s;
			// a switch the screen itself asked for first wins: ask again once it has shown
			if (want != null && !(s instanceof ProfileData)) app.requestScreen(want);
			// While paused, nothing advances unless a frame is stepped here, and the switch would
			// never happen.
			if (paused) app.frame(FRAME);
			// "press any key" once the loading screen (of a stage) has loaded
			ProfileData loading = app.getLoadingScreen();
			// Stage 0 marks the loading screen used for menus, which is passed without a key
			// press.
			if (app.getScreen() == loading && loading.stage != 0) {
				display().keyPressed(FIRE);
				display().keyReleased(FIRE);
				settle();
			}
			Thread.sleep(20);
		}
		throw new AssertionError("expected " + c.getName() + ", screen is " + app.getScreen());
	}

	/* Stage n through the loading screen, with the loop paused and the intro dialog closed. */
	static Game stage(int n) throws Exception {
		pauseLoop();
		app.getLoadingScreen().stage = n;
		Game game = (Game) go(new Game(app, n));
		frames(2);
		while (game.dialogPanel.visible) press(FIRE);
		frames(2);
		return game;
	}
}
