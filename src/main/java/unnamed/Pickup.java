package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A dropped item: it pops out with a velocity, falls back to the line it was
 * spawned on, is picked up on touch and goes back to its pool. The sprite's
 * visibility is the "in play" flag.
 */
public abstract class Pickup {
	AnimatedSprite sprite;
	Timer timer;
	Game game;
	Camera camera;
	int x;
	int y;
	private int vx;
	private int vy;
	private int groundY;
	private Rect box = new Rect();

	public Pickup(AnimatedSprite s) {
		sprite = s;
		// If this timer elapses before the player touches the pickup, it leaves play without a
		// reward.
		timer = new Timer(5000);
	}

	void init(Game game) {
		this.game = game;
		camera = game.camera;
	}

	void spawn(int x, int y, int vx, int vy) {
		this.x = x;
		this.y = y;
		groundY = y;
		this.vx = vx;
		this.vy = vy;
		sprite.setVisible(true);
		sprite.restart();
		timer.start();
	}

	public void update(long t) {
		if (!sprite.isVisible()) return;
		sprite.update(t);
		// Moves per update, not per time: with vy -5 it rises 15 px over five updates, then falls
		// back to groundY. Spawned with vy >= 0 at groundY, it stays still.
		if (vy < 0 || y < groundY) {
			x += vx;
			y += vy;
			vy += 1;
			if (y >= groundY) {
				y = groundY;
				vx = 0;
				vy = 0;
			}
		}
		box.x = x;
		box.y = y;
		box.width = sprite.getWidth();
		box.height = sprite.getHeight();
		if (game.player.world.getHitBox().intersects(box)) {
			// The reward is given before the pickup returns to its pool.
			consume();
			reset();
		} else if (timer.tick(t)) {
			reset();
		}
	}

	public void paint(Graphics g) {
		sprite.setPosition(x - camera.getX(), y - camera.getY());
		sprite.paint(g);
	}

	/** Leaves play without a reward. */
	public void reset() {
		sprite.setVisible(false);
		timer.stop();
		returnToPool();
	}

	public void pause() {
		timer.pause();
		sprite.pause();
	}

	public void resume() {
		timer.resume();
		sprite.resume();
	}

	/** Gives the reward when touched. */
	abstract void consume();

	/** Returns the pickup to its pool. */
	abstract void returnToPool();
}
