package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MaxHpPickup extends Pickup {
	
	public MaxHpPickup() {
		super(new AnimatedSprite("/battle/max-hp.png", 25, 33, 100));
		sprite.setVisible(false);
		timer.setDelay(6000 * 1000);
		timer.reset();
	}
	
	final void onCollide() {
		DebugLog.log("Collide MAX HP");
		if (game.stats.maxHp < 11) game.stats.maxHp += 2;
		game.stats.setFlash(false);
		game.stats.hp = game.stats.maxHp;
		game.stats.hudMode = 0;
		game.stats.refresh();
	}

	final void onLeave() {
			
	}
	
	public final void paint(Graphics g) {
		sprite.setPosition(x - camera.getX(), y - camera.getY());
		sprite.paint(g);
	}
	
	public final void update() {
		super.update();
		sprite.stop();
	}

}
