/*
 * Plays the coin-get animation at a chosen point. setCoinCenter stores the corner position and
 * restarts the clip, update advances it by the elapsed time, and render paints it only while it is
 * still playing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite2 implements Updatable {

	private int coinX, coinY;


	AnimatedSprite coinAnimation;
	
	public Sprite2 () {
		try {
			// create animation
			coinAnimation = new AnimatedSprite(Image.createImage("/battle/coin-get-animated.png"), 40, 45, 100, 1);
			coinAnimation.resume();
		} catch (IOException e) {
			// If the image fails to load, the error is only printed and coinAnimation stays null.
			e.printStackTrace();
		}
	}

	
	public final void setCoinCenter ( int x, int y ) {
		// The center is turned into a corner position; for example, a center of (100, 100) gives
		// (80, 76).
		coinX = x-20;
		coinY = y-24;

		coinAnimation.restart();
	}
	

	public final void update ( long dt ) {
		coinAnimation.update(dt);
	}
	
	public final void render ( Graphics g ) {
		if ( coinAnimation.isPlaying() ) {
			coinAnimation.paint(g);
		}
	}

	public final int getX() {
		return coinX;
	}

	public final int getY() {
		return coinY;
	}
	
	/**
	 * Moves only the animation; coinX and coinY keep the values set by setCoinCenter.
	 */
	public final void setPosition(int x, int y) {
		coinAnimation.setPosition(x, y);
	}

}
