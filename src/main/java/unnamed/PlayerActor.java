/*
 * Drives the player character in battle as a numbered state machine kept in world.state, covering
 * idle, run, sprint, ground and air attacks, jump, brake, charge, a multi-phase sword skill,
 * landing, death, item pickup and bomb or potion use. keyPressed and keyReleased turn key events
 * into pendingKeys bits, queued attacks and the charge-hold timer. update merges those bits with
 * the polled key state, advances the current state, moves the body through the inherited
 * moveHorizontally, applyVerticalMove, snapToGround and resolveOffset, and resolves hits against
 * enemies, piggy banks and the battle stage. paint draws the body or hurt pose plus effects and
 * beams, and applies skin reloads flagged by setSkinBlack or setSkinBlue. Instances come from
 * create, since the constructor is private.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class PlayerActor extends BodyMover implements Updatable {

	/**
	 * Frame sequences shared by all instances and filled by the static initializer; JUMP_FRAMES
	 * serves ground jumps, dive bounces and the skill's backward hop.
	 */
	private static int[] JUMP_FRAMES;
	private static int[] AIR_JUMP_FRAMES;
	private static int[] FALL_FRAMES;
	/**
	 * Indexed by the magnitude of the current upward speed to pick the new speed for an air jump;
	 * rising at -8 reads index 8 and gives -12.
	 */
	private static int[] AIR_JUMP_SPEEDS;
	private final Game game;
	/**
	 * Enemy and item arrays are held by reference; enemyCount and itemCount cache their lengths
	 * for the hit loops.
	 */
	private final Enemy[] enemies;
	private final Actor[] items;
	private final Camera camera;
	private final int enemyCount;
	private final int itemCount;
	private AnimatedSprite playerSprite;
	private AnimatedSprite enemySprite;
	/**
	 * One charge ring per charge level; chargeLevel, from 0 to 2, picks the ring updated and
	 * painted in state 7.
	 */
	private final Lantern[] chargeEffects;
	private final AnimatedSprite circleEffect;
	private int chargeLevel;
	private Sprite hurtSprite;
	private Image swordBeamImage;
	private final AnimatedSprite lifeGetEffect;
	public final AnimatedSprite manaGetEffect;
	private final Timer attackCooldown;
	private final Timer hurtTimer;
	private final Timer blinkCooldown;
	private final Timer frameTimer;
	/**
	 * Started by a fire press on the ground; if it fires while idle the player enters charging
	 * state 7, while releasing fire with it still running gives a normal attack instead.
	 */
	private final Timer chargeHoldTimer = new Timer(1000L);
	/**
	 * Remaining knockback strength; each update moves knockbackFrames/2 pixels and decrements it,
	 * so 10 on the ground moves 5, 4, 4, 3, 3, 2, 2, 1, 1, 0 pixels (25 in all) over ten ticks,
	 * and airborne it drops by 2 per tick.
	 */
	private int knockbackFrames;
	/**
	 * Countdown for the brake slide in state 6; from 10 the slide moves 5, 4 and 3 pixels, then
	 * idles on the fourth tick.
	 */
	private int brakeTicks;
	/**
	 * Ticks spent in run state 1; the check is post-increment, so the run becomes a sprint on the
	 * 22nd tick.
	 */
	private int runTicks;
	/**
	 * Grows by 3 per charging tick up to 300; the values 90 and 180 raise the charge level, and a
	 * release above 6 (from the third tick on) fires the skill.
	 */
	private int chargeTicks;
	/**
	 * Blink counter after a hit, set to 30 and decremented once per paint; the body is drawn only
	 * while hitFlashTicks % 6 is below 4, and the groan sound is skipped while it is positive.
	 */
	public int hitFlashTicks;
	/**
	 * Last active attack frame that scored a hit, so that frame cannot hit again; -1 marks a fresh
	 * attack.
	 */
	private int lastFrame;
	private int runSpeed;
	/**
	 * Signed vertical speed in pixels per tick, negative upward; state 4 gravity adds 2 per tick,
	 * the skill hop adds 1.
	 */
	private int verticalSpeed;
	/**
	 * Set whenever motion or a state change may have left the player over empty space; the end of
	 * update then snaps to the ground or starts a fall.
	 */
	public boolean needsGroundCheck;
	public boolean falling;
	private boolean jumpHeld;
	/**
	 * Grants an air jump; set by jumps and ledge falls, cleared by the air jump (except the blue
	 * skin's first) and by a dive bounce.
	 */
	private boolean canAirJump;
	private boolean knockbackLeft;
	/**
	 * Marks a dive bounce so the air-jump frames are swapped in when its speed decays to -14.
	 */
	private boolean hyperJumping;
	/**
	 * While set, fire presses are ignored and paint shows the hurt sprite instead of the body;
	 * hurtTimer clears it.
	 */
	private boolean hurt;
	/**
	 * attackQueued records a fire press during an attack and attackLanded records a hit; combo
	 * gates on certain attack frames continue only when both are set.
	 */
	private boolean attackQueued;
	private boolean attackLanded;
	/**
	 * Marks that the ground combo was cut at frame 9, so frame 18 just plays out instead of
	 * driving the landing fall.
	 */
	private boolean comboCut;
	public int health;
	public int maxHealth;
	public int lives;
	/**
	 * lives as a two-digit string, e.g. 7 becomes "07".
	 */
	String livesText;
	public static int sharedCount;
	public int energy;
	public int maxEnergy;
	public BattleEffects effects;
	private Timer itemGetTimer;
	private Image maxHpImage;
	private Image maxMpImage;
	private Image maxHpUpImage;
	private Image maxMpUpImage;
	private AnimatedSprite itemGetEffect;
	/**
	 * Chooses the pickup banner in state 12: 0 draws the max HP images, any other value the max MP
	 * images.
	 */
	public int hpSwitch;
	/**
	 * Step of the sword skill in state 8, from 0 to 5; phaseTicks counts beam ticks until the beam
	 * is switched off.
	 */
	private int phase;
	private int phaseTicks;
	private AnimatedSprite swordEffect;
	/**
	 * Landing point of the leap before the vertical beam; it centres the two sword effects and the
	 * beamRange box.
	 */
	private int anchorX;
	private int anchorY;
	/**
	 * Facing captured when the skill starts, so the beams and hop directions stay fixed for the
	 * whole skill.
	 */
	private boolean skillFacingRight;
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
	/**
	 * Camera-relative boxes tested against enemy bounds in checkBeam; beamRange is parked at x
	 * -2000 when a skill starts, so only the vertical phase can reach anything with it.
	 */
	public Rect beamHitbox;
	public Rect beamRange;
	/**
	 * Key bits for this tick: polled keys OR pendingKeys, or 0 while game.inputLocked is set.
	 */
	public int inputState;
	/**
	 * Direction bits from keypad and letter keys, set in keyPressed and cleared in keyReleased.
	 */
	private int pendingKeys;
	private int previousState;
	/**
	 * Blue-skin flag that allows a second air jump at a fixed -10.
	 */
	private boolean doubleJumpReady;
	private boolean facingLeft;
	private AnimatedSprite currentSprite;
	private boolean visible;
	/**
	 * Set when the skill starts too close to the screen edge for the backward hop; the skill then
	 * goes straight to a shortened slash.
	 */
	private boolean noRoom;
	/**
	 * beamX and beamY are the beam origin in world coordinates, beamLength the drawn length (grows
	 * 60 per step, clamped at 293) and beamPhase its direction, 1 horizontal or 2 vertical.
	 */
	private int beamX;
	private int beamY;
	private int beamLength;
	private int beamPhase;
	private boolean beamActive;
	private int skillFrame;
	/**
	 * Frame sequences for the skill animations: startup, slash (12 entries) and the leap with
	 * vertical beam (29 entries); phase code tests positions in these sequences.
	 */
	private int[] startFrames;
	private int[] slashFrames;
	private int[] beamFrames;
	/**
	 * Height saved before the skill hop or leap and restored when it ends.
	 */
	private int groundY;
	public int potions;
	public int extraLives;
	public int bombs;
	/**
	 * Set by the skin setters and consumed by the next paint, which rebuilds the body sprites for
	 * the new skin.
	 */
	private boolean needsReload;
	private boolean bombActive;
	/**
	 * Enemies hit by the last bomb, kept so paint can draw an explosion over each.
	 */
	private Enemy[] bombTargets;

	/**
	 * Receives the body, map and enemies from create and loads every effect image, so a missing
	 * resource surfaces as IOException from create.
	 */
	private PlayerActor(Game game, Camera camera, Stage world, TileMap tm, Enemy[] enemies) throws IOException {
		super(world, tm, tm.solidColumns, tm.blockingColumns);
		attackCooldown = new Timer(300L);
		hurtTimer = new Timer(200L);
		blinkCooldown = new Timer(20L);
		frameTimer = new Timer(33L);
		needsGroundCheck = true;
		maxHealth = 7;
		lives = 1;
		livesText = "01";
		energy = 1;
		maxEnergy = 1;
		itemGetTimer = new Timer(3000L);
		phaseTicks = 0;
		skinIndex = 0;
		bombUseTimer = new Timer(600L);
		showHpIcon = false;
		moveDir = 0;
		beamHitbox = new Rect();
		beamRange = new Rect();
		visible = true;
		startFrames = new int[] { 0, 1, 2, 3, 4 };
		slashFrames = new int[] { 4, 4, 4, 5, 6, 5, 6, 5, 6, 7, 8, 9 };
		beamFrames = new int[] { 10, 10, 10, 11, 12, 13, 12, 13, 12, 13, 14, 15, 16, 16, 16, 16, 16, 17, 18, 19, 20,
				20, 20, 20, 21, 22, 22, 22, 22 };
		needsReload = false;
		bombActive = false;

		// attackCooldown starts stopped, so idling with no keys held does not trigger an attack on
		// its own.
		this.attackCooldown.stop();
		this.runSpeed = 5;
		this.camera = camera;
		this.game = game;
		// setLives copies the saved life count, refreshes livesText and writes the count back.
		this.setLives(this.game.saveData.lives);
		this.enemies = enemies;
		this.enemyCount = enemies.length;
		this.items = this.game.items.items;
		this.itemCount = this.items.length;
		this.effects = new BattleEffects(this.game, this);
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
		// The hurt pose follows the saved skin: 0 default, 1 BLACK folder, 2 BLUE folder; any
		// other index leaves hurtSprite null.
		if (this.game.saveData.skinIndex == 0) {
			DebugLog.log("5");
			this.hurtSprite = this.game.loadPlayerSprite("/battle/hitted.png");
		} else if (this.game.saveData.skinIndex == 1) {
			this.hurtSprite = this.game.loadPlayerSprite("/battle/BLACK/hitted.png");
		} else if (this.game.saveData.skinIndex == 2) {
			this.hurtSprite = this.game.loadPlayerSprite("/battle/BLUE/hitted.png");
		}
		DebugLog.log("6");
		// Keeps the charge timer idle until a fire press starts it.
		this.chargeHoldTimer.stop();
		this.bombEffect = new AnimatedSprite(Image.createImage("/effects/explosive.png"), 55, 50, 200L, 1);
		this.bombItemImage = Image.createImage("/battle/item-bomb.png");
		this.hpImage = Image.createImage("/battle/hp.png");
	}

	/**
	 * Enters airborne state 4 with zero vertical speed and looping fall frames; used for ledge
	 * exits, ceiling bumps and air-attack combos that are not continued, after which state 4
	 * gravity takes over.
	 */
	private void startFalling() {
		this.falling = true;
		this.verticalSpeed = 0;
		this.world.setState(4);
		this.world.getSprite().setFrameSequence(PlayerActor.FALL_FRAMES);
		this.world.getSprite().setLoopCount(-1);
		this.effects.setEffect(9);
	}

	public final void stopAnimations() {
		this.world.stopAll();
	}

	/**
	 * update gives knockback priority over all key input until knockbackFrames runs out.
	 */
	private void startKnockback(final boolean left) {
		this.knockbackLeft = left;
		this.knockbackFrames = 10;
	}

	/**
	 * Acts only when the current frame index is an active one (3, 7, 11, 16 on the ground; 1, 5,
	 * 7, 12 in the air) and differs from lastFrame. It tests every living enemy and every visible
	 * PiggyBank item, then asks the battle stage to take 1 damage; any success sets attackLanded,
	 * which opens the next combo gate in update, and plays the slash sound once.
	 */
	private void checkHits(final boolean airAttack) {
		this.playerSprite = this.world.getSprite();
		final int frame = this.playerSprite.getFrame();
		if (this.lastFrame != frame && ((!airAttack && (frame == 3 || frame == 7 || frame == 11 || frame == 16))
				|| (airAttack && (frame == 1 || frame == 5 || frame == 7 || frame == 12)))) {
			this.hitThisFrame = false;
			for (int index = 0; index < this.enemyCount; ++index) {
				this.enemySprite = this.enemies[index].world.getSprite();
				if (!this.enemies[index].dying && this.playerSprite.collidesWith(this.enemySprite, true)) {
					this.effects.startStar(
							this.enemies[index].world.x + this.enemies[index].world.getSprite().getWidth() / 2,
							this.enemies[index].world.y + this.enemies[index].world.getSprite().getHeight() / 2);
					// The BLACK skin (skinIndex 1) deals 2 per slash instead of 1.
					int damage = 1;
					if (skinIndex == 1) {
						damage = 2;
					}
					this.enemies[index].takeHit(damage);
					this.attackLanded = true;
					this.hitThisFrame = true;
					// lastFrame moves only on a hit, so an active frame that misses is rechecked
					// on every tick the animation stays on it.
					this.lastFrame = frame;
					this.game.hud.countHit();
				}
			}
			for (int index = 0; index < this.itemCount; ++index) {
				if (this.items[index] instanceof PiggyBank && this.items[index].visible
						&& this.playerSprite.collidesWith(this.items[index].sprite, true)) {
					this.effects.startStar(this.items[index].x + this.items[index].sprite.getWidth() / 2,
							this.items[index].y + this.items[index].sprite.getHeight() / 2);
					this.items[index].onHit();
					this.lastFrame = frame;
					this.attackLanded = true;
					this.game.hud.countHit();
					this.hitThisFrame = true;
				}
			}
			// The stage is asked for damage on every active frame, whether or not anything else
			// was hit; a true result counts as a hit.
			if (this.game.battleStage.damage(1)) {
				this.hitThisFrame = true;
				this.lastFrame = frame;
				this.attackLanded = true;
			}
			if (this.hitThisFrame) {
				this.game.app.playSound("slash");
			}
		}
	}

	/**
	 * Acts only at full length 293; update and paint call it when the growing length first clamps,
	 * so each beam deals its 8 damage in one pass. Phase 1 uses a 293 by 131 box beside beamX;
	 * phase 2 uses a 131 by 293 box below beamX, beamY plus the 198 by 200 beamRange around the
	 * landing point. Both boxes match how paint anchors the drawn image.
	 */
	private void checkBeam() {
		if (this.beamActive && this.beamLength == 293) {
			// Facing left the box is shifted back by its length because paint draws that beam
			// right-anchored; minus 65 centres the 131-high box on beamY, matching the vertically
			// centred draw.
			this.beamHitbox.x = this.beamX - this.camera.getX() + (this.skillFacingRight ? 0 : (-this.beamLength));
			this.beamHitbox.y = this.beamY - this.camera.getY() - 65;
			this.beamHitbox.width = this.beamLength;
			this.beamHitbox.height = 131;
			// paint rotates the 293 by 131 region by 90 degrees and anchors it top-left, so the
			// box becomes 131 wide and 293 tall.
			if (this.beamPhase == 2) {
				this.beamHitbox.x = this.beamX - this.camera.getX();
				this.beamHitbox.y = this.beamY - this.camera.getY();
				this.beamHitbox.width = 131;
				this.beamHitbox.height = this.beamLength;
				this.beamRange.width = 198;
				this.beamRange.height = 200;
				this.beamRange.x = this.anchorX - 66 - this.camera.getX();
				this.beamRange.y = this.anchorY - 80 - this.camera.getY();
			}
			for (int index = 0; index < this.enemyCount; ++index) {
				this.enemySprite = this.enemies[index].world.getSprite();
				if (!this.enemies[index].dying && (this.beamHitbox.intersects(this.enemySprite.getBounds())
						|| this.beamRange.intersects(this.enemySprite.getBounds()))) {
					this.game.specialEffect.spawn(
							this.enemies[index].world.x + this.enemies[index].world.getSprite().getWidth() / 2,
							this.enemies[index].world.y + this.enemies[index].world.getSprite().getHeight() / 2);
					this.enemies[index].takeHit(8);
					this.game.hud.countHit();
				}
			}
			// The stage takes beam damage too; a true result adds to the hud hit count.
			if (this.game.battleStage.damage(8)) {
				this.game.hud.countHit();
			}
		}
	}

	/**
	 * Called once per tick with elapsed dt. Input is read first (skipped entirely while knockback
	 * runs), then the per-state switch runs, then the ground check, hurt timer and effect updates;
	 * snapToGround runs again at the very end of every tick.
	 */
	public final void update(final long dt) {
		inputState = game.app.getKeyStates() | pendingKeys;
		// While input is locked, as startSkill does, every key reads as released.
		if (game.inputLocked) {
			inputState = 0;
		}
		world.update(dt);
		swordEffect.update(dt);
		// Knockback overrides input: airborne it decays twice as fast, and in ground-attack state
		// 3 it is cancelled at once.
		if (knockbackFrames > 0) {
			if (world.state == 4) {
				moveHorizontally(knockbackFrames / (knockbackLeft ? -2 : 2));
				knockbackFrames -= 2;
			} else if (world.state != 3) {
				moveHorizontally(knockbackFrames / (knockbackLeft ? -2 : 2));
				--knockbackFrames;
			} else {
				knockbackFrames = 0;
			}
			needsGroundCheck = true;
		} else {
			if ((inputState & GameCanvas.LEFT_PRESSED) != 0) {
				switch (world.state) {
				case 0: {
					this.startRun(true);
					break;
				}
				case 1:
				case 2: {
					// Pressing against the current run or sprint direction (facing 0 is left, 1
					// right) stops to idle rather than turning; the following tick's press then
					// starts a run the other way.
					if (world.facing != 0) {
						this.setIdle();
						break;
					}
					break;
				}
				}
			}
			if ((inputState & GameCanvas.RIGHT_PRESSED) != 0) {
				switch (world.state) {
				case 0: {
					this.startRun(false);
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
			if ((inputState & GameCanvas.UP_PRESSED) != 0) {
				switch (world.state) {
				// From idle or run, up enters pre-jump state 9, whose animation ends in startJump;
				// from a sprint the jump starts immediately.
				case 1:
				case 0: {
					world.setState(9);
					this.canAirJump = true;
					this.falling = false;
					break;
				}
				case 2: {
					this.canAirJump = true;
					this.falling = false;
					this.startJump();
					break;
				}
				// Air jump, edge-triggered through jumpHeld so holding up cannot repeat it. While
				// still rising the new speed comes from AIR_JUMP_SPEEDS by current upward speed
				// (rising at -4 gives -10), otherwise it is -10.
				case 4: {
					if (this.canAirJump && !this.jumpHeld) {
						// Blue skin's second air jump: a fixed -10 that clears both flags.
						if (this.doubleJumpReady) {
							this.verticalSpeed = -10;
							this.canAirJump = false;
							this.doubleJumpReady = false;
							world.getSprite().setFrameSequence(PlayerActor.AIR_JUMP_FRAMES);
							world.getSprite().setLoopCount(1);
							break;
						}
						this.falling = false;
						this.hyperJumping = false;
						if (this.verticalSpeed < 0) {
							verticalSpeed = -verticalSpeed;
							verticalSpeed = PlayerActor.AIR_JUMP_SPEEDS[verticalSpeed];
						} else {
							verticalSpeed = -10;
						}
						world.getSprite().setFrameSequence(PlayerActor.AIR_JUMP_FRAMES);
						world.getSprite().setLoopCount(1);
						// The blue skin keeps canAirJump and arms doubleJumpReady for one more air
						// jump; other skins lose the air jump here.
						if (skinIndex == 2) {
							doubleJumpReady = true;
						} else {
							canAirJump = false;
						}
						effects.setEffect(9);
						break;
					}
					break;
				}
				}
				this.jumpHeld = true;
			} else {
				this.jumpHeld = false;
			}
			// With no key held a run stops at once, a sprint goes into the 10-tick brake slide,
			// and idle reacts only if attackCooldown is running.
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
					this.brakeTicks = 10;
					this.world.setState(6);
					this.effects.setEffect(3);
					this.camera.track(this.world);
					break;
				}
				}
			}
		}
		this.facingLeft = world.facing == 0;
		switch (world.state) {
		case 0: {
			// Holding fire on idle until chargeHoldTimer fires enters charge state 7, but only
			// with energy above 0; charge level, ring, circle and hud.skillLevel start at the
			// first level.
			if (this.chargeHoldTimer.tick(dt) && energy > 0) {
				this.chargeTicks = 0;
				this.chargeHoldTimer.stop();
				world.setState(7);
				world.getSprite().setFrame(4);
				this.chargeLevel = 0;
				this.chargeEffects[this.chargeLevel].reset();
				this.circleEffect.restart();
				this.game.hud.skillLevel = 1;
				break;
			}
			break;
		}
		case 1: {
			// On the 22nd running tick the run becomes a sprint at 8 (10 for the blue skin) in the
			// facing direction; the move below already uses the new speed.
			if (runTicks++ > 20) {
				world.setState(2);
				this.effects.setEffect(2);
				if (world.facing == 0) {
					if (game.saveData.skinIndex == 2) {
						runSpeed = -10;
					} else {
						runSpeed = -8;
					}
				} else if (game.saveData.skinIndex == 2) {
					runSpeed = 10;
				} else {
					runSpeed = 8;
				}
			}
			// Any non-zero result from the move schedules the ground check.
			if (moveHorizontally(runSpeed) != 0) {
				needsGroundCheck = true;
			}
			break;
		}
		case 2: {
			if (moveHorizontally(runSpeed) != 0) {
				needsGroundCheck = true;
			}
			break;
		}
		case 3: {
			// Ground combo driven by the frame index: frames 1-3, 7-8, 10-11 and 16 push forward,
			// the lunging ones by 4 left or 5 right; frame 11 also lifts by 5 and frame 16 drops
			// by 11.
			animFrame = world.getSprite().getFrame();
			switch (animFrame) {
			case 0: {
				attackQueued = false;
				attackLanded = false;
				break;
			}
			// Frame 18 after a full combo keeps falling 11 per tick, rewinding to frame 17 while
			// the move still returns positive, and goes idle once it returns 0 or less.
			case 18: {
				if (!comboCut) {
					if (this.applyVerticalMove(11) <= 0) {
						setIdle();
						needsGroundCheck = true;
						break;
					}
					world.sprites[world.spriteIndex].setFrame(17);
				}
				break;
			}
			// Second gate: past frame 9 only with a queued press and a landed hit; otherwise jump
			// to frame 18 with comboCut set.
			case 9: {
				if (attackQueued && attackLanded) {
					break;
				}
				comboCut = true;
				world.sprites[world.spriteIndex].setFrame(18);
				break;
			}
			case 11: {
				this.moveHorizontally(facingLeft ? -4 : 5);
				this.applyVerticalMove(-5);
				break;
			}
			case 1:
			case 2: {
				this.moveHorizontally(facingLeft ? -2 : 2);
				break;
			}
			case 16: {
				this.moveHorizontally(facingLeft ? -4 : 5);
				this.applyVerticalMove(11);
				break;
			}
			case 10: {
				this.moveHorizontally(facingLeft ? -2 : 2);
				break;
			}
			case 8: {
				this.moveHorizontally(facingLeft ? -2 : 2);
				break;
			}
			case 3:
			case 7: {
				this.moveHorizontally(facingLeft ? -4 : 5);
				break;
			}
			// First gate: without a queued press and a landed hit the attack ends at frame 4.
			case 4: {
				if (attackQueued && attackLanded) {
					break;
				}
				this.setIdle();
				break;
			}
			// Frames 5 and 6 clear the flags so the next gate needs a fresh press and a fresh hit.
			case 5: {
				this.attackQueued = false;
				break;
			}
			case 6: {
				this.attackLanded = false;
				break;
			}
			}
			// An attack animation that has played out returns to idle.
			if (!this.world.sprites[this.world.spriteIndex].isPlaying()) {
				this.setIdle();
			}
			this.checkHits(false);
			break;
		}
		case 4: {
			// While airborne, left or right steer 5 pixels per tick.
			if ((this.inputState & GameCanvas.LEFT_PRESSED) != 0x0) {
				moveDir = -5;
			} else if ((this.inputState & GameCanvas.RIGHT_PRESSED) != 0x0) {
				moveDir = 5;
			} else {
				moveDir = 0;
			}
			this.moveHorizontally(moveDir);
			this.verticalResult = this.applyVerticalMove(verticalSpeed);
			// Dropping below rows × 17 sets game.stageClear.
			if (world.y > this.tileMap.rows * 17) {
				this.game.stageClear = true;
			}
			// The move result is read as the distance actually moved: rising without moving up
			// means a ceiling, so the fall starts.
			if (this.verticalSpeed < 0 && this.verticalResult >= 0) {
				this.startFalling();
			}
			// Falling less than asked means ground was reached, so landing state 10 takes over.
			if (this.verticalSpeed > 0 && this.verticalResult < this.verticalSpeed) {
				world.setState(10);
				this.effects.setEffect(5);
				this.verticalSpeed = 0;
			}
			// A dive bounce starting at -24 reads -14 on its sixth tick and switches to the
			// air-jump frames once.
			if (this.hyperJumping && this.verticalSpeed == -14) {
				world.getSprite().setFrameSequence(PlayerActor.AIR_JUMP_FRAMES);
				world.getSprite().setLoopCount(1);
				this.effects.setEffect(9);
			}
			// Gravity adds 2 per tick until speed reaches at least 10, so even starting speeds top
			// out at 10 and odd ones at 11.
			if (this.verticalSpeed < 10) {
				this.verticalSpeed += 2;
			}
			this.falling = (this.verticalSpeed > 0);
			break;
		}
		case 5: {
			this.currentSprite = this.world.getSprite();
			this.animFrame = this.currentSprite.getFrame();
			// Air attack, also frame-driven: small vertical nudges keep the player roughly in
			// place, frames 3 and 7 are combo gates that fall back to startFalling, and frames
			// 12-13 plunge 8 per tick.
			switch (this.animFrame) {
			case 0: {
				this.applyVerticalMove(1);
				this.attackQueued = false;
				this.attackLanded = false;
				break;
			}
			case 3: {
				this.applyVerticalMove(-1);
				if (this.attackQueued && this.attackLanded) {
					break;
				}
				this.startFalling();
				break;
			}
			case 4: {
				this.applyVerticalMove(-3);
				this.attackQueued = false;
				this.attackLanded = false;
				break;
			}
			case 6: {
				this.applyVerticalMove(1);
				break;
			}
			case 7: {
				this.applyVerticalMove(-2);
				this.moveHorizontally(this.facingLeft ? -2 : 2);
				if (this.attackQueued && this.attackLanded) {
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
				this.moveHorizontally(this.facingLeft ? -4 : 4);
				break;
			}
			case 11: {
				this.moveHorizontally(this.facingLeft ? -2 : 2);
				this.applyVerticalMove(-1);
				break;
			}
			case 5: {
				this.applyVerticalMove(5);
				this.moveHorizontally(this.facingLeft ? -2 : 2);
				break;
			}
			// While the plunge still moves, the frame is rewound to 12, so it lasts until ground;
			// then idle once the animation stops.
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
			// Pre-decrement means a start of 10 slides 5, 4 and 3 pixels, then idles when
			// brakeTicks reaches 6.
			if (--this.brakeTicks > 6) {
				this.moveHorizontally((this.brakeTicks - 4) * ((world.facing == 0) ? -1 : 1));
				this.needsGroundCheck = true;
				break;
			}
			this.setIdle();
			break;
		}
		case 7: {
			// Levels rise exactly at 90 and 180 charge ticks (after 30 and 60 updates) when energy
			// is at least 2 or 3; each rise restarts the charge sprite and circle and raises
			// hud.skillLevel.
			if (this.energy >= 2 && this.chargeTicks == 90) {
				this.game.hud.skillLevel = 2;
				this.chargeLevel = 1;
				this.chargeEffects[this.chargeLevel].reset();
				world.getSprite().restart();
				this.circleEffect.restart();
			} else if (this.energy >= 3 && this.chargeTicks == 180) {
				this.game.hud.skillLevel = 3;
				this.chargeLevel = 2;
				this.chargeEffects[this.chargeLevel].reset();
				world.getSprite().restart();
				this.circleEffect.restart();
			}
			if (this.chargeTicks < 300) {
				this.chargeTicks += 3;
			}
			this.circleEffect.update(dt);
			this.chargeEffects[this.chargeLevel].update(dt);
			break;
		}
		case 8: {
			// Sword skill sequence, one step per phase
			switch (this.phase) {
			// Waits for the startup frames, records the beam origin 37 pixels behind the player
			// and 45 below world.y, starts the skill fade, then waits until the fade reports
			// fadingIn with alpha 254.
			case 0: {
				if (!this.world.getSprite().isPlaying()) {
					this.beamX = this.world.x - (this.skillFacingRight ? 37 : -37);
					this.beamY = this.world.y + 45;
					if (!this.game.fadeScreen.fadingIn) {
						this.game.startSkillFade();
					} else {
						final FadeScreen fade = this.game.fadeScreen;
						if (fade.fadingIn && fade.fadeAlpha == 254) {
							// The backward hop needs screen room: sprite x above 75 when facing
							// right, or below Screen.width - 95 when facing left; otherwise noRoom
							// skips to a shortened slash.
							if (this.skillFacingRight && this.world.getSprite().getX() > 75
									|| !this.skillFacingRight && this.world.getSprite().getX() < Screen.width - 95) {
								this.noRoom = false;
								this.phase = 1;
								this.world.setAnimation(9);
								this.camera.track(this.world);
							} else {
								this.noRoom = true;
								this.startSlash();
							}
						}
					}
				}
				break;
			}
			// After the pre-jump animation, launches the hop at -12 with the jump frames and
			// remembers the ground height.
			case 1: {
				if (!this.world.getSprite().isPlaying()) {
					this.phase = 2;
					this.verticalSpeed = -12;
					this.world.setAnimation(4);
					this.groundY = this.world.y;
					this.effects.setEffect(4);
					this.world.getSprite().setFrameSequence(PlayerActor.JUMP_FRAMES);
					this.world.getSprite().setLoopCount(1);
					this.camera.track(this.world);
				}
				break;
			}
			// Writes world.x and world.y directly instead of using the move methods: 3 pixels
			// backward per tick, speed rising 1 per tick to a cap of 10. From -12 it lands on the
			// 26th tick, 78 pixels back, clamped to groundY.
			case 2: {
				this.world.x -= (this.skillFacingRight ? 3 : -3);
				this.world.y += this.verticalSpeed;
				if (this.world.y >= this.groundY) {
					this.world.y = this.groundY;
					this.phase = 3;
					this.world.setAnimation(10);
					this.effects.setEffect(5);
					this.verticalSpeed = 0;
				}
				if (this.verticalSpeed < 10) {
					++this.verticalSpeed;
				}
				break;
			}
			// Once the landing animation ends the slash starts; with noRoom the skill ends
			// instead.
			case 3: {
				if (!this.world.getSprite().isPlaying()) {
					if (this.noRoom) {
						this.endSkill();
					} else {
						this.startSlash();
					}
				}
				break;
			}
			// Slash: sequence positions 3 to 8 lunge forward by 3 then 5 pixels per tick, and each
			// tick on position 9 restarts the horizontal beam at zero length.
			case 4: {
				this.skillFrame = this.world.getSprite().getFrame();
				if (this.skillFrame > 2) {
					if (this.skillFrame <= 3) {
						this.world.x += (this.skillFacingRight ? 3 : -3);
					} else if (this.skillFrame <= 6) {
						this.world.x += (this.skillFacingRight ? 5 : -5);
					} else if (this.skillFrame <= 8) {
						this.world.x += (this.skillFacingRight ? 5 : -5);
					} else if (this.skillFrame == 9) {
						this.beamActive = true;
						this.beamHitbox.x = -5000;
						this.phaseTicks = 0;
						this.beamLength = 0;
						this.beamPhase = 1;
					}
				}
				// The horizontal beam grows 60 per tick: 60, 120, 180, 240, then 300 clamps to
				// 293, which triggers its damage pass, sound and horizontal shake.
				if (this.beamActive) {
					if (this.beamPhase == 1) {
						if (this.beamLength < 293) {
							this.beamLength += 60;
							this.beamX += 3;
							if (this.beamLength > 293) {
								this.beamLength = 293;
								this.checkBeam();
								this.game.app.playSound("phase4", false, 1);
								this.game.camera.shake(1000L, Camera.SHAKE_HORIZONTAL);
							}
						}
					} else if (this.beamPhase == 2) {
						if (this.phaseTicks++ > 30) {
							this.beamActive = false;
						}
						if (this.beamLength < 293) {
							this.beamLength += 60;
							this.beamY += 3;
							if (this.beamLength > 293) {
								this.beamLength = 293;
								this.checkBeam();
								this.game.camera.shake(1000L, Camera.SHAKE_VERTICAL);
								this.game.app.playSound("phase5a", false, 1);
							}
						}
					}
				}
				// After the slash, charge levels above 1 continue into the leap with the vertical
				// beam; the first level ends the skill.
				if (!this.world.getSprite().isPlaying()) {
					if (this.game.hud.skillLevel > 1) {
						this.phase = 5;
						this.world.setAnimation(8);
						this.world.getSprite().setFrameSequence(this.beamFrames);
						this.world.getSprite().setFrameDelay(100);
						this.world.getSprite().setLoopCount(1);
						this.camera.track(this.world);
					} else {
						this.endSkill();
					}
				}
				break;
			}
			// The leap rises 6, 4 and then 2 pixels per tick over early positions, drops 12 per
			// tick near the end, and at position 24 fires the vertical beam 23 left of and 105
			// above the body before snapping back to groundY.
			case 5: {
				this.skillFrame = this.world.getSprite().getFrame();
				switch (this.skillFrame) {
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
					this.beamX = this.world.x - 23;
					this.beamY = this.world.y - 105;
					this.world.y = this.groundY;
					this.anchorX = this.world.x;
					this.anchorY = this.world.y;
					this.swordEffect.restart();
					break;
				}
				}
				if (!this.world.getSprite().isPlaying()) {
					this.endSkill();
				}
				break;
			}
			}
			break;
		}
		case 9: {
			// Pre-jump ends in the real jump once its animation has played.
			if (!this.world.getSprite().isPlaying()) {
				this.startJump();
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
			// Once the death animation finishes the game ends and the lose sound plays, guarded by
			// game.gameOver.
			if (!this.world.getSprite().isPlaying() && !this.game.gameOver) {
				this.game.endGame();
				this.game.app.playSound("lose", true, 1);
				break;
			}
			break;
		}
		case 12: {
			this.itemGetEffect.update(dt);
			// The pickup pose lasts until itemGetTimer fires, then idle.
			if (this.itemGetTimer.tick(dt)) {
				this.itemGetTimer.stop();
				this.setIdle();
			}
			break;
		}
		case 13: {
			// Pose for bomb or potion use; its timer also clears the bomb flag.
			if (bombUseTimer.tick(dt)) {
				bombActive = false;
				bombUseTimer.stop();
				setIdle();
			}
			break;
		}
		}
		// Runs outside the airborne state only: snap down, and a positive resolveOffset(2) is
		// treated as no floor, starting a fall with an air jump allowed.
		if (this.needsGroundCheck && world.state != 4) {
			this.snapToGround();
			if (this.resolveOffset(2) > 0 && world.state != 4) {
				this.startFalling();
				this.canAirJump = true;
			}
			this.needsGroundCheck = false;
		}
		// Idle forces effect 9 every tick.
		if (world.state == 0) {
			this.effects.setEffect(9);
		}
		// The hurt flag lasts until hurtTimer fires.
		if (this.hurt && this.hurtTimer.tick(dt)) {
			this.hurtTimer.stop();
			this.hurt = false;
		}
		this.effects.update(dt);
		this.lifeGetEffect.update(dt);
		this.manaGetEffect.update(dt);
		this.snapToGround();
		if (bombActive) {
			bombEffect.update(dt);
		}
	}

	/**
	 * Besides drawing, paint applies pending skin reloads, decrements hitFlashTicks, grows the
	 * vertical beam and counts beam lifetimes, so blinking and beam timing follow paint calls
	 * rather than update ticks.
	 */
	public final void paint(final Graphics g) {
		if (this.needsReload) {
			// Releases each current body sprite through game.release before loading the new set in
			// the same slot order create uses.
			for (int i = 0; i < this.world.sprites.length; ++i) {
				this.game.release(this.world.sprites[i]);
			}
			this.effects.refreshSprintSprite();
			try {
				if (game.saveData.skinIndex == 0) {
					this.world.sprites = new AnimatedSprite[] { this.game.loadAnim("/battle/stand-side.png"),
							this.game.loadAnim("/battle/run.png"), this.game.loadAnim("/battle/sprint.png"),
							this.game.loadAnim("/battle/attack.png"), this.game.loadAnim("/battle/jump.png"),
							this.game.loadAnim("/battle/jump-attack.png"), this.game.loadAnim("/battle/rem.png"),
							this.game.loadAnim("/battle/pre-skill.png"), this.game.loadAnim("/battle/skill.png"),
							this.game.loadAnim("/battle/pre-jump.png"), this.game.loadAnim("/battle/post-jump.png"),
							this.game.loadAnim("/battle/dead.png"),
							new AnimatedSprite(Image.createImage("/battle/get-item.png"), 37, 43, 80L, 1) };
				} else if (game.saveData.skinIndex == 2) {
					world.sprites = new AnimatedSprite[] {
							game.loadAnim("/battle/BLUE/stand-side.png"),
							game.loadAnim("/battle/BLUE/run.png"),
							game.loadAnim("/battle/BLUE/sprint.png"),
							game.loadAnim("/battle/BLUE/attack.png"),
							game.loadAnim("/battle/BLUE/jump.png"),
							game.loadAnim("/battle/BLUE/jump-attack.png"),
							game.loadAnim("/battle/BLUE/rem.png"),
							game.loadAnim("/battle/BLUE/pre-skill.png"),
							game.loadAnim("/battle/BLUE/skill.png"),
							game.loadAnim("/battle/BLUE/pre-jump.png"),
							game.loadAnim("/battle/BLUE/post-jump.png"),
							game.loadAnim("/battle/BLUE/dead.png"),
							new AnimatedSprite(Image.createImage("/battle/BLUE/get-item.png"), 37, 43, 80L, 1) };
				} else if (game.saveData.skinIndex == 1) {
					world.sprites = new AnimatedSprite[] {
							game.loadAnim("/battle/BLACK/stand-side.png"),
							game.loadAnim("/battle/BLACK/run.png"),
							game.loadAnim("/battle/BLACK/sprint.png"),
							game.loadAnim("/battle/BLACK/attack.png"),
							game.loadAnim("/battle/BLACK/jump.png"),
							game.loadAnim("/battle/BLACK/jump-attack.png"),
							game.loadAnim("/battle/BLACK/rem.png"),
							game.loadAnim("/battle/BLACK/pre-skill.png"),
							game.loadAnim("/battle/BLACK/skill.png"),
							game.loadAnim("/battle/BLACK/pre-jump.png"),
							game.loadAnim("/battle/BLACK/post-jump.png"),
							game.loadAnim("/battle/BLACK/dead.png"),
							new AnimatedSprite(Image.createImage("/battle/BLACK/get-item.png"), 37, 43, 80L,
									1) };
				}
				if (game.saveData.skinIndex == 0) {
					hurtSprite = game.loadPlayerSprite("/battle/hitted.png");
				} else if (game.saveData.skinIndex == 1) {
					hurtSprite = game.loadPlayerSprite("/battle/BLACK/hitted.png");
				} else if (game.saveData.skinIndex == 2) {
					hurtSprite = game.loadPlayerSprite("/battle/BLUE/hitted.png");
				}
			} catch (Exception e) {
				// A load failure is only printed; needsReload is still cleared below.
				e.printStackTrace();
				System.out.println("Failed to load");
			}
			this.game.hud.reload();
			this.needsReload = false;
			// Setting state to -1 first means the following setState call is never a same-state
			// call, so the current state is applied to the new sprites.
			int s = world.state;
			world.state = -1;
			world.setState(s);
			camera.track(world);
		}
		if (this.hitFlashTicks > 0) {
			--this.hitFlashTicks;
		}
		// While hurt the hurt sprite replaces the body, mirrored when facing left and drawn 15
		// left and 7 up of the body sprite.
		if (this.hurt) {
			if (world.facing == 0) {
				this.hurtSprite.setTransform(Sprite.TRANS_MIRROR);
			} else {
				this.hurtSprite.setTransform(Sprite.TRANS_NONE);
			}
			this.hurtSprite.setPosition(
					this.world.getSprite().getX() + this.world.getOffsetX() - 15,
					this.world.getSprite().getY() + this.world.getOffsetY() - 7);
			if (this.visible) {
				this.hurtSprite.paint(g);
			}
		} else {
			// With hitFlashTicks counting down from 30 the body shows on 4 of every 6 paints.
			if (this.hitFlashTicks % 6 < 4 && this.visible) {
				this.world.paint(g);
				if (world.state == 7) {
					if (this.circleEffect.isPlaying()) {
						this.circleEffect.setPosition(this.world.getSprite().getX(),
								this.world.getSprite().getY() + 2);
						this.circleEffect.paint(g);
					}
					this.chargeEffects[this.chargeLevel].setRingPosition(this.world.getSprite().getX() + 24,
							this.world.getSprite().getY() + 3);
					this.chargeEffects[this.chargeLevel].paintRing(g);
				}
				// Dead state 11 omits the movement effects.
				if (world.state != 11) {
					this.effects.paintEffects(g);
				}
			}
			if (world.state == 12 && this.visible) {
				this.itemGetEffect.setPosition(this.world.getSprite().getX() - 15,
						this.world.getSprite().getY() - 15);
				this.itemGetEffect.paint(g);
				// Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, used for all the icons here.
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
				// Once phaseTicks passes 30 the beam is switched off after this draw.
				if (this.phaseTicks++ > 30) {
					this.beamActive = false;
				}
				// Draws the first beamLength columns, anchored VCENTER|LEFT (6) facing right or
				// VCENTER|RIGHT (10) mirrored facing left, so the beam grows away from beamX on
				// the facing side.
				g.drawRegion(this.swordBeamImage, 0, 0, this.beamLength, 131, this.skillFacingRight ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR,
						this.beamX - this.camera.offsetX, this.beamY - this.camera.offsetY,
						this.skillFacingRight ? 6 : 10);
			} else if (this.beamPhase == 2) {
				if (this.phaseTicks++ > 30) {
					this.beamActive = false;
				}
				// The vertical beam grows here, 60 per paint, with the same clamp at 293
				// triggering its single damage pass.
				if (this.beamLength < 293) {
					this.beamLength += 60;
					this.beamY += 3;
					if (this.beamLength > 293) {
						this.beamLength = 293;
						this.checkBeam();
						this.game.camera.shake(1000L, Camera.SHAKE_VERTICAL);
						this.game.app.playSound("phase5a", false, 1);
					}
				}
				// Rotated 90 degrees and anchored TOP|LEFT (20), so it extends downward from
				// beamX, beamY.
				g.drawRegion(this.swordBeamImage, 0, 0, this.beamLength, 131, Sprite.TRANS_ROT90,
						this.beamX - this.camera.offsetX, this.beamY - this.camera.offsetY, 20);
				// Sword effect drawn twice: plain at 60 left of the landing point and mirrored at
				// 45 right.
				if (this.swordEffect.isPlaying()) {
					this.swordEffect.setTransform(Sprite.TRANS_NONE);
					this.swordEffect.setPosition(this.anchorX - 60 - this.camera.getX(),
							this.anchorY + 13 - this.camera.getY());
					this.swordEffect.paint(g);
					this.swordEffect.setTransform(Sprite.TRANS_MIRROR);
					this.swordEffect.setPosition(this.anchorX + 45 - this.camera.getX(),
							this.anchorY + 13 - this.camera.getY());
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
		// One explosion per stored target and one at the boss position, with the bomb icon above
		// the player; the flag ends when the explosion reaches its last sequence frame or when the
		// state 13 timer fires.
		if (this.bombActive) {
			if (this.bombTargets != null) {
				for (int index = 0; index < this.bombTargets.length; ++index) {
					this.bombEffect.setPosition(this.bombTargets[index].world.screenX(),
							this.bombTargets[index].world.screenY());
					this.bombEffect.paint(g);
				}
				final Enemy2 boss;
				if ((boss = game.battleStage.boss) != null) {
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

	/**
	 * pushRight true sends the knockback to the right, since startKnockback receives its negation
	 * as the left flag.
	 */
	public final void takeDamage(final int amount, final boolean pushRight) {
		// The skill state 8 ignores damage.
		if (world.state == 8) {
			return;
		}
		if (this.health > 0 && this.hitFlashTicks <= 0) {
			this.game.app.playSound("groan", false, 1);
		}
		this.health -= amount;
		// Health at or below zero: an amount of 9999 or no extra lives means death; otherwise one
		// extra life is spent, game.player's health refills to maxHealth and drinkPotion enters
		// state 13. Health 1 hit for 3 with one extra life goes to -2, then back to max, then gets
		// the knockback below.
		if (this.health <= 0) {
			if (amount == 9999 || this.extraLives <= 0) {
				world.setState(11);
				this.camera.track(this.world);
				this.health = 0;
				return;
			}
			--this.extraLives;
			this.game.player.health = this.game.player.maxHealth;
			this.drinkPotion();
		}
		// Hit while charging: above 6 charge ticks the skill fires at once and no hurt state is
		// set; otherwise the charge collapses into a plain attack and the player is hurt.
		if (world.state == 7) {
			if (this.chargeTicks > 6) {
				this.startSkill();
				return;
			}
			this.startAttack();
			this.game.hud.comboHits = 0;
			this.hurt = true;
			this.hurtTimer.start();
			if (amount != 0) {
				this.hitFlashTicks = 30;
				return;
			}
		} else {
			// Pre-jump and sprint are cancelled to idle before the knockback; other states keep
			// running under it, and an amount of 0 still knocks back without the blink.
			if (world.state == 9 || world.state == 2) {
				this.setIdle();
				this.startKnockback(!pushRight);
				this.game.hud.comboHits = 0;
				this.hurt = true;
				this.hurtTimer.start();
				this.chargeHoldTimer.stop();
				if (amount != 0) {
					this.hitFlashTicks = 30;
				}
				return;
			}
			this.startKnockback(!pushRight);
			this.game.hud.comboHits = 0;
			this.hurt = true;
			this.hurtTimer.start();
			this.chargeHoldTimer.stop();
			if (amount != 0) {
				this.hitFlashTicks = 30;
			}
		}
	}

	/**
	 * Fire codes (game action FIRE, keypad 5 and the other listed codes) go to the final branch;
	 * all other codes are checked for potion, bomb and direction keys.
	 */
	public final void keyPressed(final int action, final int keyCode) {
		if (action != Canvas.FIRE && keyCode != Canvas.KEY_NUM5 && keyCode != -5 && keyCode != 103 && keyCode != 71) {
			// Potion: consumes one and calls drinkPotion; with none left nothing changes.
			if (action == 42 || keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_STAR || keyCode == 85 || keyCode == 117) {
				if (this.potions > 0) {
					System.out.println("Use Potion");
					--this.potions;
					this.drinkPotion();
					return;
				}
				System.out.println("No pot at all");
				return;
			}
			// Bomb: needs one in stock and no bomb animation running, and is spent only when an
			// on-screen living enemy exists or the boss reports damage from damageAll(7).
			if (action == 35 || keyCode == 45 || keyCode == Canvas.KEY_POUND || keyCode == 106 || keyCode == 74) {
				if (this.bombs > 0) {
					if (!this.bombActive) {
						// Counted first so the target array can be sized; the fill loop below uses
						// the same test.
						int nearby = 0;
						for (int i = 0; i < this.enemies.length; ++i) {
							if (this.enemies[i].isOnScreen() && !this.enemies[i].dying) {
								++nearby;
							}
						}
						boolean hitBoss = false;
						BossStage stage;
						if ((stage = this.game.battleStage).boss != null) {
							hitBoss = stage.boss.damageAll(7);
						}
						if (nearby > 0 || hitBoss) {
							if (hitBoss) {
								this.game.battleStage.damage(7);
								boolean hasParts = false;
								if (this.game.battleStage.boss.getAliveMinions() != null) {
									hasParts = true;
								}
								// When the boss was hit, its alive minions get slots after the
								// enemies and take 7 each as well.
								if (hasParts) {
									this.bombTargets = new Enemy[nearby
											+ this.game.battleStage.boss.getAliveMinions().length];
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
								if ((parts = this.game.battleStage.boss.getAliveMinions()) != null) {
									for (int k = 0; k < parts.length; ++k) {
										this.bombTargets[targetIndex] = parts[k];
										parts[k].takeHit(7);
										targetIndex++;
									}
								}
								System.out.println("Hit Boss");
							}
							// The bomb count drops, the explosion restarts and state 13 runs until
							// bombUseTimer fires.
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
			// Keypad 1 and 3 and their listed codes set a diagonal jump, 4 and 6 a plain
			// direction; each assignment replaces any earlier pending direction.
			switch (keyCode) {
			case Canvas.KEY_NUM1:
			case 82:
			case 114: {
				this.pendingKeys = GameCanvas.LEFT_PRESSED;
				this.pendingKeys |= GameCanvas.UP_PRESSED;
				return;
			}
			case Canvas.KEY_NUM3:
			case 89:
			case 121: {
				this.pendingKeys = GameCanvas.RIGHT_PRESSED;
				this.pendingKeys |= GameCanvas.UP_PRESSED;
				return;
			}
			case Canvas.KEY_NUM4:
			case 70:
			case 102: {
				this.pendingKeys = GameCanvas.LEFT_PRESSED;
				return;
			}
			case Canvas.KEY_NUM6:
			case 72:
			case 104: {
				this.pendingKeys = GameCanvas.RIGHT_PRESSED;
				break;
			}
			}
		} else if (!this.hurt) {
			// Fire on the ground starts the charge-hold timer and the release decides between
			// attack and charge; during an attack it queues the next combo step; in the air it
			// starts air attack state 5 with lastFrame reset.
			switch (world.state) {
			case 10:
			case 0:
			case 6:
			case 2:
			case 1: {
				this.chargeHoldTimer.start();
				break;
			}
			case 5: {
				this.attackQueued = true;
				break;
			}
			case 3: {
				this.attackQueued = true;
				break;
			}
			case 4: {
				world.setState(5);
				this.camera.track(this.world);
				this.lastFrame = -1;
				break;
			}
			}
		}
	}

	/**
	 * Releases clear the matching pendingKeys bits; each XOR runs only after its bit tests set, so
	 * it always clears and never sets.
	 */
	public final void keyReleased(final int action, final int keyCode) {
		// Every release except fire while not hurt takes this first branch.
		if (!((action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == 103 || keyCode == 71) && !this.hurt)) {
			if (action == Canvas.LEFT) {
				if ((this.pendingKeys & GameCanvas.LEFT_PRESSED) != 0x0) {
					this.pendingKeys ^= GameCanvas.LEFT_PRESSED;
				}
				return;
			}
			if (action == Canvas.RIGHT) {
				if ((this.pendingKeys & GameCanvas.RIGHT_PRESSED) != 0x0) {
					this.pendingKeys ^= GameCanvas.RIGHT_PRESSED;
				}
				return;
			}
			switch (keyCode) {
			case Canvas.KEY_NUM4:
			case 70:
			case 102: {
				if ((this.pendingKeys & GameCanvas.LEFT_PRESSED) != 0x0) {
					this.pendingKeys ^= GameCanvas.LEFT_PRESSED;
				}
				return;
			}
			case Canvas.KEY_NUM6:
			case 72:
			case 104: {
				if ((this.pendingKeys & GameCanvas.RIGHT_PRESSED) != 0x0) {
					this.pendingKeys ^= GameCanvas.RIGHT_PRESSED;
					return;
				}
				break;
			}
			case Canvas.KEY_NUM1:
			case 82:
			case 114: {
				if ((this.pendingKeys & GameCanvas.LEFT_PRESSED) != 0x0) {
					this.pendingKeys ^= GameCanvas.LEFT_PRESSED;
				}
				if ((this.pendingKeys & GameCanvas.UP_PRESSED) != 0x0) {
					this.pendingKeys ^= GameCanvas.UP_PRESSED;
					return;
				}
				break;
			}
			case Canvas.KEY_NUM3:
			case 89:
			case 121: {
				if ((this.pendingKeys & GameCanvas.RIGHT_PRESSED) != 0x0) {
					this.pendingKeys ^= GameCanvas.RIGHT_PRESSED;
				}
				if ((this.pendingKeys & GameCanvas.UP_PRESSED) != 0x0) {
					this.pendingKeys ^= GameCanvas.UP_PRESSED;
					return;
				}
				break;
			}
			}
		} else if ((world.state == 0 || world.state == 10 || world.state == 1 || world.state == 2
				|| world.state == 6) && this.chargeHoldTimer.isRunning()) {
			// Fire released before chargeHoldTimer fired gives a normal attack; from run or sprint
			// the attack starts at frame 1.
			this.comboCut = false;
			this.previousState = world.state;
			this.startAttack();
			if (this.previousState == 1 || this.previousState == 2) {
				world.getSprite().setFrame(1);
				return;
			}
		} else if (world.state == 7) {
			if (this.chargeTicks > 6) {
				this.startSkill();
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

	/**
	 * During air-attack plunge frames 12 and 13 the body is placed 8 lower; life and mana effects
	 * sit 3 left of x with their bottom on the sprite's bottom.
	 */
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

	/**
	 * Builds the body Stage with 14 slots, each paired with a 16 by 34 rectangle at its own
	 * offset, fills sprites for the saved skin in slot order (stand-side, run, sprint, attack,
	 * jump, jump-attack, rem, pre-skill, skill, pre-jump, post-jump, dead, get-item), maps states
	 * to slots and places the body at the map spawn.
	 */
	public static PlayerActor create(final Game game) throws IOException {
		final Rect[] frames = { new Rect(13, 11, 16, 34), new Rect(15, 6, 16, 34), new Rect(17, 2, 16, 34),
				new Rect(24, 35, 16, 34), new Rect(14, 24, 16, 34), new Rect(22, 37, 16, 34),
				new Rect(13, 5, 16, 34), new Rect(15, 14, 16, 34), new Rect(15, 36, 16, 34),
				new Rect(10, 5, 16, 34), new Rect(10, 6, 16, 34), new Rect(13, 14, 16, 34),
				new Rect(11, 9, 16, 34), new Rect(11, 9, 16, 34) };
		final Stage body = new Stage(14, frames);
		if (game.saveData.skinIndex == 0) {
			DebugLog.log("A");
			body.sprites = new AnimatedSprite[] { game.loadAnim("/battle/stand-side.png"),
					game.loadAnim("/battle/run.png"), game.loadAnim("/battle/sprint.png"),
					game.loadAnim("/battle/attack.png"), game.loadAnim("/battle/jump.png"),
					game.loadAnim("/battle/jump-attack.png"), game.loadAnim("/battle/rem.png"),
					game.loadAnim("/battle/pre-skill.png"), game.loadAnim("/battle/skill.png"),
					game.loadAnim("/battle/pre-jump.png"), game.loadAnim("/battle/post-jump.png"),
					game.loadAnim("/battle/dead.png"),
					new AnimatedSprite(Image.createImage("/battle/get-item.png"), 37, 43, 80L, 1) };
			DebugLog.log("B");
		} else {
			if (game.saveData.skinIndex == 2) {
				body.sprites = new AnimatedSprite[] { game.loadAnim("/battle/BLUE/stand-side.png"),
						game.loadAnim("/battle/BLUE/run.png"), game.loadAnim("/battle/BLUE/sprint.png"),
						game.loadAnim("/battle/BLUE/attack.png"), game.loadAnim("/battle/BLUE/jump.png"),
						game.loadAnim("/battle/BLUE/jump-attack.png"), game.loadAnim("/battle/BLUE/rem.png"),
						game.loadAnim("/battle/BLUE/pre-skill.png"), game.loadAnim("/battle/BLUE/skill.png"),
						game.loadAnim("/battle/BLUE/pre-jump.png"), game.loadAnim("/battle/BLUE/post-jump.png"),
						game.loadAnim("/battle/BLUE/dead.png"),
						new AnimatedSprite(Image.createImage("/battle/BLUE/get-item.png"), 37, 43, 80L, 1) };
			} else if (game.saveData.skinIndex == 1) {
				body.sprites = new AnimatedSprite[] { game.loadAnim("/battle/BLACK/stand-side.png"),
						game.loadAnim("/battle/BLACK/run.png"), game.loadAnim("/battle/BLACK/sprint.png"),
						game.loadAnim("/battle/BLACK/attack.png"), game.loadAnim("/battle/BLACK/jump.png"),
						game.loadAnim("/battle/BLACK/jump-attack.png"), game.loadAnim("/battle/BLACK/rem.png"),
						game.loadAnim("/battle/BLACK/pre-skill.png"), game.loadAnim("/battle/BLACK/skill.png"),
						game.loadAnim("/battle/BLACK/pre-jump.png"), game.loadAnim("/battle/BLACK/post-jump.png"),
						game.loadAnim("/battle/BLACK/dead.png"),
						new AnimatedSprite(Image.createImage("/battle/BLACK/get-item.png"), 37, 43, 80L, 1) };
			}
		}
		DebugLog.log("C");
		body.mapLoop(0, 0);
		body.mapLoop(1, 1);
		body.mapLoop(2, 2);
		// States whose update waits for the animation to stop (3, 9, 10, 11) are among those
		// registered with mapOnce.
		body.mapOnce(3, 3, 1);
		body.mapLoop(4, 4);
		body.mapOnce(5, 5, 1);
		body.mapLoop(6, 6);
		body.mapOnce(7, 7, 1);
		body.mapLoop(8, 8);
		body.mapOnce(9, 9, 1);
		body.mapOnce(10, 10, 1);
		body.mapOnce(11, 11, 1);
		// Item pose 12 and bomb or potion pose 13 share sprite slot 12 with a single-frame
		// sequence.
		body.defineAnimation(12, 12, new int[] { 0 });
		body.defineAnimation(13, 12, new int[] { 0 });
		body.setState(0);
		body.setFacing(1);
		// Subtracting the sprite height puts the feet on spawnY.
		body.setPosition(game.tileMap.spawnX, game.tileMap.spawnY - body.getSprite().getHeight());
		DebugLog.log("D");
		final PlayerActor player = new PlayerActor(game, game.camera, body, game.tileMap, game.enemyGroup.members);
		player.skinIndex = game.saveData.skinIndex;
		DebugLog.log("E");
		return player;
	}

	public final int getBottomY() {
		return this.world.y + this.world.getSprite().getHeight();
	}

	/**
	 * Applies only while falling in state 4: launches at -24 with the jump frames and no air jump,
	 * returning whether the bounce happened.
	 */
	public final boolean tryDiveBounce() {
		if (world.state == 4 && this.falling) {
			this.hyperJumping = true;
			this.verticalSpeed = -24;
			world.getSprite().setFrameSequence(PlayerActor.JUMP_FRAMES);
			world.getSprite().setLoopCount(1);
			this.camera.track(this.world);
			this.effects.setEffect(6);
			this.canAirJump = false;
			return true;
		}
		return false;
	}

	/**
	 * Restarts at the spawn point facing right; health restarts at 5, while lives, potions, bombs,
	 * energy and skin are left as they are.
	 */
	public final void resetBattle() {
		attackCooldown.reset();
		hurtTimer.reset();
		blinkCooldown.reset();
		frameTimer.reset();
		effects.resetAll();
		chargeEffects[0].reset();
		chargeEffects[1].reset();
		chargeEffects[2].reset();
		runSpeed = 5;
		knockbackFrames = 0;
		brakeTicks = 0;
		verticalSpeed = 0;
		needsGroundCheck = true;
		hyperJumping = false;
		knockbackLeft = false;
		falling = false;
		canAirJump = false;
		hurt = false;
		comboCut = false;
		chargeTicks = 0;
		chargeHoldTimer.stop();
		health = 5;
		lastFrame = -1;
		hitFlashTicks = 0;
		visible = true;
		setIdle();
		beamActive = false;
		world.setFacing(1);
		world.setPosition(tileMap.spawnX, tileMap.spawnY - world.getSprite().getHeight());
	}

	/**
	 * The blue skin runs at 8 instead of 5; starting a run stops any pending charge hold and
	 * resets runTicks for the sprint countdown.
	 */
	private void startRun(boolean left) {
		if (left) {
			if (game.saveData.skinIndex == 2) {
				runSpeed = -8;
			} else {
				runSpeed = -5;
			}
			world.setFacing(0);
		} else {
			if (game.saveData.skinIndex == 2) {
				runSpeed = 8;
			} else {
				runSpeed = 5;
			}
			world.setFacing(1);
		}
		chargeHoldTimer.stop();
		world.setState(1);
		camera.track(world);
		effects.setEffect(1);
		runTicks = 0;
	}

	/**
	 * Launches at -12 with the jump frames played once; state 4 gravity then takes over.
	 */
	private void startJump() {
		moveDir = 0;
		verticalSpeed = -12;
		effects.setEffect(4);
		world.setState(4);
		world.getSprite().setFrameSequence(JUMP_FRAMES);
		world.getSprite().setLoopCount(1);
		hyperJumping = false;
	}

	/**
	 * Also schedules a ground check for the next update.
	 */
	public final void setIdle() {
		world.setState(0);
		needsGroundCheck = true;
		camera.track(world);
	}

	/**
	 * lastFrame -1 lets the first active frame hit.
	 */
	private void startAttack() {
		attackCooldown.stop();
		chargeHoldTimer.stop();
		world.setState(3);
		effects.setEffect(9);
		camera.track(world);
		lastFrame = -1;
	}

	/**
	 * Hands platform rectangles and their flags to the inherited collision fields.
	 */
	public final void setPlatforms(final Rect[] rects, final boolean[] flags) {
		this.platforms = rects;
		this.platformFlags = flags;
	}

	public final void clearExtraBoxes() {
		if (this.extraBoxes != null) {
			this.extraBoxes.removeAllElements();
		}
	}

	/**
	 * Creates the extra box list on first use.
	 */
	public final void addExtraBox(final Rect box) {
		if (this.extraBoxes == null) {
			this.extraBoxes = new Vector();
		}
		this.extraBoxes.addElement(box);
	}

	/**
	 * Item pickup pose, facing right, held until itemGetTimer fires in update.
	 */
	public final void collectItem() {
		world.setState(12);
		world.setFacing(1);
		this.effects.setEffect(9);
		this.game.app.playSound("get-item", true, 1);
		this.itemGetTimer.start();
		this.itemGetEffect.restart();
		this.camera.track(this.world);
	}

	public final void setHidden(final boolean hidden) {
		this.visible = !hidden;
	}

	/**
	 * Locks input, freezes enemies and pauses any boss, parks beamRange off-screen, and enters
	 * state 8 at phase 0 with the startup frames.
	 */
	private void startSkill() {
		this.skillFacingRight = (world.facing != 0);
		this.game.inputLocked = true;
		this.game.enemyGroup.freeze();
		BossStage stage;
		if ((stage = this.game.battleStage).boss != null) {
			stage.boss.pause();
		}
		this.beamRange.x = -2000;
		this.effects.setEffect(9);
		world.setState(8);
		this.game.app.playSound("phase0", false, 1);
		this.phase = 0;
		this.beamActive = false;
		this.world.getSprite().setFrameSequence(this.startFrames);
		this.world.getSprite().setLoopCount(1);
		this.camera.track(this.world);
	}

	/**
	 * Slash frames at delay 150; with noRoom it starts at position 8, skipping the lunge and
	 * reaching the beam at position 9 almost at once.
	 */
	private void startSlash() {
		this.phase = 4;
		this.world.setAnimation(8);
		this.world.getSprite().setFrameSequence(this.slashFrames);
		this.world.getSprite().setFrameDelay(150);
		this.world.getSprite().setLoopCount(1);
		if (this.noRoom) {
			this.world.getSprite().setFrame(8);
		}
		this.camera.track(this.world);
	}

	/**
	 * Starts the fade back with delay 1 and returns to idle.
	 */
	private void endSkill() {
		final FadeScreen fade = this.game.fadeScreen;
		fade.fadingIn = false;
		fade.fadeTimer.setDelay(1);
		fade.fadeTimer.start();
		this.setIdle();
	}

	/**
	 * Restarts knockback at strength 15 in the direction last set by startKnockback.
	 */
	public final void knockBack(final int amount) {
		knockbackFrames = 15;
	}

	/**
	 * Spends a life, keeps the last two digits for livesText (9 becomes "009" then "09") and saves
	 * the count.
	 */
	public final void endLife() {
		--this.lives;
		final String s = "00" + this.lives;
		this.livesText = s.substring(s.length() - 2);
		this.game.saveData.lives = this.lives;
	}

	public final void setLives(final int lives) {
		this.lives = lives;
		final String s = "00" + lives;
		this.livesText = s.substring(s.length() - 2);
		this.game.saveData.lives = lives;
	}

	/**
	 * Heals game.player by 2 capped at maxHealth (6 of 7 becomes 7), shows the HP icon and holds
	 * state 13 until bombUseTimer fires.
	 */
	private void drinkPotion() {
		this.game.player.health += 2;
		this.game.player.setShowHpIcon(true);
		if (this.game.player.health > this.game.player.maxHealth) {
			this.game.player.health = this.game.player.maxHealth;
		}
		world.setState(13);
		this.bombUseTimer.start();
	}

	/**
	 * Takes effect on the next paint and is also written to save data.
	 */
	public final void setSkinBlack() {
		this.needsReload = true;
		this.skinIndex = 1;
		this.game.saveData.skinIndex = 1;
	}

	public final void setSkinBlue() {
		this.needsReload = true;
		this.skinIndex = 2;
		this.game.saveData.skinIndex = 2;
	}

	/**
	 * Restarts the life effect so the icon shows along with it.
	 */
	public final void setShowHpIcon(final boolean showHpIcon) {
		this.showHpIcon = showHpIcon;
		this.lifeGetEffect.restart();
	}

	static {
		PlayerActor.JUMP_FRAMES = new int[] { 0, 0, 1, 1, 2, 2, 7, 7, 7, 7, 8, 8, 9, 9 };
		PlayerActor.AIR_JUMP_FRAMES = new int[] { 2, 3, 4, 5, 5, 6, 6, 7, 7, 7, 8, 8, 9, 9 };
		PlayerActor.FALL_FRAMES = new int[] { 10, 10, 11, 11 };
		PlayerActor.AIR_JUMP_SPEEDS = new int[] { -9, -9, -9, -9, -10, -11, -11, -11, -12, -13, -14, -15, -15,
				-16, -17, -18 };
	}
}
