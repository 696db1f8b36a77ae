/*
 * An animated sprite that draws its current frame four times, rotated 0, 90, 180 and 270 degrees,
 * around a stored point to form a ring.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Lantern extends AnimatedSprite {
	private int x;
	private int y;
	
	public Lantern(Image image, int frameWidth, int frameHeight, long frameInterval) {
		super(image, 22, 22, 80, -1);
	}
	
	/**
	 * Stores the ring's anchor; paintRing moves the sprite relative to it on every call.
	 */
	public final void setRingPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Leaves the sprite at the last rotation and position, so a plain paint afterwards draws the
	 * 270 degree copy.
	 */
	public final void paintRing(Graphics g) {
		setTransform(TRANS_NONE);
		setPosition(x, y);
		paint(g);
		setTransform(TRANS_ROT90);
		setPosition(x, y + getHeight());
		paint(g);
		setTransform(TRANS_ROT180);
		setPosition(x - getWidth(), y + getHeight());
		paint(g);
		setTransform(TRANS_ROT270);
		setPosition(x - getWidth(), y);
		paint(g);
	}
	
}
