/*
 * Holds an animated sprite loaded from the grinder image, along with references to the level's
 * tile map and player body. The constructor stores the given point shifted by 20 on both axes.
 * setPosition moves only the sprite, so getX and getY keep the constructor's values.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Grinder implements Updatable {
	
	public AnimatedSprite sprite;

	private int grinderY;

	int grinderX;

	private TileMap levelMap;
	Stage playerRef;
	
	public Grinder ( int x, int y, Game level ) throws IOException {
		levelMap = level.tileMap;
		playerRef = level.player.world;
		
		// create animation
		this.sprite = new AnimatedSprite(Image.createImage("/battle/grinder.png"), 46, 46, 15);
		// set center
		this.grinderX = x-20;
		this.grinderY = y-20;
	}
	
	public final int getX() {
		return grinderX;
	}

	public final int getY() {
		return grinderY;
	}
	
	public final void setPosition(int x, int y) {
		sprite.setPosition(x, y);
	}

}
