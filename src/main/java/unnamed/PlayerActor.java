package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PlayerActor extends BodyMover implements Updatable {

	private static int[] KNOCKBACK_FRAMES;
	private static int[] FALL_FRAMES;
	private static int[] LAND_FRAMES;
	private static int[] KNOCKBACK_SPEEDS;
	private final Game battle;
	private final Enemy[] enemies;
	private final Actor[] obstacles;
	private final Camera stageView;
	private final int enemyCount;
	private final int obstacleCount;
	private AnimatedSprite playerSprite;
	private AnimatedSprite enemySprite;
	private final Lantern[] chargeEffects;
	private final AnimatedSprite circleEffect;
	private int chargeLevel;
	private Sprite hitEffect;
	private Image swordBeamImage;
	private final AnimatedSprite lifeGetEffect;
	public final AnimatedSprite manaGetEffect;
	private final Timer attackCooldown;
	private final Timer guardCooldown;
	private final Timer blinkCooldown;
	private final Timer tickCooldown;
	private final Timer bombCooldown = new Timer(1000L);
	private int knockbackFrames;
	private int wallet;
	private int idleTicks;
	private int chargeTicks;
	public int hitFlashTicks;
	private int lastFrame;
	private int velocityY;
	private int velocityX;
	public boolean needsUpdate;
	public boolean airborne;
	private boolean attackHeld;
	private boolean jumpQueued;
	private boolean facingLeft;
	private boolean grounded;
	private boolean hurt;
	private boolean guardUp;
	private boolean guardDown;
	private boolean animDone;
	public int health;
	public int maxHealth;
	public int lives;
	String livesText;
	public static int sharedCount;
	public int chargeUnlock;
	public int spareCount;
	public BattleEffects effects;
	private Timer deathEffectTimer;
	private Image maxHpImage;
	private Image maxMpImage;
	private Image maxHpUpImage;
	private Image maxMpUpImage;
	private AnimatedSprite itemGetEffect;
	public int hpSwitch;
	private int phase;
	private int phaseTicks;
	private AnimatedSprite swordEffect;
	private int anchorX;
	private int anchorY;
	private boolean mirrored;
	private AnimatedSprite bombEffect;
	public int skinIndex;
	private Image bombItemImage;
	private Image hpImage;
	private Timer bombUseTimer;
	private boolean showHpIcon;
	private int animFrame;
	private int verticalResult;
	private int moveDir;
	private boolean hitThisFrame;
	public Rect beamHitbox;
	public Rect beamRange;
	public int inputState;
	private int pendingKeys;
	private int previousState;
	private boolean doubleJumpReady;
	private boolean facingRight;
	private AnimatedSprite currentSprite;
	private boolean visible;
	private boolean keepFrame;
	private int bossX;
	private int bossY;
	private int beamLength;
	private int beamPhase;
	private boolean beamActive;
	private int bossFrame;
	private int[] startFrames;
	private int[] recoverFrames;
	private int[] beamFrames;
	private int groundY;
	public int potions;
	public int extraLives;
	public int bombs;
	private boolean needsReload;
	private boolean bombActive;
	private Enemy[] bombTargets;

	private PlayerActor(Game m, Camera b, Stage w, TileMap tm, Enemy[] enem) throws IOException {
		super(w, tm, tm.solidColumns, tm.blockingColumns);
		attackCooldown = new Timer(300L);
		guardCooldown = new Timer(200L);
		blinkCooldown = new Timer(20L);
		tickCooldown = new Timer(33L);
		needsUpdate = true;
		maxHealth = 7;
		lives = 1;
		livesText = "01";
		chargeUnlock = 1;
		spareCount = 1;
		deathEffectTimer = new Timer(3000L);
		phaseTicks = 0;
		skinIndex = 0;
		bombUseTimer = new Timer(600L);
		showHpIcon = false;
		moveDir = 0;
		beamHitbox = new Rect();
		beamRange = new Rect();
		visible = true;
		startFrames = new int[] { 0, 1, 2, 3, 4 };
		recoverFrames = new int[] { 4, 4, 4, 5, 6, 5, 6, 5, 6, 7, 8, 9 };
		beamFrames = new int[] { 10, 10, 10, 11, 12, 13, 12, 13, 12, 13, 14, 15, 16, 16, 16, 16, 16, 17, 18, 19, 20,
				20, 20, 20, 21, 22, 22, 22, 22 };
		needsReload = false;
		bombActive = false;

		this.attackCooldown.stop();
		this.velocityY = 5;
		this.stageView = b;
		this.battle = m;
		this.setLives(this.battle.saveData.lives);
		this.enemies = enem;
		this.enemyCount = enem.length;
		this.obstacles = this.battle.items.items;
		this.obstacleCount = this.obstacles.length;
		this.effects = new BattleEffects(this.battle, this);
		DebugLog.log("1");
		(this.swordEffect = new AnimatedSprite(Image.createImage("/battle/sword-effect.png"), 99, 51, 80L, 1))
				.setFrameSequence(new int[] { 0, 1, 2, 3, 4, 4, 4, 4 });
		this.swordEffect.stop();
		this.lifeGetEffect = new AnimatedSprite(Image.createImage("/battle/life-to-get.png"), 55, 65, 80L, 1);
		this.manaGetEffect = new AnimatedSprite(Image.createImage("/battle/mana-to-get.png"), 55, 65, 80L, 1);
		this.itemGetEffect = new AnimatedSprite(Image.createImage("/battle/effect-get-item.png"), 57, 57, 120L);
		DebugLog.log("2");
		this.lifeGetEffect.stop();
		this.manaGetEffect.stop();
		this.itemGetEffect.stop();
		this.circleEffect = new AnimatedSprite("/battle/circle-effect.png", 48, 48, 100L, 1);
		this.chargeEffects = new Lantern[] {
				new Lantern(Image.createImage("/battle/effect-charge-2.png"), 22, 22, 80L),
				new Lantern(Image.createImage("/battle/effect-charge-1.png"), 22, 22, 80L),
				new Lantern(Image.createImage("/battle/effect-charge-0.png"), 22, 22, 80L) };
		DebugLog.log("3");
		this.circleEffect.stop();
		this.maxHpImage = Image.createImage("/battle/max-hp.png");
		this.maxMpImage = Image.createImage("/battle/max-mp.png");
		this.maxHpUpImage = Image.createImage("/battle/max-hp-up.png");
		this.maxMpUpImage = Image.createImage("/battle/max-mp-up.png");
		this.swordBeamImage = Image.createImage("/battle/skill-sword.png");
		DebugLog.log("4");
		if (this.battle.saveData.skinIndex == 0) {
			DebugLog.log("5");
			this.hitEffect = this.battle.loadPlayerSprite("/battle/hitted.png");
		} else if (this.battle.saveData.skinIndex == 1) {
			this.hitEffect = this.battle.loadPlayerSprite("/battle/BLACK/hitted.png");
		} else if (this.battle.saveData.skinIndex == 2) {
			this.hitEffect = this.battle.loadPlayerSprite("/battle/BLUE/hitted.png");
		}
		DebugLog.log("6");
		this.bombCooldown.stop();
		this.bombEffect = new AnimatedSprite(Image.createImage("/effects/explosive.png"), 55, 50, 200L, 1);
		this.bombItemImage = Image.createImage("/battle/item-bomb.png");
		this.hpImage = Image.createImage("/battle/hp.png");
	}

	private void startFalling() {
		this.airborne = true;
		this.velocityX = 0;
		this.world.setState(4);
		this.world.getSprite().setFrameSequence(PlayerActor.LAND_FRAMES);
		this.world.getSprite().setLoopCount(-1);
		this.effects.setEffect(9);
	}

	public final void restart() {
		this.world.stopAll();
	}

	private void setFacingLeft(final boolean facingLeft) {
		this.facingLeft = facingLeft;
		this.knockbackFrames = 10;
	}

	private void checkHits(final boolean secondHalf) {
		this.playerSprite = this.world.getSprite();
		final int frame = this.playerSprite.getFrame();
		if (this.lastFrame != frame && ((!secondHalf && (frame == 3 || frame == 7 || frame == 11 || frame == 16))
				|| (secondHalf && (frame == 1 || frame == 5 || frame == 7 || frame == 12)))) {
			this.hitThisFrame = false;
			for (int index = 0; index < this.enemyCount; ++index) {
				this.enemySprite = this.enemies[index].world.getSprite();
				if (!this.enemies[index].dying && this.playerSprite.collidesWith(this.enemySprite, true)) {
					this.effects.startStar(
							this.enemies[index].world.x + this.enemies[index].world.getSprite().getWidth() / 2,
							this.enemies[index].world.y + this.enemies[index].world.getSprite().getHeight() / 2);
					int damage = 1;
					if (skinIndex == 1) {
						damage = 2;
					}
					this.enemies[index].takeHit(damage);
					this.guardDown = true;
					this.hitThisFrame = true;
					this.lastFrame = frame;
					this.battle.hud.flash();
				}
			}
			for (int index = 0; index < this.obstacleCount; ++index) {
				if (this.obstacles[index] instanceof PiggyBank && this.obstacles[index].visible
						&& this.playerSprite.collidesWith(this.obstacles[index].sprite, true)) {
					this.effects.startStar(this.obstacles[index].x + this.obstacles[index].sprite.getWidth() / 2,
							this.obstacles[index].y + this.obstacles[index].sprite.getHeight() / 2);
					this.obstacles[index].onHit();
					this.lastFrame = frame;
					this.guardDown = true;
					this.battle.hud.flash();
					this.hitThisFrame = true;
				}
			}
			if (this.battle.battleStage.damage(1)) {
				this.hitThisFrame = true;
				this.lastFrame = frame;
				this.guardDown = true;
			}
			if (this.hitThisFrame) {
				this.battle.app.playSound("slash");
			}
		}
	}

	private void checkBeam() {
		if (this.beamActive && this.beamLength == 293) {
			this.beamHitbox.x = this.bossX - this.stageView.getX() + (this.mirrored ? 0 : (-this.beamLength));
			this.beamHitbox.y = this.bossY - this.stageView.getY() - 65;
			this.beamHitbox.width = this.beamLength;
			this.beamHitbox.height = 131;
			if (this.beamPhase == 2) {
				this.beamHitbox.x = this.bossX - this.stageView.getX();
				this.beamHitbox.y = this.bossY - this.stageView.getY();
				this.beamHitbox.width = 131;
				this.beamHitbox.height = this.beamLength;
				this.beamRange.width = 198;
				this.beamRange.height = 200;
				this.beamRange.x = this.anchorX - 66 - this.stageView.getX();
				this.beamRange.y = this.anchorY - 80 - this.stageView.getY();
			}
			for (int index = 0; index < this.enemyCount; ++index) {
				this.enemySprite = this.enemies[index].world.getSprite();
				if (!this.enemies[index].dying && (this.beamHitbox.intersects(this.enemySprite.getBounds())
						|| this.beamRange.intersects(this.enemySprite.getBounds()))) {
					this.battle.specialEffect.spawn(
							this.enemies[index].world.x + this.enemies[index].world.getSprite().getWidth() / 2,
							this.enemies[index].world.y + this.enemies[index].world.getSprite().getHeight() / 2);
					this.enemies[index].takeHit(8);
					this.battle.hud.flash();
				}
			}
			if (this.battle.battleStage.damage(8)) {
				this.battle.hud.flash();
			}
		}
	}

	public final void update(final long n) {
		inputState = battle.app.getKeyStates() | pendingKeys;
		if (battle.inputLocked) {
			inputState = 0;
		}
		world.update(n);
		swordEffect.update(n);
		if (knockbackFrames > 0) {
			if (world.state == 4) {
				moveHorizontally(knockbackFrames / (facingLeft ? -2 : 2));
				knockbackFrames -= 2;
			} else if (world.state != 3) {
				moveHorizontally(knockbackFrames / (facingLeft ? -2 : 2));
				--knockbackFrames;
			} else {
				knockbackFrames = 0;
			}
			needsUpdate = true;
		} else {
			if ((inputState & 0x4) != 0) {
				switch (world.state) {
				case 0: {
					this.setFacing(true);
					break;
				}
				case 1:
				case 2: {
					if (world.facing != 0) {
						this.setIdle();
						break;
					}
					break;
				}
				}
			}
			if ((inputState & 0x20) != 0) {
				switch (world.state) {
				case 0: {
					this.setFacing(false);
					break;
				}
				case 1:
				case 2: {
					if (world.facing != 1) {
						this.setIdle();
						break;
					}
					break;
				}
				}
			}
			if ((inputState & 0x2) != 0) {
				switch (world.state) {
				case 1:
				case 0: {
					world.setState(9);
					this.jumpQueued = true;
					this.airborne = false;
					break;
				}
				case 2: {
					this.jumpQueued = true;
					this.airborne = false;
					this.recover();
					break;
				}
				case 4: {
					if (this.jumpQueued && !this.attackHeld) {
						if (this.doubleJumpReady) {
							this.velocityX = -10;
							this.jumpQueued = false;
							this.doubleJumpReady = false;
							world.getSprite().setFrameSequence(PlayerActor.FALL_FRAMES);
							world.getSprite().setLoopCount(1);
							break;
						}
						this.airborne = false;
						this.grounded = false;
						if (this.velocityX < 0) {
							velocityX = -velocityX;
							velocityX = PlayerActor.KNOCKBACK_SPEEDS[velocityX];
						} else {
							velocityX = -10;
						}
						world.getSprite().setFrameSequence(PlayerActor.FALL_FRAMES);
						world.getSprite().setLoopCount(1);
						if (skinIndex == 2) {
							doubleJumpReady = true;
						} else {
							jumpQueued = false;
						}
						effects.setEffect(9);
						break;
					}
					break;
				}
				}
				this.attackHeld = true;
			} else {
				this.attackHeld = false;
			}
			if (this.inputState == 0) {
				switch (world.state) {
				case 0: {
					if (this.attackCooldown.isRunning()) {
						this.startAttack();
						break;
					}
					break;
				}
				case 1: {
					this.setIdle();
					break;
				}
				case 2: {
					this.wallet = 10;
					this.world.setState(6);
					this.effects.setEffect(3);
					this.stageView.track(this.world);
					break;
				}
				}
			}
		}
		this.facingRight = world.facing == 0;
		switch (world.state) {
		case 0: {
			if (this.bombCooldown.tick(n) && chargeUnlock > 0) {
				this.chargeTicks = 0;
				this.bombCooldown.stop();
				world.setState(7);
				world.getSprite().setFrame(4);
				this.chargeLevel = 0;
				this.chargeEffects[this.chargeLevel].reset();
				this.circleEffect.restart();
				this.battle.hud.tickCooldown = 1;
				break;
			}
			break;
		}
		case 1: {
			if (idleTicks++ > 20) {
				world.setState(2);
				this.effects.setEffect(2);
				if (world.facing == 0) {
					if (battle.saveData.skinIndex == 2) {
						velocityY = -10;
					} else {
						velocityY = -8;
					}
				} else if (battle.saveData.skinIndex == 2) {
					velocityY = 10;
				} else {
					velocityY = 8;
				}
			}
			if (moveHorizontally(velocityY) != 0) {
				needsUpdate = true;
			}
			break;
		}
		case 2: {
			if (moveHorizontally(velocityY) != 0) {
				needsUpdate = true;
			}
			break;
		}
		case 3: {
			animFrame = world.getSprite().getFrame();
			switch (animFrame) {
			case 0: {
				guardUp = false;
				guardDown = false;
				break;
			}
			case 18: {
				if (!animDone) {
					if (this.applyVerticalMove(11) <= 0) {
						setIdle();
						needsUpdate = true;
						break;
					}
					world.sprites[world.spriteIndex].setFrame(17);
				}
				break;
			}
			case 9: {
				if (guardUp && guardDown) {
					break;
				}
				animDone = true;
				world.sprites[world.spriteIndex].setFrame(18);
				break;
			}
			case 11: {
				this.moveHorizontally(facingRight ? -4 : 5);
				this.applyVerticalMove(-5);
				break;
			}
			case 1:
			case 2: {
				this.moveHorizontally(facingRight ? -2 : 2);
				break;
			}
			case 16: {
				this.moveHorizontally(facingRight ? -4 : 5);
				this.applyVerticalMove(11);
				break;
			}
			case 10: {
				this.moveHorizontally(facingRight ? -2 : 2);
				break;
			}
			case 8: {
				this.moveHorizontally(facingRight ? -2 : 2);
				break;
			}
			case 3:
			case 7: {
				this.moveHorizontally(facingRight ? -4 : 5);
				break;
			}
			case 4: {
				if (guardUp && guardDown) {
					break;
				}
				this.setIdle();
				break;
			}
			case 5: {
				this.guardUp = false;
				break;
			}
			case 6: {
				this.guardDown = false;
				break;
			}
			}
			if (!this.world.sprites[this.world.spriteIndex].isPlaying()) {
				this.setIdle();
			}
			this.checkHits(false);
			break;
		}
		case 4: {
			if ((this.inputState & 0x4) != 0x0) {
				moveDir = -5;
			} else if ((this.inputState & 0x20) != 0x0) {
				moveDir = 5;
			} else {
				moveDir = 0;
			}
			this.moveHorizontally(moveDir);
			this.verticalResult = this.applyVerticalMove(velocityX);
			if (world.y > this.tileMap.rows * 17) {
				this.battle.stageClear = true;
			}
			if (this.velocityX < 0 && this.verticalResult >= 0) {
				this.startFalling();
			}
			if (this.velocityX > 0 && this.verticalResult < this.velocityX) {
				world.setState(10);
				this.effects.setEffect(5);
				this.velocityX = 0;
			}
			if (this.grounded && this.velocityX == -14) {
				world.getSprite().setFrameSequence(PlayerActor.FALL_FRAMES);
				world.getSprite().setLoopCount(1);
				this.effects.setEffect(9);
			}
			if (this.velocityX < 10) {
				this.velocityX += 2;
			}
			this.airborne = (this.velocityX > 0);
			break;
		}
		case 5: {
			this.currentSprite = this.world.getSprite();
			this.animFrame = this.currentSprite.getFrame();
			switch (this.animFrame) {
			case 0: {
				this.applyVerticalMove(1);
				this.guardUp = false;
				this.guardDown = false;
				break;
			}
			case 3: {
				this.applyVerticalMove(-1);
				if (this.guardUp && this.guardDown) {
					break;
				}
				this.startFalling();
				break;
			}
			case 4: {
				this.applyVerticalMove(-3);
				this.guardUp = false;
				this.guardDown = false;
				break;
			}
			case 6: {
				this.applyVerticalMove(1);
				break;
			}
			case 7: {
				this.applyVerticalMove(-2);
				this.moveHorizontally(this.facingRight ? -2 : 2);
				if (this.guardUp && this.guardDown) {
					break;
				}
				this.startFalling();
				break;
			}
			case 10: {
				this.applyVerticalMove(-1);
				break;
			}
			case 1:
			case 2: {
				this.applyVerticalMove(3);
				this.moveHorizontally(this.facingRight ? -4 : 4);
				break;
			}
			case 11: {
				this.moveHorizontally(this.facingRight ? -2 : 2);
				this.applyVerticalMove(-1);
				break;
			}
			case 5: {
				this.applyVerticalMove(5);
				this.moveHorizontally(this.facingRight ? -2 : 2);
				break;
			}
			case 13: {
				if (this.applyVerticalMove(8) <= 0) {
					if (!this.currentSprite.isPlaying()) {
						this.setIdle();
					}
					break;
				}
				this.currentSprite.setFrame(12);
				break;
			}
			case 12: {
				this.applyVerticalMove(8);
				break;
			}
			}
			this.checkHits(true);
			break;
		}
		case 6: {
			if (--this.wallet > 6) {
				this.moveHorizontally((this.wallet - 4) * ((world.facing == 0) ? -1 : 1));
				this.needsUpdate = true;
				break;
			}
			this.setIdle();
			break;
		}
		case 7: {
			if (this.chargeUnlock >= 2 && this.chargeTicks == 90) {
				this.battle.hud.tickCooldown = 2;
				this.chargeLevel = 1;
				this.chargeEffects[this.chargeLevel].reset();
				world.getSprite().restart();
				this.circleEffect.restart();
			} else if (this.chargeUnlock >= 3 && this.chargeTicks == 180) {
				this.battle.hud.tickCooldown = 3;
				this.chargeLevel = 2;
				this.chargeEffects[this.chargeLevel].reset();
				world.getSprite().restart();
				this.circleEffect.restart();
			}
			if (this.chargeTicks < 300) {
				this.chargeTicks += 3;
			}
			this.circleEffect.update(n);
			this.chargeEffects[this.chargeLevel].update(n);
			break;
		}
		case 8: {
			// Sword skill sequence, one step per phase
			switch (this.phase) {
			case 0: {
				if (!this.world.getSprite().isPlaying()) {
					this.bossX = this.world.x - (this.mirrored ? 37 : -37);
					this.bossY = this.world.y + 45;
					if (!this.battle.fadeScreen.fadingIn) {
						this.battle.startSkillFade();
					} else {
						final FadeScreen fade = this.battle.fadeScreen;
						if (fade.fadingIn && fade.fadeAlpha == 254) {
							if (this.mirrored && this.world.getSprite().getX() > 75
									|| !this.mirrored && this.world.getSprite().getX() < Screen.width - 95) {
								this.keepFrame = false;
								this.phase = 1;
								this.world.setAnimation(9);
								this.stageView.track(this.world);
							} else {
								this.keepFrame = true;
								this.startPhaseFour();
							}
						}
					}
				}
				break;
			}
			case 1: {
				if (!this.world.getSprite().isPlaying()) {
					this.phase = 2;
					this.velocityX = -12;
					this.world.setAnimation(4);
					this.groundY = this.world.y;
					this.effects.setEffect(4);
					this.world.getSprite().setFrameSequence(PlayerActor.KNOCKBACK_FRAMES);
					this.world.getSprite().setLoopCount(1);
					this.stageView.track(this.world);
				}
				break;
			}
			case 2: {
				this.world.x -= (this.mirrored ? 3 : -3);
				this.world.y += this.velocityX;
				if (this.world.y >= this.groundY) {
					this.world.y = this.groundY;
					this.phase = 3;
					this.world.setAnimation(10);
					this.effects.setEffect(5);
					this.velocityX = 0;
				}
				if (this.velocityX < 10) {
					++this.velocityX;
				}
				break;
			}
			case 3: {
				if (!this.world.getSprite().isPlaying()) {
					if (this.keepFrame) {
						this.finishPhase();
					} else {
						this.startPhaseFour();
					}
				}
				break;
			}
			case 4: {
				this.bossFrame = this.world.getSprite().getFrame();
				if (this.bossFrame > 2) {
					if (this.bossFrame <= 3) {
						this.world.x += (this.mirrored ? 3 : -3);
					} else if (this.bossFrame <= 6) {
						this.world.x += (this.mirrored ? 5 : -5);
					} else if (this.bossFrame <= 8) {
						this.world.x += (this.mirrored ? 5 : -5);
					} else if (this.bossFrame == 9) {
						this.beamActive = true;
						this.beamHitbox.x = -5000;
						this.phaseTicks = 0;
						this.beamLength = 0;
						this.beamPhase = 1;
					}
				}
				if (this.beamActive) {
					if (this.beamPhase == 1) {
						if (this.beamLength < 293) {
							this.beamLength += 60;
							this.bossX += 3;
							if (this.beamLength > 293) {
								this.beamLength = 293;
								this.checkBeam();
								this.battle.app.playSound("phase4", false, 1);
								this.battle.camera.shake(1000L, Camera.MODE_PRIMARY);
							}
						}
					} else if (this.beamPhase == 2) {
						if (this.phaseTicks++ > 30) {
							this.beamActive = false;
						}
						if (this.beamLength < 293) {
							this.beamLength += 60;
							this.bossY += 3;
							if (this.beamLength > 293) {
								this.beamLength = 293;
								this.checkBeam();
								this.battle.camera.shake(1000L, Camera.MODE_SECONDARY);
								this.battle.app.playSound("phase5a", false, 1);
							}
						}
					}
				}
				if (!this.world.getSprite().isPlaying()) {
					if (this.battle.hud.tickCooldown > 1) {
						this.phase = 5;
						this.world.setAnimation(8);
						this.world.getSprite().setFrameSequence(this.beamFrames);
						this.world.getSprite().setFrameDelay(100);
						this.world.getSprite().setLoopCount(1);
						this.stageView.track(this.world);
					} else {
						this.finishPhase();
					}
				}
				break;
			}
			case 5: {
				this.bossFrame = this.world.getSprite().getFrame();
				switch (this.bossFrame) {
				case 0:
				case 1:
				case 2: {
					this.groundY = this.world.y;
					break;
				}
				case 3:
				case 4: {
					this.world.y -= 6;
					break;
				}
				case 5:
				case 6:
				case 7:
				case 8:
				case 9: {
					this.world.y -= 4;
					break;
				}
				case 10:
				case 11:
				case 12:
				case 13:
				case 14: {
					this.world.y -= 2;
					break;
				}
				case 21:
				case 22:
				case 23: {
					this.world.y += 12;
					break;
				}
				case 24: {
					this.beamActive = true;
					this.phaseTicks = 0;
					this.beamLength = 0;
					this.beamPhase = 2;
					this.bossX = this.world.x - 23;
					this.bossY = this.world.y - 105;
					this.world.y = this.groundY;
					this.anchorX = this.world.x;
					this.anchorY = this.world.y;
					this.swordEffect.restart();
					break;
				}
				}
				if (!this.world.getSprite().isPlaying()) {
					this.finishPhase();
				}
				break;
			}
			}
			break;
		}
		case 9: {
			if (!this.world.getSprite().isPlaying()) {
				this.recover();
				break;
			}
			break;
		}
		case 10: {
			if (!this.world.getSprite().isPlaying()) {
				this.setIdle();
				break;
			}
			break;
		}
		case 11: {
			if (!this.world.getSprite().isPlaying() && !this.battle.gameOver) {
				this.battle.endGame();
				this.battle.app.playSound("lose", true, 1);
				break;
			}
			break;
		}
		case 12: {
			this.itemGetEffect.update(n);
			if (this.deathEffectTimer.tick(n)) {
				this.deathEffectTimer.stop();
				this.setIdle();
			}
			break;
		}
		case 13: {
			if (bombUseTimer.tick(n)) {
				bombActive = false;
				bombUseTimer.stop();
				setIdle();
			}
			break;
		}
		}
		if (this.needsUpdate && world.state != 4) {
			this.snapToGround();
			if (this.resolveOffset(2) > 0 && world.state != 4) {
				this.startFalling();
				this.jumpQueued = true;
			}
			this.needsUpdate = false;
		}
		if (world.state == 0) {
			this.effects.setEffect(9);
		}
		if (this.hurt && this.guardCooldown.tick(n)) {
			this.guardCooldown.stop();
			this.hurt = false;
		}
		this.effects.update(n);
		this.lifeGetEffect.update(n);
		this.manaGetEffect.update(n);
		this.snapToGround();
		if (bombActive) {
			bombEffect.update(n);
		}
	}

	public final void paint(final Graphics g) {
		if (this.needsReload) {
			for (int i = 0; i < this.world.sprites.length; ++i) {
				this.battle.release(this.world.sprites[i]);
			}
			this.effects.refreshSprintSprite();
			try {
				if (battle.saveData.skinIndex == 0) {
					this.world.sprites = new AnimatedSprite[] { this.battle.loadAnim("/battle/stand-side.png"),
							this.battle.loadAnim("/battle/run.png"), this.battle.loadAnim("/battle/sprint.png"),
							this.battle.loadAnim("/battle/attack.png"), this.battle.loadAnim("/battle/jump.png"),
							this.battle.loadAnim("/battle/jump-attack.png"), this.battle.loadAnim("/battle/rem.png"),
							this.battle.loadAnim("/battle/pre-skill.png"), this.battle.loadAnim("/battle/skill.png"),
							this.battle.loadAnim("/battle/pre-jump.png"), this.battle.loadAnim("/battle/post-jump.png"),
							this.battle.loadAnim("/battle/dead.png"),
							new AnimatedSprite(Image.createImage("/battle/get-item.png"), 37, 43, 80L, 1) };
				} else if (battle.saveData.skinIndex == 2) {
					world.sprites = new AnimatedSprite[] {
							battle.loadAnim("/battle/BLUE/stand-side.png"),
							battle.loadAnim("/battle/BLUE/run.png"),
							battle.loadAnim("/battle/BLUE/sprint.png"),
							battle.loadAnim("/battle/BLUE/attack.png"),
							battle.loadAnim("/battle/BLUE/jump.png"),
							battle.loadAnim("/battle/BLUE/jump-attack.png"),
							battle.loadAnim("/battle/BLUE/rem.png"),
							battle.loadAnim("/battle/BLUE/pre-skill.png"),
							battle.loadAnim("/battle/BLUE/skill.png"),
							battle.loadAnim("/battle/BLUE/pre-jump.png"),
							battle.loadAnim("/battle/BLUE/post-jump.png"),
							battle.loadAnim("/battle/BLUE/dead.png"),
							new AnimatedSprite(Image.createImage("/battle/BLUE/get-item.png"), 37, 43, 80L, 1) };
				} else if (battle.saveData.skinIndex == 1) {
					world.sprites = new AnimatedSprite[] {
							battle.loadAnim("/battle/BLACK/stand-side.png"),
							battle.loadAnim("/battle/BLACK/run.png"),
							battle.loadAnim("/battle/BLACK/sprint.png"),
							battle.loadAnim("/battle/BLACK/attack.png"),
							battle.loadAnim("/battle/BLACK/jump.png"),
							battle.loadAnim("/battle/BLACK/jump-attack.png"),
							battle.loadAnim("/battle/BLACK/rem.png"),
							battle.loadAnim("/battle/BLACK/pre-skill.png"),
							battle.loadAnim("/battle/BLACK/skill.png"),
							battle.loadAnim("/battle/BLACK/pre-jump.png"),
							battle.loadAnim("/battle/BLACK/post-jump.png"),
							battle.loadAnim("/battle/BLACK/dead.png"),
							new AnimatedSprite(Image.createImage("/battle/BLACK/get-item.png"), 37, 43, 80L,
									1) };
				}
				if (battle.saveData.skinIndex == 0) {
					hitEffect = battle.loadPlayerSprite("/battle/hitted.png");
				} else if (battle.saveData.skinIndex == 1) {
					hitEffect = battle.loadPlayerSprite("/battle/BLACK/hitted.png");
				} else if (battle.saveData.skinIndex == 2) {
					hitEffect = battle.loadPlayerSprite("/battle/BLUE/hitted.png");
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Failed to load");
			}
			this.battle.hud.reload();
			this.needsReload = false;
			int s = world.state;
			world.state = -1;
			world.setState(s);
			stageView.track(world);
		}
		if (this.hitFlashTicks > 0) {
			--this.hitFlashTicks;
		}
		if (this.hurt) {
			if (world.facing == 0) {
				this.hitEffect.setTransform(2);
			} else {
				this.hitEffect.setTransform(0);
			}
			this.hitEffect.setPosition(
					this.world.getSprite().getX() + this.world.getOffsetX() - 15,
					this.world.getSprite().getY() + this.world.getOffsetY() - 7);
			if (this.visible) {
				this.hitEffect.paint(g);
			}
		} else {
			if (this.hitFlashTicks % 6 < 4 && this.visible) {
				this.world.paint(g);
				if (world.state == 7) {
					if (this.circleEffect.isPlaying()) {
						this.circleEffect.setPosition(this.world.getSprite().getX(),
								this.world.getSprite().getY() + 2);
						this.circleEffect.paint(g);
					}
					this.chargeEffects[this.chargeLevel].setPosition2(this.world.getSprite().getX() + 24,
							this.world.getSprite().getY() + 3);
					this.chargeEffects[this.chargeLevel].paint2(g);
				}
				if (world.state != 11) {
					this.effects.paintEffects(g);
				}
			}
			if (world.state == 12 && this.visible) {
				this.itemGetEffect.setPosition(this.world.getSprite().getX() - 15,
						this.world.getSprite().getY() - 15);
				this.itemGetEffect.paint(g);
				if (this.hpSwitch == 0) {
					g.drawImage(this.maxHpImage, this.world.getSprite().getX() + 12,
							this.world.getSprite().getY() + 25, 33);
					g.drawImage(this.maxHpUpImage, this.world.getSprite().getX() + 17,
							this.world.getSprite().getY() - 10, 33);
				} else {
					g.drawImage(this.maxMpImage, this.world.getSprite().getX() + 12,
							this.world.getSprite().getY() + 25, 33);
					g.drawImage(this.maxMpUpImage, this.world.getSprite().getX() + 17,
							this.world.getSprite().getY() - 10, 33);
				}
			}
		}
		if (beamActive) {
			if (this.beamPhase == 1) {
				if (this.phaseTicks++ > 30) {
					this.beamActive = false;
				}
				g.drawRegion(this.swordBeamImage, 0, 0, this.beamLength, 131, this.mirrored ? 0 : 2,
						this.bossX - this.stageView.offsetX, this.bossY - this.stageView.offsetY,
						this.mirrored ? 6 : 10);
			} else if (this.beamPhase == 2) {
				if (this.phaseTicks++ > 30) {
					this.beamActive = false;
				}
				if (this.beamLength < 293) {
					this.beamLength += 60;
					this.bossY += 3;
					if (this.beamLength > 293) {
						this.beamLength = 293;
						this.checkBeam();
						this.battle.camera.shake(1000L, Camera.MODE_SECONDARY);
						this.battle.app.playSound("phase5a", false, 1);
					}
				}
				g.drawRegion(this.swordBeamImage, 0, 0, this.beamLength, 131, 5,
						this.bossX - this.stageView.offsetX, this.bossY - this.stageView.offsetY, 20);
				if (this.swordEffect.isPlaying()) {
					this.swordEffect.setTransform(0);
					this.swordEffect.setPosition(this.anchorX - 60 - this.stageView.getX(),
							this.anchorY + 13 - this.stageView.getY());
					this.swordEffect.paint(g);
					this.swordEffect.setTransform(2);
					this.swordEffect.setPosition(this.anchorX + 45 - this.stageView.getX(),
							this.anchorY + 13 - this.stageView.getY());
					this.swordEffect.paint(g);
				}
			}
		}
		if (this.lifeGetEffect.isPlaying() && this.visible) {
			this.lifeGetEffect.paint(g);
			if (this.showHpIcon) {
				g.drawImage(this.hpImage, this.world.screenX() + this.world.getSprite().getBounds().width / 2,
						this.world.screenY(), 33);
			}
		}
		if (this.manaGetEffect.isPlaying() && this.visible) {
			this.manaGetEffect.paint(g);
		}
		if (this.bombActive) {
			if (this.bombTargets != null) {
				for (int index = 0; index < this.bombTargets.length; ++index) {
					this.bombEffect.setPosition(this.bombTargets[index].world.screenX(),
							this.bombTargets[index].world.screenY());
					this.bombEffect.paint(g);
				}
				final Enemy2 boss;
				if ((boss = battle.battleStage.battle) != null) {
					bombEffect.setPosition(boss.getX(), boss.getY());
					bombEffect.paint(g);
				}
			}
			g.drawImage(this.bombItemImage, this.world.screenX() + this.world.getSprite().getBounds().width / 2,
					this.world.screenY(), 33);
			if (this.bombEffect.getFrame() == this.bombEffect.getFrameSequenceLength() - 1) {
				this.bombActive = false;
			}
		}
	}

	public final void takeDamage(final int amount, final boolean fromRight) {
		if (world.state == 8) {
			return;
		}
		if (this.health > 0 && this.hitFlashTicks <= 0) {
			this.battle.app.playSound("groan", false, 1);
		}
		this.health -= amount;
		if (this.health <= 0) {
			if (amount == 9999 || this.extraLives <= 0) {
				world.setState(11);
				this.stageView.track(this.world);
				this.health = 0;
				return;
			}
			--this.extraLives;
			this.battle.player.health = this.battle.player.maxHealth;
			this.drinkMana();
		}
		if (world.state == 7) {
			if (this.chargeTicks > 6) {
				this.startPhaseZero();
				return;
			}
			this.startAttack();
			this.battle.hud.hitStep = 0;
			this.hurt = true;
			this.guardCooldown.start();
			if (amount != 0) {
				this.hitFlashTicks = 30;
				return;
			}
		} else {
			if (world.state == 9 || world.state == 2) {
				this.setIdle();
				this.setFacingLeft(!fromRight);
				this.battle.hud.hitStep = 0;
				this.hurt = true;
				this.guardCooldown.start();
				this.bombCooldown.stop();
				if (amount != 0) {
					this.hitFlashTicks = 30;
				}
				return;
			}
			this.setFacingLeft(!fromRight);
			this.battle.hud.hitStep = 0;
			this.hurt = true;
			this.guardCooldown.start();
			this.bombCooldown.stop();
			if (amount != 0) {
				this.hitFlashTicks = 30;
			}
		}
	}

	public final void keyPressed(final int key, final int keyCode) {
		if (key != 8 && keyCode != 53 && keyCode != -5 && keyCode != 103 && keyCode != 71) {
			if (key == 42 || keyCode == 42 || keyCode == 42 || keyCode == 85 || keyCode == 117) {
				if (this.potions > 0) {
					System.out.println("Use Potion");
					--this.potions;
					this.drinkMana();
					return;
				}
				System.out.println("No pot at all");
				return;
			}
			if (key == 35 || keyCode == 45 || keyCode == 35 || keyCode == 106 || keyCode == 74) {
				if (this.bombs > 0) {
					if (!this.bombActive) {
						int nearby = 0;
						for (int i = 0; i < this.enemies.length; ++i) {
							if (this.enemies[i].isOnScreen() && !this.enemies[i].dying) {
								++nearby;
							}
						}
						boolean hitBoss = false;
						BossStage stage;
						if ((stage = this.battle.battleStage).battle != null) {
							hitBoss = stage.battle.damageAll(7);
						}
						if (nearby > 0 || hitBoss) {
							if (hitBoss) {
								this.battle.battleStage.damage(7);
								boolean hasParts = false;
								if (this.battle.battleStage.battle.getAliveMinions() != null) {
									hasParts = true;
								}
								if (hasParts) {
									this.bombTargets = new Enemy[nearby
											+ this.battle.battleStage.battle.getAliveMinions().length];
								} else {
									this.bombTargets = new Enemy[nearby];
								}
							} else {
								this.bombTargets = new Enemy[nearby];
							}
							int targetIndex = 0;
							for (int j = 0; j < this.enemies.length; ++j) {
								if (this.enemies[j].isOnScreen() && !this.enemies[j].dying) {
									this.bombTargets[targetIndex++] = this.enemies[j];
									this.enemies[j].takeHit(7);
								}
							}
							if (hitBoss) {
								Enemy[] parts;
								if ((parts = this.battle.battleStage.battle.getAliveMinions()) != null) {
									for (int k = 0; k < parts.length; ++k) {
										this.bombTargets[targetIndex] = parts[k];
										parts[k].takeHit(7);
										targetIndex++;
									}
								}
								System.out.println("Hit Boss");
							}
							--this.bombs;
							this.bombActive = true;
							this.bombEffect.reset();
							world.setState(13);
							this.bombUseTimer.start();
							System.out.println("Using bomb: " + nearby);
						}
					}
					return;
				}
				System.out.println("No bomb at all");
				return;
			}
			switch (keyCode) {
			case 49:
			case 82:
			case 114: {
				this.pendingKeys = 4;
				this.pendingKeys |= 2;
				return;
			}
			case 51:
			case 89:
			case 121: {
				this.pendingKeys = 32;
				this.pendingKeys |= 2;
				return;
			}
			case 52:
			case 70:
			case 102: {
				this.pendingKeys = 4;
				return;
			}
			case 54:
			case 72:
			case 104: {
				this.pendingKeys = 32;
				break;
			}
			}
		} else if (!this.hurt) {
			switch (world.state) {
			case 10:
			case 0:
			case 6:
			case 2:
			case 1: {
				this.bombCooldown.start();
				break;
			}
			case 5: {
				this.guardUp = true;
				break;
			}
			case 3: {
				this.guardUp = true;
				break;
			}
			case 4: {
				world.setState(5);
				this.stageView.track(this.world);
				this.lastFrame = -1;
				break;
			}
			}
		}
	}

	public final void keyReleased(final int key, final int keyCode) {
		if (!((key == 8 || keyCode == 53 || keyCode == -5 || keyCode == 103 || keyCode == 71) && !this.hurt)) {
			if (key == 2) {
				if ((this.pendingKeys & 0x4) != 0x0) {
					this.pendingKeys ^= 4;
				}
				return;
			}
			if (key == 5) {
				if ((this.pendingKeys & 0x20) != 0x0) {
					this.pendingKeys ^= 32;
				}
				return;
			}
			switch (keyCode) {
			case 52:
			case 70:
			case 102: {
				if ((this.pendingKeys & 0x4) != 0x0) {
					this.pendingKeys ^= 4;
				}
				return;
			}
			case 54:
			case 72:
			case 104: {
				if ((this.pendingKeys & 0x20) != 0x0) {
					this.pendingKeys ^= 32;
					return;
				}
				break;
			}
			case 49:
			case 82:
			case 114: {
				if ((this.pendingKeys & 0x4) != 0x0) {
					this.pendingKeys ^= 4;
				}
				if ((this.pendingKeys & 0x2) != 0x0) {
					this.pendingKeys ^= 2;
					return;
				}
				break;
			}
			case 51:
			case 89:
			case 121: {
				if ((this.pendingKeys & 0x20) != 0x0) {
					this.pendingKeys ^= 32;
				}
				if ((this.pendingKeys & 0x2) != 0x0) {
					this.pendingKeys ^= 2;
					return;
				}
				break;
			}
			}
		} else if ((world.state == 0 || world.state == 10 || world.state == 1 || world.state == 2
				|| world.state == 6) && this.bombCooldown.isRunning()) {
			this.animDone = false;
			this.previousState = world.state;
			this.startAttack();
			if (this.previousState == 1 || this.previousState == 2) {
				world.getSprite().setFrame(1);
				return;
			}
		} else if (world.state == 7) {
			if (this.chargeTicks > 6) {
				this.startPhaseZero();
				return;
			}
			this.startAttack();
		}
	}

	public final int getX() {
		return this.world.getX();
	}

	public final int getY() {
		return this.world.getY();
	}

	public final void setPosition(final int x, final int y) {
		this.world.moveTo(x, y);
		if (world.state == 5 && (world.getSprite().getFrame() == 12 || world.getSprite().getFrame() == 13)) {
			world.moveTo(x, y + 8);
		}
		this.effects.placeEffects(x, y);
		this.lifeGetEffect.setPosition(x - 3,
				this.world.getSprite().getY() + this.world.getSprite().getHeight() - this.lifeGetEffect.getHeight());
		this.manaGetEffect.setPosition(x - 3,
				this.world.getSprite().getY() + this.world.getSprite().getHeight() - this.manaGetEffect.getHeight());
	}

	public static PlayerActor create(final Game m) throws IOException {
		final Rect[] frames = { new Rect(13, 11, 16, 34), new Rect(15, 6, 16, 34), new Rect(17, 2, 16, 34),
				new Rect(24, 35, 16, 34), new Rect(14, 24, 16, 34), new Rect(22, 37, 16, 34),
				new Rect(13, 5, 16, 34), new Rect(15, 14, 16, 34), new Rect(15, 36, 16, 34),
				new Rect(10, 5, 16, 34), new Rect(10, 6, 16, 34), new Rect(13, 14, 16, 34),
				new Rect(11, 9, 16, 34), new Rect(11, 9, 16, 34) };
		final Stage player = new Stage(14, frames);
		if (m.saveData.skinIndex == 0) {
			DebugLog.log("A");
			player.sprites = new AnimatedSprite[] { m.loadAnim("/battle/stand-side.png"),
					m.loadAnim("/battle/run.png"), m.loadAnim("/battle/sprint.png"),
					m.loadAnim("/battle/attack.png"), m.loadAnim("/battle/jump.png"),
					m.loadAnim("/battle/jump-attack.png"), m.loadAnim("/battle/rem.png"),
					m.loadAnim("/battle/pre-skill.png"), m.loadAnim("/battle/skill.png"),
					m.loadAnim("/battle/pre-jump.png"), m.loadAnim("/battle/post-jump.png"),
					m.loadAnim("/battle/dead.png"),
					new AnimatedSprite(Image.createImage("/battle/get-item.png"), 37, 43, 80L, 1) };
			DebugLog.log("B");
		} else {
			if (m.saveData.skinIndex == 2) {
				player.sprites = new AnimatedSprite[] { m.loadAnim("/battle/BLUE/stand-side.png"),
						m.loadAnim("/battle/BLUE/run.png"), m.loadAnim("/battle/BLUE/sprint.png"),
						m.loadAnim("/battle/BLUE/attack.png"), m.loadAnim("/battle/BLUE/jump.png"),
						m.loadAnim("/battle/BLUE/jump-attack.png"), m.loadAnim("/battle/BLUE/rem.png"),
						m.loadAnim("/battle/BLUE/pre-skill.png"), m.loadAnim("/battle/BLUE/skill.png"),
						m.loadAnim("/battle/BLUE/pre-jump.png"), m.loadAnim("/battle/BLUE/post-jump.png"),
						m.loadAnim("/battle/BLUE/dead.png"),
						new AnimatedSprite(Image.createImage("/battle/BLUE/get-item.png"), 37, 43, 80L, 1) };
			} else if (m.saveData.skinIndex == 1) {
				player.sprites = new AnimatedSprite[] { m.loadAnim("/battle/BLACK/stand-side.png"),
						m.loadAnim("/battle/BLACK/run.png"), m.loadAnim("/battle/BLACK/sprint.png"),
						m.loadAnim("/battle/BLACK/attack.png"), m.loadAnim("/battle/BLACK/jump.png"),
						m.loadAnim("/battle/BLACK/jump-attack.png"), m.loadAnim("/battle/BLACK/rem.png"),
						m.loadAnim("/battle/BLACK/pre-skill.png"), m.loadAnim("/battle/BLACK/skill.png"),
						m.loadAnim("/battle/BLACK/pre-jump.png"), m.loadAnim("/battle/BLACK/post-jump.png"),
						m.loadAnim("/battle/BLACK/dead.png"),
						new AnimatedSprite(Image.createImage("/battle/BLACK/get-item.png"), 37, 43, 80L, 1) };
			}
		}
		DebugLog.log("C");
		player.mapLoop(0, 0);
		player.mapLoop(1, 1);
		player.mapLoop(2, 2);
		player.mapOnce(3, 3, 1);
		player.mapLoop(4, 4);
		player.mapOnce(5, 5, 1);
		player.mapLoop(6, 6);
		player.mapOnce(7, 7, 1);
		player.mapLoop(8, 8);
		player.mapOnce(9, 9, 1);
		player.mapOnce(10, 10, 1);
		player.mapOnce(11, 11, 1);
		player.defineAnimation(12, 12, new int[] { 0 });
		player.defineAnimation(13, 12, new int[] { 0 });
		player.setState(0);
		player.setFacing(1);
		player.setPosition(m.tileMap.spawnX, m.tileMap.spawnY - player.getSprite().getHeight());
		DebugLog.log("D");
		final PlayerActor ac = new PlayerActor(m, m.camera, player, m.tileMap, m.enemyGroup.members);
		ac.skinIndex = m.saveData.skinIndex;
		DebugLog.log("E");
		return ac;
	}

	public final int getY2() {
		return this.world.y + this.world.getSprite().getHeight();
	}

	public final boolean tryDiveBounce() {
		if (world.state == 4 && this.airborne) {
			this.grounded = true;
			this.velocityX = -24;
			world.getSprite().setFrameSequence(PlayerActor.KNOCKBACK_FRAMES);
			world.getSprite().setLoopCount(1);
			this.stageView.track(this.world);
			this.effects.setEffect(6);
			this.jumpQueued = false;
			return true;
		}
		return false;
	}

	public final void resetBattle() {
		attackCooldown.reset();
		guardCooldown.reset();
		blinkCooldown.reset();
		tickCooldown.reset();
		effects.resetAll();
		chargeEffects[0].reset();
		chargeEffects[1].reset();
		chargeEffects[2].reset();
		velocityY = 5;
		knockbackFrames = 0;
		wallet = 0;
		velocityX = 0;
		needsUpdate = true;
		grounded = false;
		facingLeft = false;
		airborne = false;
		jumpQueued = false;
		hurt = false;
		animDone = false;
		chargeTicks = 0;
		bombCooldown.stop();
		health = 5;
		lastFrame = -1;
		hitFlashTicks = 0;
		visible = true;
		setIdle();
		beamActive = false;
		world.setFacing(1);
		world.setPosition(tileMap.spawnX, tileMap.spawnY - world.getSprite().getHeight());
	}

	private void setFacing(boolean facing) {
		if (facing) {
			if (battle.saveData.skinIndex == 2) {
				velocityY = -8;
			} else {
				velocityY = -5;
			}
			world.setFacing(0);
		} else {
			if (battle.saveData.skinIndex == 2) {
				velocityY = 8;
			} else {
				velocityY = 5;
			}
			world.setFacing(1);
		}
		bombCooldown.stop();
		world.setState(1);
		stageView.track(world);
		effects.setEffect(1);
		idleTicks = 0;
	}

	private void recover() {
		moveDir = 0;
		velocityX = -12;
		effects.setEffect(4);
		world.setState(4);
		world.getSprite().setFrameSequence(KNOCKBACK_FRAMES);
		world.getSprite().setLoopCount(1);
		grounded = false;
	}

	public final void setIdle() {
		world.setState(0);
		needsUpdate = true;
		stageView.track(world);
	}

	private void startAttack() {
		attackCooldown.stop();
		bombCooldown.stop();
		world.setState(3);
		effects.setEffect(9);
		stageView.track(world);
		lastFrame = -1;
	}

	public final void setArrays(final Rect[] rects, final boolean[] flags) {
		this.platforms = rects;
		this.platformFlags = flags;
	}

	public final void clearPending() {
		if (this.extraBoxes != null) {
			this.extraBoxes.removeAllElements();
		}
	}

	public final void addPending(final Rect item) {
		if (this.extraBoxes == null) {
			this.extraBoxes = new Vector();
		}
		this.extraBoxes.addElement(item);
	}

	public final void collectItem() {
		world.setState(12);
		world.setFacing(1);
		this.effects.setEffect(9);
		this.battle.app.playSound("get-item", true, 1);
		this.deathEffectTimer.start();
		this.itemGetEffect.restart();
		this.stageView.track(this.world);
	}

	public final void setHidden(final boolean hidden) {
		this.visible = !hidden;
	}

	private void startPhaseZero() {
		this.mirrored = (world.facing != 0);
		this.battle.inputLocked = true;
		this.battle.enemyGroup.freeze();
		BossStage stage;
		if ((stage = this.battle.battleStage).battle != null) {
			stage.battle.pause();
		}
		this.beamRange.x = -2000;
		this.effects.setEffect(9);
		world.setState(8);
		this.battle.app.playSound("phase0", false, 1);
		this.phase = 0;
		this.beamActive = false;
		this.world.getSprite().setFrameSequence(this.startFrames);
		this.world.getSprite().setLoopCount(1);
		this.stageView.track(this.world);
	}

	private void startPhaseFour() {
		this.phase = 4;
		this.world.setAnimation(8);
		this.world.getSprite().setFrameSequence(this.recoverFrames);
		this.world.getSprite().setFrameDelay(150);
		this.world.getSprite().setLoopCount(1);
		if (this.keepFrame) {
			this.world.getSprite().setFrame(8);
		}
		this.stageView.track(this.world);
	}

	private void finishPhase() {
		final FadeScreen fade = this.battle.fadeScreen;
		fade.fadingIn = false;
		fade.fadeTimer.setDelay(1);
		fade.fadeTimer.start();
		this.setIdle();
	}

	public final void takeHit(final int amount) {
		knockbackFrames = 15;
	}

	public final void endLife() {
		--this.lives;
		final String s = "00" + this.lives;
		this.livesText = s.substring(s.length() - 2);
		this.battle.saveData.lives = this.lives;
	}

	public final void setLives(final int lives) {
		this.lives = lives;
		final String s = "00" + lives;
		this.livesText = s.substring(s.length() - 2);
		this.battle.saveData.lives = lives;
	}

	private void drinkMana() {
		this.battle.player.health += 2;
		this.battle.player.setShowHpIcon(true);
		if (this.battle.player.health > this.battle.player.maxHealth) {
			this.battle.player.health = this.battle.player.maxHealth;
		}
		world.setState(13);
		this.bombUseTimer.start();
	}

	public final void setSkinBlack() {
		this.needsReload = true;
		this.skinIndex = 1;
		this.battle.saveData.skinIndex = 1;
	}

	public final void setSkinBlue() {
		this.needsReload = true;
		this.skinIndex = 2;
		this.battle.saveData.skinIndex = 2;
	}

	public final void setShowHpIcon(final boolean showHpIcon) {
		this.showHpIcon = showHpIcon;
		this.lifeGetEffect.restart();
	}

	static {
		PlayerActor.KNOCKBACK_FRAMES = new int[] { 0, 0, 1, 1, 2, 2, 7, 7, 7, 7, 8, 8, 9, 9 };
		PlayerActor.FALL_FRAMES = new int[] { 2, 3, 4, 5, 5, 6, 6, 7, 7, 7, 8, 8, 9, 9 };
		PlayerActor.LAND_FRAMES = new int[] { 10, 10, 11, 11 };
		PlayerActor.KNOCKBACK_SPEEDS = new int[] { -9, -9, -9, -9, -10, -11, -11, -11, -12, -13, -14, -15, -15,
				-16, -17, -18 };
	}
}
