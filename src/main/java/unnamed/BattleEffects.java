/*
 * Holds nine combat effect sprites and runs one at a time, chosen by effectType in setEffect. Each
 * frame the caller is expected to call placeEffects with the hero's screen position, then update
 * to advance the active sprite, then paintEffects to draw it. Sprint (type 2) also runs the run
 * sprite at index 1. The star and bullet-proof sprites (7, 8) are placed from stored world
 * coordinates minus the camera, and type 9 keeps them going without starting anything new.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Animated visual effects shown during the hero combat phase.
 */
public final class BattleEffects {
	/**
	 * The effect type is used directly as the index, so types 0 to 8 pick a sprite and 9 is
	 * handled separately.
	 */
	private final AnimatedSprite[] effects;
	private final PlayerActor player;
	private final Stage hero;
	private final Camera camera;
	private int effectType;
	private int upX;
	private int upY;
	private int hyperJumpOffsetX;
	private int starX;
	private int starY;
	private boolean facingLeft;
	private Game game;

	public BattleEffects(Game game, PlayerActor player) {
		this.game = game;
		this.player = player;
		camera = game.camera;
		hero = player.world;
		effects = new AnimatedSprite[] {
				game.loadAnim("/battle/effect-range.png"),
				new AnimatedSprite("/battle/effect-run.png", 24, 15, 100L),
				new AnimatedSprite("/battle/effect-sprint.png", 39, 37, 120L),
				new AnimatedSprite("/battle/effect-rem.png", 34, 6, 120L),
				new AnimatedSprite("/battle/effect-up.png", 25, 38, 165L),
				new AnimatedSprite("/battle/effect-down.png", 36, 18, 80L),
				new AnimatedSprite("/battle/effect-hyperjump.png", 28, 40, 80L),
				new AnimatedSprite("/battle/effect-star.png", 37, 52, 70L),
				new AnimatedSprite("/battle/effect-bullet-proof.png", 31, 30, 66L)
		};
		// Only skins 1 and 2 replace the sprint sheet; any other value keeps the default one.
		if (game.saveData.skinIndex != 0) {
			if (game.saveData.skinIndex == 2) {
				effects[2] = game.loadAnim("/battle/BLUE/effect-sprint.png");
			} else if (game.saveData.skinIndex == 1) {
				effects[2] = game.loadAnim("/battle/BLACK/effect-sprint.png");
			}
		}
		// These five effects play once; the other sprites keep their own loop setting.
		effects[4].setLoopCount(1);
		effects[5].setLoopCount(1);
		effects[7].setLoopCount(1);
		effects[8].setLoopCount(1);
		effects[6].setLoopCount(1);
		for (int i = effects.length - 1; i >= 0; i--) {
			effects[i].reset();
		}
	}

	/** Reloads the sprint sprite for the current color variant. */
	public final void refreshSprintSprite() {
		// A failed load is ignored, so the previous sprint sprite stays in use.
		try {
			if (game.saveData.skinIndex == 0) {
				effects[2] = game.loadAnim("/battle/effect-sprint.png");
			} else if (game.saveData.skinIndex == 2) {
				effects[2] = game.loadAnim("/battle/BLUE/effect-sprint.png");
			} else if (game.saveData.skinIndex == 1) {
				effects[2] = game.loadAnim("/battle/BLACK/effect-sprint.png");
			}
		} catch (Exception ignored) { }
	}

	public final void setEffect(int effectType) {
		this.effectType = effectType;
		// 9 keeps the star and bullet-proof effects running on their own
		if (this.effectType == 9) {
			return;
		}
		facingLeft = hero.facing == 0;
		// Every sprite is reset before the chosen one restarts, so switching effects drops
		// whatever was running before.
		for (int i = effects.length - 1; i >= 0; i--) {
			effects[i].reset();
		}
		effects[this.effectType].setTransform(facingLeft ? AnimatedSprite.TRANS_MIRROR : AnimatedSprite.TRANS_NONE);
		effects[this.effectType].restart();
		switch (this.effectType) {
			case 1:
				break;
			case 2:
				effects[1].setTransform(facingLeft ? AnimatedSprite.TRANS_MIRROR : AnimatedSprite.TRANS_NONE);
				effects[1].restart();
				break;
			case 3:
				break;
			case 4:
				// The up effect is anchored in world space when it starts, so it stays put as the
				// hero moves. For example, with hero.x = 100 facing left, upX = 122 and it is
				// drawn at 122 - camera x - 10.
				upX = hero.x + (facingLeft ? 22 : 8);
				upY = hero.y + 10;
				break;
			case 5:
				break;
			case 6:
				if (facingLeft) {
					hyperJumpOffsetX = 17;
				} else {
					hyperJumpOffsetX = 4;
				}
				break;
		}
	}

	public final void startStar(int worldX, int worldY) {
		// Stores the top-left corner so the sprite is centred on the given world point.
		starX = worldX - effects[7].getWidth() / 2;
		starY = worldY - effects[7].getHeight() / 2;
		setEffect(7);
	}

	public final void startBulletProof(int worldX, int worldY) {
		starX = worldX - effects[8].getWidth() / 2;
		starY = worldY - effects[8].getHeight() / 2;
		setEffect(8);
	}

	public final void update(long deltaMillis) {
		if (effectType == 9) {
			if (effects[7].isPlaying()) {
				effects[7].update(deltaMillis);
			}
			if (effects[8].isPlaying()) {
				effects[8].update(deltaMillis);
			}
			return;
		}
		// The run sprite started alongside sprint has to advance too, or it would freeze on its
		// first frame.
		if (effectType == 2) {
			effects[1].update(deltaMillis);
		}
		effects[effectType].update(deltaMillis);
	}

	/**
	 * Stops every sprite but leaves effectType as it was.
	 */
	final void resetAll() {
		for (int i = effects.length - 1; i >= 0; i--) {
			effects[i].stop();
		}
	}

	public final void paintEffects(Graphics g) {
		if (effectType == 9) {
			if (effects[7].isPlaying()) {
				effects[7].paint(g);
			}
			if (effects[8].isPlaying()) {
				effects[8].paint(g);
			}
			return;
		}
		switch (effectType) {
			case 2: {
				// Both sprites are drawn only while sprint plays, with the run sprite on top.
				if (effects[effectType].isPlaying()) {
					effects[2].paint(g);
					effects[1].paint(g);
				}
				break;
			}
			case 4: {
				// The up and hyperjump effects are hidden while the hero falls; hyperjump is drawn
				// without an isPlaying check.
				if (!player.falling) {
					if (effects[4].isPlaying()) {
						effects[4].paint(g);
					}
				}
				break;
			}
			case 6: {
				if (!player.falling) {
					effects[6].paint(g);
				}
				break;
			}
			default: {
				if (effects[effectType].isPlaying()) {
					effects[effectType].paint(g);
				}
				break;
			}
		}
	}

	/**
	 * heroX and heroY are screen coordinates; only the world-anchored effects subtract the camera.
	 */
	final void placeEffects(int heroX, int heroY) {
		switch (effectType) {
			case 0:
				effects[0].setPosition(heroX - 4, heroY + 5);
				break;
			case 1:
				effects[1].setPosition(heroX + (facingLeft ? 28 : -9), heroY + 22);
				break;
			case 2:
				effects[1].setPosition(heroX + (facingLeft ? 33 : -9), heroY + 20);
				effects[2].setPosition(heroX + (facingLeft ? 11 : -1), heroY - 1);
				break;
			case 3:
				effects[3].setPosition(heroX + (facingLeft ? 11 : 5), heroY + 23);
				break;
			case 4:
				effects[4].setPosition(upX - camera.getX() + (facingLeft ? -10 : 0), upY - camera.getY() - 8);
				break;
			case 5:
				effects[5].setPosition(heroX + (facingLeft ? 5 : -7), heroY + 24);
				break;
			case 6:
				if (!player.falling) {
					effects[6].setPosition(heroX + hyperJumpOffsetX, heroY + 14);
				}
				break;
		}
		// The star and bullet-proof sprites are repositioned on every call, whatever the type, so
		// they follow the camera while type 9 runs.
		effects[7].setPosition(starX - camera.getX(), starY - camera.getY());
		effects[8].setPosition(starX - camera.getX(), starY - camera.getY());
	}
}
