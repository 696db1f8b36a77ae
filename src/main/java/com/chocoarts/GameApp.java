/*
 * Runs the game as a MIDlet with a frame loop of about 30 fps on its own thread. Each frame, while
 * holding one shared lock, the loop updates the current screen, handles an exit request, finishes
 * a completed background load, starts any pending screen switch and paints. A switch always passes
 * through the loading screen. The target's resources load on a separate thread, and the target
 * becomes current either at once or after the loading screen's finish step and an advance() call.
 * Canvas key and pointer events reach the current screen under the same lock. One looping music
 * player and one effect player are kept at a time.
 */
package com.chocoarts;

import com.mon.SaveData;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import unnamed.DebugLog;
import unnamed.PlayerActor;
import unnamed.ProfileData;
import unnamed.Screen;
import unnamed.SplashScreen;
import unnamed.StageLoader;

/*
 * The MIDlet: a full-screen canvas, the frame loop, screen switching through
 * the loading screen, sound, the save game and the store.
 */
public final class GameApp extends MIDlet implements Runnable {
	/* 0 = sound on, 1 = sound off */
	public int soundMode;
	/* first argument of StageLoader.create; nothing sets it */
	public int mode = 0;
	/* the store, created by the main menu's first update */
	public StageLoader store;
	/* the store UI is on top */
	public boolean storeVisible;
	/* paid good in progress: 0 none, 1 skip level, 2 three credits, 5..8 coin packs */
	public int pendingPurchase;
	public int nextState;

	/**
	 * Shared by the frame loop and the canvas event callbacks, so input never reaches a screen
	 * while it is halfway through an update or a switch.
	 */
	private final Object lock = new Object();
	private SaveData saveData;
	private ProfileData loading;
	private AppCanvas canvas;

	private Screen current;
	private Screen requested;
	/**
	 * Screen whose resources are loading; while it is non-null, no new switch starts.
	 */
	private Screen loadTarget;
	/**
	 * Written by the loader thread and read by the loop thread, so it must be volatile.
	 */
	private volatile boolean loadFinished;
	private boolean finishShown;
	private boolean advanceRequested;

	private Thread loopThread;
	/**
	 * Cleared by pauseApp or destroyApp from the platform thread to stop the loop.
	 */
	private volatile boolean running;
	/**
	 * startApp runs again after each pause, so the one-time setup is guarded.
	 */
	private boolean started;

	private Player music;
	private Player effect;
	/**
	 * Base of the wall-clock fallback used by getElapsedTime when the music gives no media time.
	 */
	private long musicStart = System.currentTimeMillis();

	protected void startApp() {
		if (!started) {
			started = true;
			saveData = new SaveData();
			saveData.load();
			PlayerActor.sharedCount = saveData.coins;

			loading = new ProfileData(this);
			// A failure here is logged and startup continues, so the loading screen may lack its
			// resources.
			try {
				loading.loadResources();
			} catch (IOException e) {
				DebugLog.log("Loading screen resources: " + e);
				e.printStackTrace();
			}

			canvas = new AppCanvas();
			canvas.setFullScreenMode(true);
			Display.getDisplay(this).setCurrent(canvas);

			// The splash screen is only requested; the first frames switch to it through the
			// loading screen like any other screen.
			requestScreen(new SplashScreen(this));
		}
		running = true;
		// Each start makes a new thread. The loop tests loopThread == me, so a thread left from an
		// earlier start quits once it has been replaced.
		loopThread = new Thread(this);
		loopThread.start();
	}

	protected void pauseApp() {
		stopSound();
		running = false;
	}

	protected void destroyApp(boolean unconditional) {
		stopSound();
		running = false;
	}

	public void run() {
		Thread me = Thread.currentThread();
		long last = System.currentTimeMillis();
		while (running && loopThread == me) {
			long now = System.currentTimeMillis();
			// dt is the time from the previous frame start, sleep included.
			frame(now - last);
			last = now;
			long spent = System.currentTimeMillis() - now;
			try {
				// A frame budget of 33 ms: a frame that took 10 ms sleeps 23 ms, one that took 40
				// ms sleeps 1 ms, so the thread always yields.
				Thread.sleep(Math.max(1, 33 - spent));
			} catch (InterruptedException e) {
			}
		}
	}

	/* One loop step: update, exit, finished load, pending switch, paint. */
	public void frame(long dt) {
		synchronized (lock) {
			if (current != null) {
				// Each step catches Throwable on its own, so an error in one screen method is
				// logged and the loop keeps running.
				try {
					current.update(dt);
				} catch (Throwable t) {
					logError("update", t);
				}
				// Checked right after update. Returning skips the load, switch and paint steps and
				// also skips the flush.
				if (current.exitRequested) {
					destroyApp(true);
					notifyDestroyed();
					return;
				}
			}

			// When the load is done, a loading screen with stage 0 hands over at once. Otherwise
			// the first such frame runs onFinishLoad once, and later frames wait for advance()
			// before showing the target.
			if (loadTarget != null && loadFinished) {
				try {
					if (loading.stage == 0) {
						show(loadTarget);
					} else if (!finishShown) {
						finishShown = true;
						loading.onFinishLoad();
					} else if (advanceRequested) {
						show(loadTarget);
					}
				} catch (Throwable t) {
					logError("show", t);
				}
			}

			// A request made during a load waits here until show() clears loadTarget.
			if (requested != null && loadTarget == null) {
				try {
					startSwitch();
				} catch (Throwable t) {
					logError("switch", t);
				}
			}

			if (current != null && canvas != null) {
				try {
					current.paint(canvas.graphics());
				} catch (Throwable t) {
					logError("paint", t);
				}
			}
		}
		/* outside the lock: flushGraphics waits for the event thread, which may wait for the lock */
		if (canvas != null) {
			canvas.flushGraphics();
		}
	}

	/* Deferred switch: the first request wins until it is started. */
	public void requestScreen(Screen next) {
		if (requested == null) {
			requested = next;
		}
	}

	private void startSwitch() {
		// The request is taken and cleared first, so a new requestScreen call can queue the next
		// switch.
		final Screen next = requested;
		requested = null;
		if (current != null) {
			current.hide();
		}
		loading.reset();
		current = loading;
		advanceRequested = false;
		finishShown = false;
		// The flags are reset before loadTarget is set and before the thread starts, so a stale
		// true from the previous load cannot end this one early.
		loadFinished = false;
		loadTarget = next;
		new Thread() {
			public void run() {
				try {
					next.loadResources();
				} catch (Throwable t) {
					logError("loadResources", t);
				}
				// Set even when loadResources throws, so a failed load still hands over to its
				// screen.
				loadFinished = true;
			}
		}.start();
	}

	private void show(Screen next) {
		// Clearing loadTarget re-enables startSwitch; reset() runs before the screen becomes
		// current.
		loadTarget = null;
		loadFinished = false;
		advanceRequested = false;
		next.reset();
		current = next;
	}

	/* A key or tap after "press any key" on the loading screen. */
	public void advance() {
		advanceRequested = true;
	}

	public Screen getScreen() {
		return current;
	}

	public SaveData getSaveData() {
		return saveData;
	}

	public ProfileData getLoadingScreen() {
		return loading;
	}

	/* Before a new Game or the ending: free the music and memory. */
	public void prepareLoading() {
		stopSound();
		System.gc();
	}

	public int getKeyStates() {
		// Needs the canvas, which exists only after the first startApp.
		return canvas.getKeyStates();
	}

	/* The store UI; the stand-in draws nothing. */
	public void paintStore(Graphics g) {
	}

	public void playSound(String name) {
		playSound(name, false, 1);
	}

	/* loop: a music track replacing the current one; otherwise an effect played count times. */
	public void playSound(String name, boolean loop, int count) {
		if (loop) {
			// The music is closed and its clock restarted even with sound off, so getElapsedTime
			// still counts from this track's start.
			closeMusic();
			musicStart = System.currentTimeMillis();
		}
		if (soundMode == 1) {
			return;
		}
		if (!loop) {
			// Only one effect plays at a time; a new effect cuts off the previous one.
			closeEffect();
		}
		Player p = null;
		try {
			InputStream in = getClass().getResourceAsStream("/sound/" + name + ".wav");
			if (in == null) {
				DebugLog.log("Sound not found: " + name);
				return;
			}
			p = Manager.createPlayer(in, "audio/x-wav");
			p.realize();
			p.prefetch();
			// A loop count of -1 makes MMAPI repeat without end.
			p.setLoopCount(loop ? -1 : count);
			p.start();
			if (loop) {
				music = p;
			} else {
				effect = p;
			}
		} catch (Throwable t) {
			DebugLog.log("Sound " + name + " failed: " + t);
			// A player that failed part way is closed and is never stored.
			close(p);
		}
	}

	public void stopSound() {
		closeMusic();
		closeEffect();
	}

	/* Media time of the music track in microseconds. */
	public long getElapsedTime() {
		if (music != null) {
			try {
				long t = music.getMediaTime();
				// A negative media time (MMAPI's TIME_UNKNOWN) falls through to the wall clock,
				// converted from ms to µs: 2.5 s since musicStart gives 2,500,000.
				if (t >= 0) {
					return t;
				}
			} catch (Throwable t) {
			}
		}
		return (System.currentTimeMillis() - musicStart) * 1000;
	}

	private void closeMusic() {
		Player p = music;
		// The field is cleared before closing, so it never holds a closed player.
		music = null;
		close(p);
	}

	private void closeEffect() {
		Player p = effect;
		effect = null;
		close(p);
	}

	private static void close(Player p) {
		if (p == null) {
			return;
		}
		try {
			// A failed stop is ignored so that close is still tried.
			p.stop();
		} catch (Throwable t) {
		}
		try {
			p.close();
		} catch (Throwable t) {
			DebugLog.log("Sound close failed: " + t);
		}
	}

	private static void logError(String step, Throwable t) {
		DebugLog.log("GameApp " + step + ": " + t);
		t.printStackTrace();
	}

	private final class AppCanvas extends GameCanvas {
		AppCanvas() {
			// false keeps key events going to keyPressed and keyReleased instead of suppressing
			// them.
			super(false);
		}

		Graphics graphics() {
			return getGraphics();
		}

		/**
		 * getGameAction throws IllegalArgumentException for an invalid key code; 0 then means no
		 * game action.
		 */
		private int action(int keyCode) {
			try {
				return getGameAction(keyCode);
			} catch (IllegalArgumentException e) {
				return 0;
			}
		}

		protected void keyPressed(int keyCode) {
			// The game action is resolved before the lock is taken.
			int gameAction = action(keyCode);
			synchronized (lock) {
				try {
					if (current != null) current.keyPressed(gameAction, keyCode);
				} catch (Throwable t) {
					logError("keyPressed", t);
				}
			}
		}

		protected void keyReleased(int keyCode) {
			int gameAction = action(keyCode);
			synchronized (lock) {
				try {
					if (current != null) current.keyReleased(gameAction, keyCode);
				} catch (Throwable t) {
					logError("keyReleased", t);
				}
			}
		}

		protected void pointerPressed(int x, int y) {
			synchronized (lock) {
				try {
					if (current != null) current.pointerPressed(x, y);
				} catch (Throwable t) {
					logError("pointerPressed", t);
				}
			}
		}

		protected void pointerReleased(int x, int y) {
			synchronized (lock) {
				try {
					if (current != null) current.pointerReleased(x, y);
				} catch (Throwable t) {
					logError("pointerReleased", t);
				}
			}
		}

		protected void pointerDragged(int x, int y) {
			synchronized (lock) {
				try {
					// A drag is passed to the screen as pointerMoved.
					if (current != null) current.pointerMoved(x, y);
				} catch (Throwable t) {
					logError("pointerMoved", t);
				}
			}
		}
	}
}
