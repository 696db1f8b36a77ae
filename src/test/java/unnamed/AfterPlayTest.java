/*
 * Runs end-of-play flows in the emulator: each test starts a stage from a reset save, drives keys,
 * taps and frames, and checks both the live Game and the save reread from RMS. Class setup waits
 * for the sound menu, pauses the loop and gives the main menu one frame so the store exists.
 * PlayerActor.sharedCount is static and carries over between tests, so stage zeroes it each time.
 */
package unnamed;

import static org.junit.Assert.*;

import com.chocoarts.GameApp;
import com.mon.SaveData;
import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.junit.Test;

/* Death and game over, stage clear and result, shop; the store stand-in answers unpaid. */
public class AfterPlayTest {
	/**
	 * Shop prices in row order from the top row; the shop test buys each row in turn.
	 */
	static final int[] PRICES = { 60, 100, 300, 600, 800, 1500, 1800 };
	static GameApp app;

	@BeforeClass
	public static void up() throws Exception {
		app = Emu.start();
		Emu.waitScreen(SoundMenuScreen.class, 20000);
		Emu.pauseLoop();
		Emu.go(new MainMenuScreen(app));
		Emu.frames(1); // the menu's first update creates the store
		assertNotNull(app.store);
	}

	static Game stage(int n, int lives) throws Exception {
		SaveData s = app.getSaveData();
		s.reset();
		s.lives = lives;
		PlayerActor.sharedCount = 0;
		return Emu.stage(n);
	}

	/**
	 * After the lethal hit, waits up to 300 frames for the death dialog.
	 */
	static void die(Game g) {
		g.player.takeDamage(9999, true);
		for (int i = 0; i < 300 && !g.gameOver; i++) Emu.frames(1);
		assertTrue("the death dialog shows", g.gameOver);
	}

	/* The save game as stored in RMS. */
	static SaveData saved() {
		// A fresh SaveData loaded from RMS shows what was written, not the app's in-memory copy.
		SaveData s = new SaveData();
		s.load();
		return s;
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own class.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void eachDeathCostsOneLifeAndTryAgainRestartsAtTheCheckpoint() throws Exception {
		Game g = stage(1, 3);
		Stage b = g.player.world;
		// Starts 60 pixels left of the checkpoint and walks right so the checkpoint is passed
		// before dying.
		b.setPosition(g.tileMap.checkpointX - 60, b.y);
		Emu.hold(Emu.RIGHT, 15);
		Emu.frames(5);
		die(g);
		assertEquals(2, g.player.lives);
		assertEquals(2, app.getSaveData().lives);
		Emu.press(Emu.FIRE); // Try Again (2)
		assertFalse(g.gameOver);
		assertFalse(g.inputLocked);
		// A retry puts the player 35 pixels right of the checkpoint.
		assertEquals("back at the checkpoint", g.tileMap.checkpointX + 35, b.x);
		assertEquals(g.player.maxHealth, g.player.health);
		assertEquals("the retry spends no life", 2, g.player.lives);
		die(g);
		assertEquals(1, g.player.lives);
	}

	@Test
	public void skipLevelStaysUnpaidAndQuitSavesAndLeavesForTheMenu() throws Exception {
		Game g = stage(1, 3);
		PlayerActor.sharedCount = 77;
		g.player.potions = 2;
		die(g);
		Emu.press(Emu.DOWN);
		Emu.press(Emu.FIRE); // Skip Level
		Emu.frames(5);
		assertSame("the dialog stays", g, app.getScreen());
		assertTrue(g.gameOver);
		// The unpaid answer clears pendingPurchase and the stage does not advance.
		assertEquals(0, app.pendingPurchase);
		assertEquals(1, app.getSaveData().stage);
		Emu.press(Emu.DOWN);
		Emu.press(Emu.FIRE); // Quit
		Emu.through(MainMenuScreen.class);
		SaveData s = saved();
		// One death from 3 lives saves 2, with the coins and potions held at the time.
		assertEquals(2, s.lives);
		assertEquals(77, s.coins);
		assertEquals(2, s.potions);
		assertEquals(1, s.stage);
	}

	@Test
	public void tappingQuitOrTheOffersCancelSavesAsTheKeysDo() throws Exception {
		Game g = stage(1, 3);
		PlayerActor.sharedCount = 33;
		die(g);
		// Screen coordinates of the dialog's Quit button.
		Emu.tap(320, 270); // Quit
		Emu.through(MainMenuScreen.class);
		assertEquals(33, saved().coins);
		assertEquals(2, saved().lives);
		g = stage(1, 1);
		PlayerActor.sharedCount = 44;
		die(g);
		Emu.tap(320, 200); // the credits offer
		Emu.tap(415, 195); // Cancel
		Emu.through(MainMenuScreen.class);
		assertEquals(44, saved().coins);
		// Dying with 1 life saves 0.
		assertEquals(0, saved().lives);
	}

	@Test
	public void gameOverCountsDownFromNineToTheMenuAndSavesTheGameAsOver() throws Exception {
		Game g = stage(1, 1);
		app.getSaveData().save();
		die(g);
		assertEquals(0, g.player.lives);
		// 255 frames are about 8.4 s, so about 30 frames a second; the countdown must not have
		// ended yet and must end within 30 more frames.
		Emu.frames(255); // 8.4 s
		assertSame(g, app.getScreen());
		int n = 0;
		while (app.getScreen() == g && n < 30) {
			Emu.frames(1);
			n++;
		}
		assertTrue("leaves at 0, about 9 s after the death", n < 30);
		Emu.through(MainMenuScreen.class);
		assertEquals("Continue is refused after a restart", 0, saved().lives);
	}

	@Test
	public void gameOverCreditsOfferStaysUnpaidAndCancelSaves() throws Exception {
		Game g = stage(1, 1);
		die(g);
		Emu.press(Emu.FIRE); // "buy 3 more credits?"
		Emu.press(Emu.FIRE); // Proceed: the store answers unpaid
		// While the offer is showing, 400 frames pass with no countdown.
		Emu.frames(400); // no countdown while it asks
		assertSame(g, app.getScreen());
		assertEquals(0, g.player.lives);
		assertEquals(0, app.pendingPurchase);
		PlayerActor.sharedCount = 55;
		Emu.press(Emu.RIGHT);
		Emu.press(Emu.FIRE); // Cancel
		Emu.through(MainMenuScreen.class);
		SaveData s = saved();
		assertEquals(0, s.lives);
		assertEquals(55, s.coins);
	}

	@Test
	public void theExitShowsTheTallySubmitSavesAndTheIntroLeadsToTheNextStage() throws Exception {
		Game g = stage(3, 3);
		g.totalCoinGather = 7;
		g.totalGoblinsDead = 2;
		g.bossKills = 1;
		Stage b = g.player.world;
		b.setPosition(g.tileMap.doorX - 150, b.y);
		Emu.frames(2);
		Emu.display().keyPressed(Emu.RIGHT);
		// Holds right for up to 100 frames from 150 pixels left of the door.
		for (int i = 0; i < 100 && !g.stageClear; i++) Emu.frames(1);
		Emu.display().keyReleased(Emu.RIGHT);
		assertTrue("the exit ends the stage", g.stageClear);
		assertEquals("progress written", 4, app.getSaveData().stage);
		int time = g.hud.time;
		Emu.frames(55); // fade-in
		Emu.press(Emu.FIRE); // skips the tally
		Emu.press(Emu.FIRE); // Submit
		StageIntro intro = (StageIntro) Emu.through(StageIntro.class);
		assertEquals(4, field(intro, "stage"));
		// 7 coins at 10, 2 goblins at 100, 5000 for the boss, 10 per second left: with time 250
		// that is 70 + 200 + 5000 + 2500 = 7770.
		assertEquals(7 * 10 + 2 * 100 + 5000 + time * 10, field(intro, "score"));
		assertEquals(4, saved().stage);
		Emu.press(Emu.FIRE);
		Game next = (Game) Emu.through(Game.class);
		assertEquals(4, next.stage);
	}

	@Test
	public void laterOpensTheShopWhereCoinsBuyEachItemAndLeavingEndsTheGame() throws Exception {
		Game g = stage(8, 3);
		g.finishBossDeath(); // Dracula's death ends stage 8
		Emu.frames(55);
		Emu.press(Emu.FIRE);
		Emu.press(Emu.RIGHT);
		Emu.press(Emu.FIRE); // Later
		ShopScreen shop = g.shop;
		// 5160 is the sum of PRICES, so buying every row leaves exactly 0 coins.
		PlayerActor.sharedCount = 5160;
		PlayerActor p = g.player;
		for (int i = 0; i < PRICES.length; i++) {
			if (i > 0) {
				Emu.press(Emu.DOWN);
				// Lets the shop's scroll settle before the next press.
				Emu.frames(15);
			}
			int coins = PlayerActor.sharedCount;
			Emu.press(Emu.FIRE); // Buy
			assertEquals("asks first", coins, PlayerActor.sharedCount);
			Emu.press(Emu.FIRE); // Yes
			assertEquals("price of item " + i, PRICES[i], coins - PlayerActor.sharedCount);
		}
		assertEquals(1, p.potions);
		assertEquals(1, p.bombs);
		assertEquals(1, p.extraLives);
		assertTrue(g.saveData.coinBoosterBought);
		// Lives go from 3 to 6, so one row grants three credits.
		assertEquals(6, p.lives);
		assertTrue(g.saveData.blueKetoBought && g.saveData.blackKetoBought);
		assertEquals(1, p.skinIndex);
		Emu.press(Emu.UP);
		Emu.frames(15);
		Emu.press(Emu.FIRE); // the bought blue skin, free now
		assertEquals(2, p.skinIndex);

		Emu.press(Emu.UP);
		Emu.frames(15);
		Emu.press(Emu.FIRE); // Credits without coins: the coin pack offer
		assertTrue((Boolean) field(shop, "notEnoughCoins"));
		Emu.press(Emu.FIRE); // Yes: the store answers unpaid
		assertEquals(0, PlayerActor.sharedCount);
		assertEquals(0, app.pendingPurchase);
		assertEquals(6, p.lives);

		// A tap in the lower half scrolls the list down, landing on row 5.
		Emu.tap(320, 300); // the lower half scrolls down
		Emu.frames(15);
		assertEquals(5, field(shop, "selectedIndex"));
		Emu.tap(480, 320); // Later
		Emu.through(ScreenTransition.class);
		SaveData s = saved();
		// Finishing stage 8 saves stage 9.
		assertEquals(9, s.stage);
		assertEquals(0, s.coins);
		assertEquals(1, s.potions);
		assertEquals(1, s.bombs);
		assertEquals(1, s.ankhs);
		assertEquals(6, s.lives);
		assertEquals(2, s.skinIndex);
		assertTrue(s.coinBoosterBought && s.blueKetoBought && s.blackKetoBought);
	}

	@Test
	public void aPaymentTheTestGrantsDeliversEachGood() throws Exception {
		Game g = stage(1, 1);
		die(g);
		// The codes as used here: 2 grants three credits, 5 to 8 the coin packs, 1 skips the
		// level.
		app.pendingPurchase = 2;
		new GameListener(app).onPaymentResult(true);
		assertEquals("3 credits", 3, g.player.lives);
		Emu.press(Emu.FIRE); // Try Again (3)
		assertFalse(g.gameOver);
		// After bought credits the retry starts at the spawn point, not the checkpoint.
		assertEquals("back at the spawn", g.tileMap.spawnX, g.player.world.x);

		int[] packs = { 300, 1000, 2400, 5000 };
		for (int i = 0; i < 4; i++) {
			int coins = PlayerActor.sharedCount;
			app.pendingPurchase = 5 + i;
			new GameListener(app).onPaymentResult(true);
			assertEquals(packs[i], PlayerActor.sharedCount - coins);
			assertEquals(PlayerActor.sharedCount, saved().coins);
		}
		int coins = PlayerActor.sharedCount;
		app.pendingPurchase = 5;
		// An unpaid result grants nothing and clears pendingPurchase.
		new GameListener(app).onPaymentResult(false);
		assertEquals("unpaid: nothing", coins, PlayerActor.sharedCount);
		assertEquals(0, app.pendingPurchase);

		app.pendingPurchase = 1;
		new GameListener(app).onPaymentResult(true); // skip level
		Game next = (Game) Emu.through(Game.class);
		assertEquals(2, next.stage);
		assertEquals(2, saved().stage);
	}
}
