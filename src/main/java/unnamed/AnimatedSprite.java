/*
 * Advances the sprite's frame each time the frame timer fires and counts full passes through the
 * sequence. Stop ends playback; pause can be undone with resume.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/* Sprite with timed frames: plays its frame sequence loopCount times (-1 = forever), then rests on the last frame. */
public class AnimatedSprite extends Sprite {
	private Timer frameTimer;
	private int loops;
	private int passes;
	private boolean playing = true;
	private boolean paused;
	private Rect bounds = new Rect();

	public AnimatedSprite(String path, int fw, int fh, long frameDelay) {
		this(load(path), fw, fh, frameDelay, -1);
	}

	public AnimatedSprite(String path, int fw, int fh, long frameDelay, int loopCount) {
		this(load(path), fw, fh, frameDelay, loopCount);
	}

	public AnimatedSprite(Image img, int fw, int fh, long frameDelay) {
		this(img, fw, fh, frameDelay, -1);
	}

	public AnimatedSprite(Image img, int fw, int fh, long frameDelay, int loopCount) {
		super(img, fw, fh);
		frameTimer = new Timer(frameDelay);
		loops = loopCount;
	}

	/**
	 * Wraps IOException in an unchecked exception, so the path constructors need no throws clause.
	 */
	private static Image load(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			throw new RuntimeException("cannot load " + path + ": " + e.getMessage());
		}
	}

	public void update(long deltaMs) {
		if (!playing || paused) {
			return;
		}
		if (!frameTimer.tick(deltaMs)) {
			return;
		}
		// For example, a 4-frame sequence with loops = 2 wraps after frame 3 the first time
		// (passes 1) and stops on frame 3 the second time (passes 2).
		int i = getFrame() + 1;
		if (i >= getFrameSequenceLength()) {
			passes++;
			if (loops >= 0 && passes >= loops) {
				playing = false;
				return;
			}
			i = 0;
		}
		setFrame(i);
	}

	public void restart() {
		setFrame(0);
		passes = 0;
		frameTimer.start();
		playing = true;
		paused = false;
	}

	public void stop() {
		playing = false;
		paused = false;
	}

	/**
	 * Unlike restart, this does not change playing or paused, so a stopped sprite stays stopped.
	 */
	public void reset() {
		setFrame(0);
		passes = 0;
		frameTimer.start();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setLoopCount(int n) {
		loops = n;
		passes = 0;
		// Changing the loop count resumes a sprite that had finished.
		playing = true;
	}

	public void setFrameDelay(long ms) {
		frameTimer.setDelay(ms);
	}

	public int getPassCount() {
		return passes;
	}

	public Timer getTimer() {
		return frameTimer;
	}

	public Rect getBounds() {
		// Fills one reused Rect, so every caller gets the same object back.
		bounds.x = getX();
		bounds.y = getY();
		bounds.width = getWidth();
		bounds.height = getHeight();
		return bounds;
	}
}
