/*
 * A pickup that raises the player's maximum health by 2 while it is below 11, refills health and
 * hides the HP icon; its animation is held still.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MaxHpPickup extends Pickup {
	
	public MaxHpPickup() {
		super(new AnimatedSprite("/battle/max-hp.png", 25, 33, 100));
		sprite.setVisible(false);
		// 6000 * 1000 gives a delay of 6,000,000 timer units.
		timer.setDelay(6000 * 1000);
		timer.reset();
	}
	
	final void consume() {
		DebugLog.log("Collide MAX HP");
		// A maximum of 9 goes to 11, while 11 or more stays as it is.
		if (game.player.maxHealth < 11) game.player.maxHealth += 2;
		game.player.setShowHpIcon(false);
		game.player.health = game.player.maxHealth;
		game.player.hpSwitch = 0;
		game.player.collectItem();
	}

	final void returnToPool() {
			
	}
	
	public final void paint(Graphics g) {
		sprite.setPosition(x - camera.getX(), y - camera.getY());
		sprite.paint(g);
	}
	
	public final void update(long t) {
		super.update(t);
		// Stopped after each update so the sprite stays on its current frame.
		sprite.stop();
	}

}
