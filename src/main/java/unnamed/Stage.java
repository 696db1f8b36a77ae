package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/*
 * The animated body of the player, of an enemy or of a boss: one sprite per look,
 * a state -> sprite map, a world position (x, y: top-left of the current sprite),
 * a screen position (moveTo) and one hit rectangle per state.
 */
public final class Stage {
	public AnimatedSprite[] sprites;
	public final Rect[] hitBoxes;
	public int spriteIndex;
	public int entryIndex;
	/**
	 * Starts at -1 so the first setState always applies its entry.
	 */
	public int state = -1;
	public int facing = 1;
	public int x;
	public int y;

	private final int[] spriteOf;
	private final int[][] seqOf;
	private final int[] loopsOf;
	private int sx;
	private int sy;
	private final Rect hit = new Rect();

	public Stage(int stateCount, Rect[] hitBoxes) {
		this.hitBoxes = hitBoxes;
		spriteOf = new int[stateCount];
		seqOf = new int[stateCount][];
		loopsOf = new int[stateCount];
		for (int i = 0; i < stateCount; i++) {
			// Unmapped states default to the loop count that mapLoop uses.
			loopsOf[i] = -1;
		}
	}

	public void mapLoop(int state, int sprite) {
		defineAnimation(state, sprite, null, -1);
	}

	public void mapOnce(int state, int sprite, int loops) {
		defineAnimation(state, sprite, null, loops);
	}

	public void defineAnimation(int state, int sprite, int[] seq) {
		defineAnimation(state, sprite, seq, -1);
	}

	public void defineAnimation(int state, int sprite, int[] seq, int loops) {
		spriteOf[state] = sprite;
		seqOf[state] = seq;
		loopsOf[state] = loops;
	}

	public void setState(int s) {
		// Repeating the current state does not restart its animation; setAnimation always does.
		if (s == state) {
			return;
		}
		state = s;
		apply(s);
	}

	/* Applies entry s without changing the logical state. */
	public void setAnimation(int s) {
		apply(s);
	}

	private void apply(int s) {
		// Read before the switch. The feet stay put: going from a 58 px to a 57 px sprite moves y
		// and the screen y down by 1.
		int oldH = getSprite().getHeight();
		entryIndex = s;
		spriteIndex = spriteOf[s];
		AnimatedSprite sp = getSprite();
		sp.setFrameSequence(seqOf[s]);
		sp.setLoopCount(loopsOf[s]);
		sp.setTransform(facing == 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
		sp.restart();
		// keep the feet in place
		int d = oldH - sp.getHeight();
		y += d;
		sy += d;
		// Each sprite keeps its own position, so the new one is given the current screen spot.
		sp.setPosition(sx, sy);
	}

	public void setFacing(int f) {
		facing = f;
		AnimatedSprite sp = getSprite();
		sp.setTransform(f == 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
		sp.setPosition(sx, sy);
	}

	public AnimatedSprite getSprite() {
		return sprites[spriteIndex];
	}

	public void update(long dt) {
		getSprite().update(dt);
	}

	public void paint(Graphics g) {
		getSprite().paint(g);
	}

	public void stopAll() {
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].stop();
		}
	}

	/* World position. */
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/* Screen position. */
	public void moveTo(int sx, int sy) {
		this.sx = sx;
		this.sy = sy;
		getSprite().setPosition(sx, sy);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int screenX() {
		return sx;
	}

	public int screenY() {
		return sy;
	}

	/**
	 * Sizes follow entryIndex, which setAnimation can set apart from state.
	 */
	public int getOffsetX() {
		return hitBoxes[entryIndex].x;
	}

	public int getOffsetY() {
		return hitBoxes[entryIndex].y;
	}

	public int getWidth() {
		return hitBoxes[entryIndex].width;
	}

	public int getHeight() {
		return hitBoxes[entryIndex].height;
	}

	/* World hit box of the current state (one reused Rect). */
	public Rect getHitBox() {
		// The same Rect is returned on every call; copy it before asking again.
		Rect r = hitBoxes[entryIndex];
		hit.x = x + r.x;
		hit.y = y + r.y;
		hit.width = r.width;
		hit.height = r.height;
		return hit;
	}
}
