/*
 * A health pickup drawn with a six-frame, 17 by 17 animation that replays every 4 seconds;
 * collecting it plays the potion sound and adds one potion to the player.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HpPickup extends Actor {
	private Timer flashTimer = new Timer(4000);
	
	public HpPickup(int x, int y) throws IOException {
		super(5, new AnimatedSprite(Image.createImage("/battle/hp-animation.png"), 17, 17, 80, 1), x, y);
		sprite.setFrameSequence(new int[] {0, 1, 2, 3, 4, 5, 0});
		sprite.restart();
	}
	
	public final void setPosition(int x, int y) {
		super.setPosition(x, y);
	}
	
	final void update(long delta) {
		super.update(delta);
		// flashTimer fires after 4000 ms of summed delta and restarts the animation from its first
		// frame.
		if (flashTimer.tick(delta)) sprite.restart();
	}
	
	public final void paint(Graphics g) {
		if (visible) {
			sprite.paint(g);
		}
	}

	public final void onHit() {		
	}

	public final void destroy() {
		
	}
	
	public final void collect() {
		game.app.playSound("potion", false, 1);
		game.player.potions++;
	}
	
}
