/*
 * Base behaviour for battle enemies that move on the tile map and are driven by a per-frame update
 * and paint pair. After respawn an entry animation plays first; after that each tick advances the
 * subclass animation and AI until the enemy is marked dying. While dying, the exit animation
 * plays, then an idol image rises and on its first frame rolls a random drop of potions and coins;
 * the death timer then calls restart to bring the enemy back. takeHit pushes the enemy away from
 * its target and stuns it, and updateCollision reports contact with that target. freeze suspends
 * all updates.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class Enemy extends BodyMover implements Updatable {
	protected final Game		game;
	public boolean				stunned;
	public boolean				dying;
	public boolean				wasHit;
	public int					startX;
	public int					startY;
	public int					health;
	protected boolean			falling;
	protected AnimatedSprite	hurtSprite;
	protected Timer				walkTimer;
	protected int				facing;
	protected Timer				stunTimer;
	protected boolean			collided;
	public Timer				deathTimer;
	public Stage				target;
	AnimatedSprite				outSprite;
	private AnimatedSprite		inSprite;
	private Image				idolImage;
	private boolean				initialized;
	private int					lastFrame;
	private boolean				frozen;
	private int					idolTicks;
	private int					idolX;
	private int					idolY;
	private Rect				aheadBox;
	/**
	 * Scratch fields reused by takeHit, hasGroundAhead, isOnScreen and setPosition so that no
	 * locals are allocated per frame; hasGroundAhead and isOnScreen both overwrite spriteX.
	 */
	private int					myLeft;
	private int					targetLeft;
	private int					push;
	private int					spriteWidth;
	private int					spriteHeight;
	private AnimatedSprite		sprite;
	private int					initialFacing;
	private int					aheadColumn;
	private int					spriteY;
	private int					spriteX;
	
	public Enemy(final Game game, final Stage body, final int id, final int variant, final int duration) {
		super(body, game.tileMap, game.tileMap.solidColumns, game.tileMap.blockingColumns);
		this.falling = true;
		this.walkTimer = new Timer(30L);
		this.aheadBox = new Rect();
		this.deathTimer = new Timer(32500L);
		try {
			outSprite = new AnimatedSprite(Image.createImage("/battle/enemies-out.png"), 96, 61, 200L, 1);
			inSprite = new AnimatedSprite(Image.createImage("/battle/enemies-in.png"), 60, 61, 200L, 1);
			outSprite.resume();
			inSprite.resume();
			idolImage = Image.createImage("/battle/enemies-out-idol.png");
			inSprite.resume();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		this.game = game;
		this.initialFacing = 1;
		this.facing = this.initialFacing;
		this.stunTimer = new Timer(800L);
		// Both timers start idle; only the shown reset code stops them again.
		this.stunTimer.stop();
		this.deathTimer.stop();
	}
	
	public void update(final long deltaTime) {
		if (frozen) {
			// Do nothing, we are frozen.
			return;
		}
		// While the entry animation runs, only it advances and the body logic waits.
		if (inSprite.isPlaying()) {
			inSprite.update(deltaTime);
		}
		else {
			if (!dying) {
				// On the first tick after the entry animation, the body's animations are paused
				// once; resetBattle clears the flag, so this repeats after each respawn.
				if (!initialized) {
					this.pauseAll();
					initialized = true;
				}
				if (stunned && hurtSprite != null) {
					hurtSprite.update(deltaTime);
				}
				// A position outside every room of the tile map counts as a death, so an enemy
				// that falls out of the map is recycled.
				if (game.tileMap.findRoom(world.x, world.y) == -1) {
					dying = true;
				}
				updateAnimation(deltaTime);
				updateAi();
			}
			else {
				// When the death timer fires, restart puts the enemy back at its start point and
				// replays the entry animation.
				if (deathTimer.tick(deltaTime)) {
					restart();
				}
				else {
					outSprite.update(deltaTime);
				}
			}
		}
	}
	
	public abstract void updateAnimation(long deltaTime);
	
	public final void restart() {
		this.initialized = false;
		this.inSprite.restart();
		// The entry sprite must be restarted before resetBattle so that update sees it playing on
		// the next tick.
		resetBattle();
	}
	
	public void resetBattle() {
		this.world.x = this.startX;
		this.world.y = this.startY;
		// Every respawn begins with 5 health, whatever health the enemy had when it died.
		this.health = 5;
		this.dying = false;
		this.stunned = false;
		this.wasHit = false;
		this.collided = false;
		this.stunTimer.stop();
		this.frozen = false;
		this.falling = true;
		this.initialized = false;
		this.walkTimer.reset();
		this.deathTimer.stop();
		this.facing = initialFacing;
		this.lastFrame = 0;
		this.world.state = -1;
		if (hurtSprite != null) {
			hurtSprite.reset();
		}
	}
	
	public abstract void updateAi();
	
	public final boolean isOnScreen() {
		spriteX = world.getSprite().getX();
		spriteY = world.getSprite().getY();
		// The screen-space box is widened on the left, so x = -70 still counts as visible and -71
		// does not.
		return spriteX >= -70 && spriteX <= Screen.width - 10 && spriteY > -50 && spriteY < Screen.height;
	}
	
	public final boolean isLevelWithPlayer() {
		// Bottom edges within 2 pixels count as level; with the player's bottom at 100, an enemy
		// bottom of 102 passes and 103 fails.
		if (Math.abs(world.y + world.getSprite().getHeight() - game.player.getBottomY()) < 3) {
			return true;
		}
		return false;
	}
	
	public void paint(final Graphics g) {
		// During entry frames 0 and 1 only the entry sprite is drawn; later entry frames fall
		// through, so the body is drawn and the entry sprite is painted again on top at the end.
		if (inSprite.isPlaying() && inSprite.getFrame() <= 1) {
			inSprite.paint(g);
			return;
		}
		if (!dying) {
			if (stunned && hurtSprite != null) {
				if (this.world.facing == 0) {
					hurtSprite.setTransform(Sprite.TRANS_MIRROR);
				}
				else {
					hurtSprite.setTransform(Sprite.TRANS_NONE);
				}
				// The hurt sprite is aligned to the body's bottom edge, so a taller or shorter
				// hurt frame stays on the same floor line.
				hurtSprite.setPosition(world.getSprite().getX(), world.getSprite().getY() + world.getSprite().getHeight() - hurtSprite.getHeight());
				hurtSprite.paint(g);
			}
			else {
				world.paint(g);
			}
		}
		else {
			if (dying) {
				if (outSprite.isPlaying()) {
					outSprite.paint(g);
					// While the exit animation plays, the idol is kept at the body's centre and
					// its tick count is zeroed, so the drop is rolled on the first paint after the
					// animation ends.
					idolX = world.x + world.getOffsetX() + world.getWidth() / 2;
					idolY = world.y + world.getOffsetY() + world.getHeight() / 2;
					idolTicks = 0;
				}
				else if (idolY > world.y + 5) {
					// A player missing more than 3 health widens the roll from 0..13 to 0..20,
					// which makes the potion-heavy cases 14 to 20 reachable.
					final boolean tough = game.player.maxHealth - game.player.health > 3;
					if (idolTicks == 0) {
						int r = Game.random.nextInt(tough ? 21 : 14);
						// On stage 1 a roll of 20 becomes 19, so the two-potion drop is given
						// instead of the MP potion.
						if (r == 20 && game.stage == 1) {
							r--;
						}
						// Every drop spawns 11 pixels above the enemy's feet at the idol's x
						// position, with its own initial velocity.
						final int feetY = world.y + world.getSprite().getHeight();
						// Rolls 0 and 1 drop nothing, and rolls 13 and 14 drop coins only when the
						// coin booster is owned; the booster also adds a pair of coins to several
						// potion drops.
						switch (r) {
							case 11:
							case 12: {
								game.items.spawnPotion(idolX, feetY - 11, 0, -7);
								if (game.saveData.coinBoosterBought) {
									game.coins.spawnCoin(idolX, feetY - 11, -8, -5);
									game.coins.spawnCoin(idolX, feetY - 11, 8, -5);
									break;
								}
								break;
							}
							case 6:
							case 7:
							case 8: {
								game.coins.spawnCoin(idolX, feetY - 11, -5, -7);
								game.coins.spawnCoin(idolX, feetY - 11, 5, -7);
								break;
							}
							case 2:
							case 3:
							case 4:
							case 5: {
								if (game.saveData.coinBoosterBought) {
									game.coins.spawnCoin(idolX, feetY - 11, -5, -5);
									game.coins.spawnCoin(idolX, feetY - 11, 5, -5);
									break;
								}
								game.coins.spawnCoin(idolX, feetY - 11, 0, -7);
								break;
							}
							case 13:
							case 14: {
								if (game.saveData.coinBoosterBought) {
									game.coins.spawnCoin(idolX, feetY - 11, -8, -5);
									game.coins.spawnCoin(idolX, feetY - 11, 8, -5);
									break;
								}
								break;
							}
							case 20: {
								game.items.spawnMpPotion(idolX, feetY - 11, 0, -7);
								if (game.saveData.coinBoosterBought) {
									game.coins.spawnCoin(idolX, feetY - 11, -8, -5);
									game.coins.spawnCoin(idolX, feetY - 11, 8, -5);
									break;
								}
								break;
							}
							case 15:
							case 16: {
								game.items.spawnPotion(idolX, feetY - 11, -5, -7);
								game.coins.spawnCoin(idolX, feetY - 11, 5, -7);
								break;
							}
							case 17:
							case 18: {
								game.coins.spawnCoin(idolX, feetY - 11, -5, -7);
								game.items.spawnPotion(idolX, feetY - 11, 5, -7);
								break;
							}
							case 19: {
								game.items.spawnPotion(idolX, feetY - 11, -5, -7);
								game.items.spawnPotion(idolX, feetY - 11, 5, -7);
								if (game.saveData.coinBoosterBought) {
									game.coins.spawnCoin(idolX, feetY - 11, -8, -5);
									game.coins.spawnCoin(idolX, feetY - 11, 8, -5);
									break;
								}
								break;
							}
							case 9: {
								game.coins.spawnCoin(idolX, feetY - 11, 0, -7);
								game.coins.spawnCoin(idolX, feetY - 11, -6, -7);
								game.coins.spawnCoin(idolX, feetY - 11, 6, -7);
								break;
							}
							case 10: {
								game.coins.spawnCoin(idolX, feetY - 11, -8, -5);
								game.coins.spawnCoin(idolX, feetY - 11, 8, -5);
								game.coins.spawnCoin(idolX, feetY - 11, -5, -7);
								game.coins.spawnCoin(idolX, feetY - 11, 5, -7);
								break;
							}
						}
					}
					// The idol rises one pixel every third frame.
					if (idolTicks++ % 3 == 0) {
						idolY--;
					}
					// The idol is converted to screen space by subtracting the camera position,
					// and anchor 3 centres it on that point.
					g.drawImage(idolImage, idolX - game.camera.getX(), idolY - game.camera.getY(), 3);
				}
			}
		}
		// Painted last so that the entry animation overlaps the body.
		if (this.inSprite.isPlaying()) {
			this.inSprite.paint(g);
		}
	}
	
	public final void pauseAll() {
		this.world.stopAll();
		// The walk timer keeps running even though the body's animations are stopped.
		this.walkTimer.resume();
		if (hurtSprite != null) {
			hurtSprite.stop();
		}
	}
	
	public final void updateCollision() {
		// Contact is reported only on the single tick in which the body animation changes into
		// frame 3 while overlapping the target and not stunned; staying on frame 3 does not report
		// it again.
		if (lastFrame != world.getSprite().getFrame() && world.getSprite().collidesWith(target.getSprite(), true) && !stunned && world.getSprite().getFrame() == 3) {
			collided = true;
		}
		else {
			collided = false;
		}
		lastFrame = world.getSprite().getFrame();
	}
	
	/**
	 * Hits are ignored once dying or at zero health; health may go below zero. The push is 11
	 * minus half the gap between the two hit boxes, and it is capped at 11. For example, with the
	 * target's left at 100 and width 30 and this enemy's left at 140, the gap is 10 and the push
	 * is 6 to the right; a gap of 22 or more gives no push.
	 */
	public final void takeHit(final int damage) {
		if (!dying && health > 0) {
			myLeft = world.x + world.getOffsetX();
			targetLeft = target.x + target.getOffsetX();
			if (myLeft + world.getWidth() / 2 - (targetLeft + target.getWidth() / 2) > 0) {
				push = 11 - (myLeft - targetLeft - target.getWidth()) / 2;
				if (push > 11) {
					moveHorizontally(11);
				}
				else if (push > 0) {
					moveHorizontally(push);
				}
			}
			else {
				push = 11 - (targetLeft - myLeft - world.getWidth()) / 2;
				if (push > 11) {
					moveHorizontally(-11);
				}
				else if (push > 0) {
					moveHorizontally(-push);
				}
			}
			this.health -= damage;
			this.falling = true;
			this.stunned = true;
			this.stunTimer.start();
			// The body animation is rewound and the hurt animation restarted, so the stun always
			// plays from its first frame.
			this.world.getSprite().reset();
			if (hurtSprite != null) {
				hurtSprite.restart();
			}
			this.wasHit = true;
		}
	}
	
	public final void flipDirection() {
		// facing is kept at +1 or -1, and the world facing is kept in step as 1 or 0.
		this.facing = -this.facing;
		if (this.facing < 0) {
			this.world.setFacing(0);
		}
		else {
			this.world.setFacing(1);
		}
	}
	
	/**
	 * direction uses the world's convention, 0 or 1; the method flips only when it differs from
	 * the current facing.
	 */
	final void turnToward(final int direction) {
		if (direction == 0 && this.facing > 0) {
			flipDirection();
		}
		else if (direction == 1 && this.facing < 0) {
			flipDirection();
		}
	}
	
	/**
	 * The probe box is the current hit box moved down 8 pixels. Its left edge picks the tile
	 * column, plus one when direction is positive; for example, with 16-pixel tiles, x 40 gives
	 * column 2, or column 3 moving right. The result is true when a recorded edge row in that
	 * column spans the box's bottom edge. A column outside the map gives false.
	 */
	protected final boolean hasGroundAhead(final int depth, final int direction) {
		spriteX = this.world.getOffsetX();
		this.aheadBox.x = spriteX + this.world.x;
		this.aheadBox.y = this.world.hitBoxes[this.world.entryIndex].y + this.world.y + 8;
		this.aheadBox.width = this.world.hitBoxes[this.world.entryIndex].width;
		this.aheadBox.height = this.world.hitBoxes[this.world.entryIndex].height;
		aheadColumn = this.aheadBox.x / tileMap.tileWidth;
		aheadColumn += ((direction > 0) ? 1 : 0);
		if (aheadColumn >= 0 && aheadColumn < tileMap.columns) {
			this.probe.x = aheadColumn * tileMap.tileWidth;
			if (this.edgeRows[aheadColumn] != null) {
				for (int j = 0; j < this.edgeRows[aheadColumn].length; ++j) {
					this.probe.y = this.edgeRows[aheadColumn][j] * tileMap.tileHeight;
					if (this.probe.y + this.probe.height > this.aheadBox.y + this.aheadBox.height && this.probe.y <= this.aheadBox.y + this.aheadBox.height) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public final int getX() {
		return world.getX();
	}
	
	public final int getY() {
		return world.getY();
	}
	
	public final void setPosition(final int dstX, final int dstY) {
		sprite = world.getSprite();
		spriteWidth = sprite.getWidth();
		spriteHeight = sprite.getHeight();
		if (inSprite.isPlaying()) {
			// The entry sprite is placed with its left edge 20 pixels left of the body's centre
			// and its top 60 pixels above the body's bottom.
			inSprite.setPosition(dstX + spriteWidth / 2 - 20, dstY + spriteHeight - 60);
		}
		if (outSprite.isPlaying()) {
			// The exit sprite is centred on the body using its 61-pixel frame height.
			outSprite.setPosition(dstX + spriteWidth / 2 - outSprite.getWidth() / 2, dstY + spriteHeight / 2 - 61 / 2);
		}
		world.moveTo(dstX, dstY);
	}
	
	public final void freeze() {
		frozen = true;
		pauseAll();
	}
	
	public final void unfreeze() {
		// Only the flag is cleared; animations halted by freeze are not restarted here.
		frozen = false;
	}
}
