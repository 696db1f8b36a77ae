package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A level item built by ItemManager from the level data. x, y are the world
 * top-left; the sprite is placed in screen coordinates by setPosition.
 */
public abstract class Actor implements Updatable {
	AnimatedSprite sprite;
	int x;
	int y;
	Game game;
	/** Still present: not collected (for PiggyBank, not broken). */
	boolean visible;
	/** Collected by touching (every item but the piggy bank). */
	boolean hitTestable;
	private Rect box = new Rect();

	public Actor(int type, AnimatedSprite sprite, int x, int y) {
		this.sprite = sprite;
		this.x = x;
		this.y = y;
		visible = true;
		// Type 1 is never collected by touching.
		hitTestable = type != 1;
	}

	public void init(Game game) {
		this.game = game;
	}

	void update(long t) {
		sprite.update(t);
	}

	public void paint(Graphics g) {
		sprite.paint(g);
	}

	public void paintEffect(Graphics g) {
	}

	/**
	 * playerBox must be in world coordinates, because the box is built from x and y, not from the
	 * sprite's screen position. An item is collected at most once until reset.
	 */
	public void checkHit(Rect playerBox) {
		if (!visible) return;
		box.x = x;
		box.y = y;
		box.width = sprite.getWidth();
		box.height = sprite.getHeight();
		if (playerBox.intersects(box)) {
			// Cleared before collect, so collect already sees this item as gone.
			visible = false;
			collect();
		}
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setPosition(int x, int y) {
		// Only the sprite moves; x and y keep the world position.
		sprite.setPosition(x, y);
	}

	public void reset() {
		visible = true;
		sprite.setFrame(0);
	}

	/** The player's attack hit the item. */
	public abstract void onHit();

	/** The player touched the item: give the reward. */
	public abstract void collect();

	/** Show the item as already gone, without a reward. */
	public abstract void destroy();
}
