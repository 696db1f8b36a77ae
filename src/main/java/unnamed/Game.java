/*
 * Builds stage 1..8 on the loader thread from LevelLoader's map, with enemies, items, traps and
 * panels. Then it runs one fixed update order per frame and paints back to front. Three modal
 * layers take over input and update in priority order: the result panel, then the shop, then the
 * death dialog. bossPhase steps the boss dialogs forward once each. nextAct copies the player's
 * progress into SaveData when the stage ends.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.chocoarts.GameApp;
import com.mon.SaveData;

/*
 * The level screen: builds stage 1..8 from its map, runs and paints the level, the boss flow,
 * the sword skill, death and retry, and the stage clear with its result and shop panels.
 */
public final class Game extends Screen {
	/**
	 * One generator shared by every user of Game.random.
	 */
	public static final Random random = new Random();

	// Frame sizes of the player's animations, by file name (BLUE/ and BLACK/ use the same entry).
	private static final String[] ANIM_NAMES = { "stand-side.png", "run.png", "sprint.png", "attack.png",
			"jump.png", "jump-attack.png", "rem.png", "pre-skill.png", "skill.png", "pre-jump.png",
			"post-jump.png", "dead.png", "effect-range.png", "effect-sprint.png" };
	/**
	 * Parallel to ANIM_NAMES by index: "attack.png" at index 3 has 64×69 frames.
	 */
	private static final int[][] ANIM_SIZES = { { 42, 45 }, { 46, 40 }, { 50, 36 }, { 64, 69 },
			{ 44, 58 }, { 60, 71 }, { 42, 39 }, { 46, 48 }, { 46, 70 }, { 36, 39 },
			{ 36, 40 }, { 42, 48 }, { 48, 40 }, { 39, 37 } };
	/**
	 * Every frame delay is 100 ms except the last entry, "effect-sprint.png", at 120 ms.
	 */
	private static final long[] ANIM_DELAYS = { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
			100, 100, 100, 120 };

	int stage;
	SaveData saveData;
	TileMap tileMap;
	Camera camera;
	PlayerActor player;
	ItemManager items;
	SpriteManager coins;
	EnemyGroup enemyGroup;
	BossStage battleStage;
	FadeScreen fadeScreen;
	ScreenFade effectLayer;
	HitEffect specialEffect;
	Hud hud;
	Timer clock;
	Door door;
	Balloon balloon;
	ShopScreen shop;
	FadeOverlay overlay;
	BitmapFont textFont, scoreFont;

	/**
	 * Set while a dialog is open and cleared when the boss fight starts or on retry.
	 */
	boolean inputLocked;
	boolean bossIntro;
	boolean bossDead;
	int bossKills;
	int totalGoblinsDead;
	int totalCoinGather;
	/**
	 * -1 means no key; pickUpKey sets it to 2.
	 */
	int heldKey = -1;
	boolean gameOver, retry;
	boolean stageClear;

	CoinDrops coinDrops;
	DialogPanel dialogPanel;
	private BattleResult battleResult;
	private DeathDialog deathDialog;
	private Checkpoint checkpoint;
	private TutorialHint tutorialHint;
	private TutorialHints tutorialHints;
	private ArrowTrap[] traps;
	private Grinder[] grinders;
	private GroundNail[] nails;

	/**
	 * Modal layers: while either one is set, normal level updates stop.
	 */
	private boolean resultShown;
	private boolean shopShown;
	// 0 before the boss trigger, 1 pre-fight dialog, 2 fight, 3 defeat dialog
	private int bossPhase;

	public Game(GameApp app, int stage) {
		super(app);
		this.stage = stage;
	}

	/**
	 * Called on the loader thread before the level is shown. The enemies are built before the
	 * player, so their targets are filled in afterwards. checkpoint.restore runs last, once every
	 * object exists.
	 */
	public void loadResources() throws IOException {
		saveData = app.getSaveData();
		camera = new Camera();
		textFont = new BitmapFont("/font/calibri20White");
		scoreFont = new BitmapFont("/font/dkcrayon33White", "0123456789", 1);
		overlay = new FadeOverlay();

		tileMap = LevelLoader.load(stage);

		Vector list = tileMap.enemyList;
		Enemy[] members = new Enemy[list.size()];
		for (int i = 0; i < members.length; i++) {
			int[] e = (int[]) list.elementAt(i);
			// Kind 0 builds a Minion and any other kind builds a GoblinArcher.
			if (e[0] == 0) {
				members[i] = new Minion(this, i, -1, e[1], e[2]);
			} else {
				members[i] = new GoblinArcher(this, i, -1, e[1], e[2]);
			}
		}
		enemyGroup = new EnemyGroup(members);

		items = new ItemManager(this);
		coins = new SpriteManager(this);

		player = PlayerActor.create(this);
		for (int i = 0; i < members.length; i++) {
			members[i].target = player.world;
		}

		tileMap.attach(this);
		items.init(this);
		list = tileMap.platformList;
		Rect[] rects = new Rect[list.size()];
		for (int i = 0; i < rects.length; i++) {
			rects[i] = (Rect) list.elementAt(i);
		}
		// The flag array is parallel to the platform rectangles and starts all false.
		player.setPlatforms(rects, new boolean[rects.length]);

		door = new Door(this);
		balloon = new Balloon(this);

		battleStage = new BossStage(this);

		checkpoint = new Checkpoint(this);
		coinDrops = new CoinDrops(this);
		dialogPanel = new DialogPanel(this);
		deathDialog = new DeathDialog(this);
		battleResult = new BattleResult(this);
		shop = new ShopScreen(this);
		fadeScreen = new FadeScreen(this);
		effectLayer = new ScreenFade(this);
		specialEffect = new HitEffect();
		tutorialHint = new TutorialHint(this);
		tutorialHints = new TutorialHints(this);

		list = tileMap.trapList;
		traps = new ArrowTrap[list.size()];
		for (int i = 0; i < traps.length; i++) {
			int[] t = (int[]) list.elementAt(i);
			traps[i] = new ArrowTrap(t[0], t[1], t[2], this);
		}
		list = tileMap.spikeList;
		nails = new GroundNail[list.size()];
		for (int i = 0; i < nails.length; i++) {
			int[] t = (int[]) list.elementAt(i);
			nails[i] = new GroundNail(t[0], t[1], this);
		}
		list = tileMap.grinderList;
		grinders = new Grinder[list.size()];
		for (int i = 0; i < grinders.length; i++) {
			int[] t = (int[]) list.elementAt(i);
			grinders[i] = new Grinder(t[0], t[1], this);
		}

		hud = new Hud(this);
		clock = new Timer(1000);

		checkpoint.restore();
	}

	/* The level is shown: start the clock and, except on stage 8, the intro dialog. */
	public void reset() {
		clock.start();
		if (stage != 8) {
			inputLocked = true;
			dialogPanel.showIntro();
		}
	}

	public void update(long dt) {
		// Update priority: the result panel alone, then the shop freezes everything, then the
		// death dialog runs until the player chooses retry.
		if (resultShown) {
			battleResult.update(dt);
			return;
		}
		if (shopShown) {
			return;
		}
		if (gameOver) {
			deathDialog.update(dt);
			if (retry) {
				retryStage();
			}
			return;
		}

		hud.update(dt);
		dialogPanel.update(dt);
		player.update(dt);
		// the player fell below the map (PlayerActor) or the exit was reached
		if (stageClear && !resultShown) {
			// On stages up to 5 the stage ends through nextAct once the player's state is not 11.
			// On later stages the flag is just cleared.
			if (stage <= 5) {
				if (player.world.state != 11) {
					nextAct();
				}
			} else {
				stageClear = false;
			}
		}
		tileMap.update(dt);

		camera.update(dt, player.world);
		camera.track(player);

		Enemy[] members = enemyGroup.members;
		for (int i = 0; i < members.length; i++) {
			Enemy m = members[i];
			m.update(dt);
			camera.track(m);
			// Contact hurts only once the player's hit flash has run out. Clearing collided means
			// one flag gives at most one hit. The knockback side comes from the enemy facing 1.
			if (m.collided && player.hitFlashTicks <= 0) {
				player.takeDamage(1, m.world.facing == 1);
				m.collided = false;
			}
		}

		items.update(dt);
		coins.update(dt);
		coinDrops.update(dt);
		battleStage.update(dt);
		checkpoint.update();
		balloon.interact();

		updateTraps(dt);

		camera.track(door);
		camera.track(balloon);
		camera.track(specialEffect);
		specialEffect.update(dt);

		tutorialHints.update(dt);
		tutorialHint.update();

		fadeScreen.update(dt);
		effectLayer.update(dt);

		// The clock fires every 1000 ms and the HUD time counts down to 0 and stays there.
		if (clock.tick(dt) && hud.time > 0) {
			hud.time--;
		}

		// Runs last, so it sees the bossIntro and bossDead flags set during this frame.
		updateBossDialogs();
	}

	private void updateTraps(long dt) {
		Sprite body = player.world.getSprite();
		for (int i = 0; i < traps.length; i++) {
			ArrowTrap t = traps[i];
			t.update(dt);
			camera.track(t);
			if (t.collidesWith(player.world.getHitBox()) && player.hitFlashTicks <= 0) {
				player.takeDamage(1, t.direction == 0);
			}
		}
		for (int i = 0; i < grinders.length; i++) {
			Grinder gr = grinders[i];
			gr.sprite.update(dt);
			camera.track(gr);
			if (body.collidesWith(gr.sprite, true) && player.hitFlashTicks <= 0) {
				player.takeDamage(1, player.world.x > gr.grinderX);
			}
		}
		for (int i = 0; i < nails.length; i++) {
			GroundNail n = nails[i];
			n.nailSprite.update(dt);
			camera.track(n);
			// An armed nail springs on a rectangle touch and does no damage. After that, a
			// pixel-level touch hurts until the rearm timer retracts and re-arms it.
			if (n.active) {
				// armed: a touch springs it
				if (body.collidesWith(n.nailSprite, false)) {
					n.nailSprite.setFrameSequence(n.springFrames);
					n.nailSprite.restart();
					n.rearmTimer.start();
					n.active = false;
				}
			} else if (body.collidesWith(n.nailSprite, true) && player.hitFlashTicks <= 0) {
				player.takeDamage(1, player.world.x > n.x);
			}
			// Ticked every frame whatever the nail's state, so re-arming happens even while the
			// player is elsewhere.
			if (n.rearmTimer.tick(dt)) {
				n.nailSprite.setFrameSequence(n.retractFrames);
				n.nailSprite.restart();
				n.rearmTimer.stop();
				n.active = true;
			}
		}
	}

	/* Each boss dialog shows once: pre-fight at the trigger, defeat once the boss lands dead. */
	private void updateBossDialogs() {
		if (battleStage.boss == null) {
			return;
		}
		// The phase only moves forward (0→1→2→3), so each boss dialog opens once per attempt.
		// retryStage sets it back to 0.
		if (bossPhase == 0 && bossIntro) {
			inputLocked = true;
			if (stage == 2) {
				dialogPanel.showTrollIntro();
			} else if (stage == 6) {
				dialogPanel.showHarpyIntro();
			} else {
				dialogPanel.showFinalBossIntro();
			}
			bossPhase = 1;
		} else if (bossPhase == 1 && !bossIntro) {
			// the wall closed and the boss started
			inputLocked = false;
			bossPhase = 2;
		} else if (bossPhase == 2 && bossDead) {
			inputLocked = true;
			if (stage == 2) {
				dialogPanel.showTrollDefeat();
			} else if (stage == 6) {
				dialogPanel.showHarpyDefeat();
			} else {
				dialogPanel.showFinalDefeat();
			}
			bossPhase = 3;
		}
	}

	/* "Try Again": back to the checkpoint (or the start); the death already spent the life. */
	private void retryStage() {
		// The flags are cleared first and checkpoint.restore runs after every object is reset, so
		// the restore is not undone.
		retry = false;
		gameOver = false;
		stageClear = false;
		bossDead = false;
		bossKills = 0;
		bossPhase = 0;
		app.stopSound();

		player.resetBattle();
		Enemy[] members = enemyGroup.members;
		for (int i = 0; i < members.length; i++) {
			members[i].restart();
		}
		battleStage.reset();
		coinDrops.stop();
		hud.coinsActive = false;
		hud.skillLevel = 0;
		hud.comboHits = 0;
		tutorialHints.reset();
		tutorialHint.restart();
		fadeScreen.reset();
		effectLayer.reset();
		deathDialog.stop();
		dialogPanel.dismiss();

		items.reset();
		checkpoint.restore();
		inputLocked = false;
	}

	/**
	 * Painted back to front. The modal panels come last so they cover everything.
	 */
	public void paint(Graphics g) {
		tileMap.render(g);
		door.paintOpening(g);
		door.paint(g);
		checkpoint.paint(g);
		items.paint(g);
		Enemy[] members = enemyGroup.members;
		for (int i = 0; i < members.length; i++) {
			members[i].paint(g);
		}
		battleStage.paint(g);
		if (battleStage.boss != null) {
			battleStage.boss.paint(g);
		}
		for (int i = 0; i < traps.length; i++) {
			traps[i].paint(g);
		}
		for (int i = 0; i < grinders.length; i++) {
			grinders[i].sprite.paint(g);
		}
		for (int i = 0; i < nails.length; i++) {
			nails[i].nailSprite.paint(g);
		}

		// the skill darkens the scene; the player and the beam stay lit
		fadeScreen.draw(g);
		player.paint(g);

		items.paintOverlay(g);
		coins.render(g);
		coinDrops.render(g);
		balloon.paint(g);
		specialEffect.paint(g);
		tutorialHints.render(g);
		tutorialHint.paint(g);

		effectLayer.paint(g);
		battleStage.paintEffects(g);

		hud.paint(g);
		dialogPanel.drawRight(g);

		if (gameOver) {
			deathDialog.paint(g);
		}
		if (resultShown) {
			battleResult.paint(g);
		}
		if (shopShown) {
			shop.paint(g);
		}
	}

	/**
	 * Keys go to the topmost modal layer. An open dialog takes only its advance keys; all other
	 * keys reach the player.
	 */
	public void keyPressed(int action, int keyCode) {
		if (resultShown) {
			battleResult.keyPressed(action, keyCode);
		} else if (shopShown) {
			shop.handleKey(action, keyCode);
		} else if (gameOver) {
			deathDialog.keyPressed(action, keyCode);
		} else if (dialogPanel.visible
				&& (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == 103 || keyCode == 71)) {
			dialogPanel.advanceDialog();
		} else {
			player.keyPressed(action, keyCode);
		}
	}

	public void keyReleased(int action, int keyCode) {
		// Releases reach the player only when no modal layer is shown.
		if (!resultShown && !shopShown && !gameOver) {
			player.keyReleased(action, keyCode);
		}
	}

	public void pointerPressed(int x, int y) {
		if (resultShown) {
			battleResult.pointerChanged(x, y, 2);
		} else if (shopShown) {
			shop.handlePointer(x, y, 2);
		} else if (gameOver) {
			deathDialog.pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (resultShown) {
			battleResult.pointerChanged(x, y, 1);
		} else if (shopShown) {
			shop.handlePointer(x, y, 1);
		}
	}

	/* A player animation: the frame size comes from the table, by file name. */
	AnimatedSprite loadAnim(String path) {
		// Uses only the file name, so "/BLUE/jump.png" and "/BLACK/jump.png" both map to index 4
		// (44×58). An unknown name throws.
		String name = path.substring(path.lastIndexOf('/') + 1);
		for (int i = 0; i < ANIM_NAMES.length; i++) {
			if (ANIM_NAMES[i].equals(name)) {
				return new AnimatedSprite(path, ANIM_SIZES[i][0], ANIM_SIZES[i][1], ANIM_DELAYS[i]);
			}
		}
		throw new IllegalArgumentException("No frame size for " + path);
	}

	Sprite loadPlayerSprite(String path) throws IOException {
		return new Sprite(Image.createImage(path));
	}

	void release(AnimatedSprite sprite) {
		// Game keeps no sprite cache: the caller drops the old sprites itself.
	}

	/* The exit was reached (or the last boss died): the stage is over, once. */
	void nextAct() {
		// The guard makes a second call, such as a repeated boss-death step, do nothing.
		if (resultShown) {
			return;
		}
		stageClear = true;
		clock.stop();
		coinDrops.stop();

		// Only the in-memory save fields change here. Clearing stage 8 stores 9, any other stage
		// stores stage + 1.
		saveData.stage = stage == 8 ? 9 : stage + 1;
		saveData.coins = PlayerActor.sharedCount;
		saveData.ankhs = player.extraLives;
		saveData.bombs = player.bombs;
		saveData.potions = player.potions;
		saveData.skinIndex = player.skinIndex;
		saveData.maxHealth = player.maxHealth;
		saveData.maxEnergy = player.maxEnergy;

		battleResult.reset();
		resultShown = true;
	}

	/* The death animation ended: the death spends a life and the death dialog shows. */
	void endGame() {
		gameOver = true;
		// The life is spent here, so retryStage does not spend another.
		player.endLife();
		deathDialog.reset();
	}

	/* Starts the skill darkening. */
	void startSkillFade() {
		app.stopSound();
		// The sound stops, and the darkening fades in one step every 100 ms.
		fadeScreen.fadingIn = true;
		fadeScreen.fadeTimer.setDelay(100);
		fadeScreen.fadeTimer.start();
	}

	/* The key was picked up. */
	void pickUpKey() {
		heldKey = 2;
	}

	/* Explosion 4 of a boss death: the white flash. */
	void startWhiteFlash() {
		effectLayer.fadeIn();
	}

	/* Explosion 11 of a boss death; may be called again. */
	void finishBossDeath() {
		// Stage 8 ends the stage and stage 2 opens the door; other stages do nothing here.
		if (stage == 8) {
			nextAct();
		} else if (stage == 2) {
			door.open();
		}
	}

	/* "Later" on the result: the shop takes over. */
	void setResultShown(boolean shown) {
		resultShown = shown;
		if (shown) {
			// Showing the result again also opens the shop through shop.show(true).
			shop.show(true);
		}
	}

	void showShop(boolean show) {
		shopShown = show;
	}
}
