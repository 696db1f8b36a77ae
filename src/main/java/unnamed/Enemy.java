package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class Enemy extends BodyMover implements Updatable {
	protected final Game		game;
	public boolean				attacking;
	public boolean				dying;
	public boolean				wasHit;
	public int					startX;
	public int					startY;
	public int					health;
	protected boolean			dirty;
	protected AnimatedSprite	effectSprite;
	protected Timer				attackTimer;
	protected int				facing;
	protected Timer				attackDelay;
	protected boolean			collided;
	public Timer				deathTimer;
	public Stage				target;
	AnimatedSprite				outSprite;
	private AnimatedSprite		inSprite;
	private Image				idolImage;
	private boolean				initialized;
	private int					lastFrame;
	private boolean				frozen;
	private int					shotCounter;
	private int					shotX;
	private int					shotY;
	private Rect				hitBox2;
	private int					myLeft;
	private int					targetLeft;
	private int					push;
	private int					spriteWidth;
	private int					spriteHeight;
	private AnimatedSprite		sprite;
	private int					initialFacing;
	private int					tileIndex2;
	private int					tempY;
	private int					tempX;
	
	public Enemy(final Game context, final Stage body, final int type, final int frameCount, final int duration) {
		super(body, context.tileMap, context.tileMap.solidColumns, context.tileMap.blockingColumns);
		this.dirty = true;
		this.attackTimer = new Timer(30L);
		this.hitBox2 = new Rect();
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
		this.game = context;
		this.initialFacing = 1;
		this.facing = this.initialFacing;
		this.attackDelay = new Timer(800L);
		this.attackDelay.stop();
		this.deathTimer.stop();
	}
	
	public void update(final long deltaTime) {
		if (frozen) {
			// Do nothing, we are frozen.
			return;
		}
		if (inSprite.isPlaying()) {
			inSprite.update(deltaTime);
		}
		else {
			if (!dying) {
				if (!initialized) {
					this.pauseAll();
					initialized = true;
				}
				if (attacking && effectSprite != null) {
					effectSprite.update(deltaTime);
				}
				if (game.tileMap.findRoom(world.x, world.y) == -1) {
					dying = true;
				}
				updateAnimation(deltaTime);
				updateAi();
			}
			else {
				if (deathTimer.tick(deltaTime)) {
					restart();
				}
				else {
					outSprite.update(deltaTime);
				}
			}
		}
	}
	
	public abstract void updateAnimation(long p0);
	
	public final void restart() {
		this.initialized = false;
		this.inSprite.restart();
		resetBattle();
	}
	
	public void resetBattle() {
		this.world.x = this.startX;
		this.world.y = this.startY;
		this.health = 5;
		this.dying = false;
		this.attacking = false;
		this.wasHit = false;
		this.collided = false;
		this.attackDelay.stop();
		this.frozen = false;
		this.dirty = true;
		this.initialized = false;
		this.attackTimer.reset();
		this.deathTimer.stop();
		this.facing = initialFacing;
		this.lastFrame = 0;
		this.world.state = -1;
		if (effectSprite != null) {
			effectSprite.reset();
		}
	}
	
	public abstract void updateAi();
	
	public final boolean isOnScreen() {
		tempX = world.getSprite().getX();
		tempY = world.getSprite().getY();
		return tempX >= -70 && tempX <= Screen.width - 10 && tempY > -50 && tempY < Screen.height;
	}
	
	public final boolean isOnGround() {
		if (Math.abs(world.y + world.getSprite().getHeight() - game.player.getBottomY()) < 3) {
			return true;
		}
		return false;
	}
	
	public void paint(final Graphics g) {
		if (inSprite.isPlaying() && inSprite.getFrame() <= 1) {
			inSprite.paint(g);
			return;
		}
		if (!dying) {
			if (attacking && effectSprite != null) {
				if (this.world.facing == 0) {
					effectSprite.setTransform(Sprite.TRANS_MIRROR);
				}
				else {
					effectSprite.setTransform(Sprite.TRANS_NONE);
				}
				effectSprite.setPosition(world.getSprite().getX(), world.getSprite().getY() + world.getSprite().getHeight() - effectSprite.getHeight());
				effectSprite.paint(g);
			}
			else {
				world.paint(g);
			}
		}
		else {
			if (dying) {
				if (outSprite.isPlaying()) {
					outSprite.paint(g);
					shotX = world.x + world.getOffsetX() + world.getWidth() / 2;
					shotY = world.y + world.getOffsetY() + world.getHeight() / 2;
					shotCounter = 0;
				}
				else if (shotY > world.y + 5) {
					final boolean tough = game.player.maxHealth - game.player.health > 3;
					if (shotCounter == 0) {
						int r = Game.random.nextInt(tough ? 21 : 14);
						if (r == 20 && game.stage == 1) {
							r--;
						}
						final int shotY2 = world.y + world.getSprite().getHeight();
						switch (r) {
							case 11:
							case 12: {
								game.items.spawnPotion(shotX, shotY2 - 11, 0, -7);
								if (game.saveData.coinBoosterBought) {
									game.coins.spawnEffect(shotX, shotY2 - 11, -8, -5);
									game.coins.spawnEffect(shotX, shotY2 - 11, 8, -5);
									break;
								}
								break;
							}
							case 6:
							case 7:
							case 8: {
								game.coins.spawnEffect(shotX, shotY2 - 11, -5, -7);
								game.coins.spawnEffect(shotX, shotY2 - 11, 5, -7);
								break;
							}
							case 2:
							case 3:
							case 4:
							case 5: {
								if (game.saveData.coinBoosterBought) {
									game.coins.spawnEffect(shotX, shotY2 - 11, -5, -5);
									game.coins.spawnEffect(shotX, shotY2 - 11, 5, -5);
									break;
								}
								game.coins.spawnEffect(shotX, shotY2 - 11, 0, -7);
								break;
							}
							case 13:
							case 14: {
								if (game.saveData.coinBoosterBought) {
									game.coins.spawnEffect(shotX, shotY2 - 11, -8, -5);
									game.coins.spawnEffect(shotX, shotY2 - 11, 8, -5);
									break;
								}
								break;
							}
							case 20: {
								game.items.spawnMpPotion(shotX, shotY2 - 11, 0, -7);
								if (game.saveData.coinBoosterBought) {
									game.coins.spawnEffect(shotX, shotY2 - 11, -8, -5);
									game.coins.spawnEffect(shotX, shotY2 - 11, 8, -5);
									break;
								}
								break;
							}
							case 15:
							case 16: {
								game.items.spawnPotion(shotX, shotY2 - 11, -5, -7);
								game.coins.spawnEffect(shotX, shotY2 - 11, 5, -7);
								break;
							}
							case 17:
							case 18: {
								game.coins.spawnEffect(shotX, shotY2 - 11, -5, -7);
								game.items.spawnPotion(shotX, shotY2 - 11, 5, -7);
								break;
							}
							case 19: {
								game.items.spawnPotion(shotX, shotY2 - 11, -5, -7);
								game.items.spawnPotion(shotX, shotY2 - 11, 5, -7);
								if (game.saveData.coinBoosterBought) {
									game.coins.spawnEffect(shotX, shotY2 - 11, -8, -5);
									game.coins.spawnEffect(shotX, shotY2 - 11, 8, -5);
									break;
								}
								break;
							}
							case 9: {
								game.coins.spawnEffect(shotX, shotY2 - 11, 0, -7);
								game.coins.spawnEffect(shotX, shotY2 - 11, -6, -7);
								game.coins.spawnEffect(shotX, shotY2 - 11, 6, -7);
								break;
							}
							case 10: {
								game.coins.spawnEffect(shotX, shotY2 - 11, -8, -5);
								game.coins.spawnEffect(shotX, shotY2 - 11, 8, -5);
								game.coins.spawnEffect(shotX, shotY2 - 11, -5, -7);
								game.coins.spawnEffect(shotX, shotY2 - 11, 5, -7);
								break;
							}
						}
					}
					// The idol rises one pixel every third frame.
					if (shotCounter++ % 3 == 0) {
						shotY--;
					}
					g.drawImage(idolImage, shotX - game.camera.getX(), shotY - game.camera.getY(), 3);
				}
			}
		}
		if (this.inSprite.isPlaying()) {
			this.inSprite.paint(g);
		}
	}
	
	public final void pauseAll() {
		this.world.stopAll();
		this.attackTimer.resume();
		if (effectSprite != null) {
			effectSprite.stop();
		}
	}
	
	public final void updateCollision() {
		if (lastFrame != world.getSprite().getFrame() && world.getSprite().collidesWith(target.getSprite(), true) && !attacking && world.getSprite().getFrame() == 3) {
			collided = true;
		}
		else {
			collided = false;
		}
		lastFrame = world.getSprite().getFrame();
	}
	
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
			this.dirty = true;
			this.attacking = true;
			this.attackDelay.start();
			this.world.getSprite().reset();
			if (effectSprite != null) {
				effectSprite.restart();
			}
			this.wasHit = true;
		}
	}
	
	public final void flipDirection() {
		this.facing = -this.facing;
		if (this.facing < 0) {
			this.world.setFacing(0);
		}
		else {
			this.world.setFacing(1);
		}
	}
	
	final void turnToward(final int direction) {
		if (direction == 0 && this.facing > 0) {
			flipDirection();
		}
		else if (direction == 1 && this.facing < 0) {
			flipDirection();
		}
	}
	
	protected final boolean isTileBlocked(final int i, final int speed) {
		tempX = this.world.getOffsetX();
		this.hitBox2.x = tempX + this.world.x;
		this.hitBox2.y = this.world.frames[this.world.frameIndex].y + this.world.y + 8;
		this.hitBox2.width = this.world.frames[this.world.frameIndex].width;
		this.hitBox2.height = this.world.frames[this.world.frameIndex].height;
		tileIndex2 = this.hitBox2.x / tileMap.tileWidth;
		tileIndex2 += ((speed > 0) ? 1 : 0);
		if (tileIndex2 >= 0 && tileIndex2 < tileMap.columns) {
			this.probe.x = tileIndex2 * tileMap.tileWidth;
			if (this.edgeRows[tileIndex2] != null) {
				for (int j = 0; j < this.edgeRows[tileIndex2].length; ++j) {
					this.probe.y = this.edgeRows[tileIndex2][j] * tileMap.tileHeight;
					if (this.probe.y + this.probe.height > this.hitBox2.y + this.hitBox2.height && this.probe.y <= this.hitBox2.y + this.hitBox2.height) {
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
			inSprite.setPosition(dstX + spriteWidth / 2 - 20, dstY + spriteHeight - 60);
		}
		if (outSprite.isPlaying()) {
			outSprite.setPosition(dstX + spriteWidth / 2 - outSprite.getWidth() / 2, dstY + spriteHeight / 2 - 61 / 2);
		}
		world.moveTo(dstX, dstY);
	}
	
	public final void freeze() {
		frozen = true;
		pauseAll();
	}
	
	public final void unfreeze() {
		frozen = false;
	}
}
