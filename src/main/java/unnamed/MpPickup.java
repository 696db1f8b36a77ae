/*
 * A pickup that raises the player's maximum energy by one, refills energy to the new maximum,
 * replays the mana effect and sets hpSwitch to 1, where the max HP pickup sets 0.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MpPickup extends Actor {
	
	public MpPickup(int x, int y) throws IOException {
		// Frames are 25 by 33 pixels with an 80 ms interval.
		super(5, new AnimatedSprite(Image.createImage("/battle/max-mp.png"), 25, 33, 80, 1), x, y);
		sprite.restart();
	}
	
	public final void setPosition(int x, int y) {
		super.setPosition(x, y);
	}
	
	final void update(long delta) {
		super.update(delta);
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
		game.player.maxEnergy++;
		game.player.manaGetEffect.restart();
		game.player.energy = game.player.maxEnergy;
		game.player.hpSwitch = 1;
		game.player.collectItem();
	}
	
}
