/*
 * Exercises stage 1's pickups, bells, piggy bank, key and door, loose drops and checkpoint retry,
 * plus a max-HP pickup on stage 2 and the shut door on stage 4, each test starting its stage
 * afresh. put moves the player with the map's setter and steps two frames; walk sends one-frame
 * Right or Left holds until the player passes a target x. Assertions read the shared wallet
 * (PlayerActor.sharedCount), the stage's counters, item visibility by the indices in the class
 * comment, and which pool objects acquire hands out.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/* Items: stage 1 holds coins (0-2), piggy (3), HP (4) and MP (5) pickups, bells (6-8), the key (9), the checkpoint at 1700 and the door at 2975. */
public class ItemsTest {
	/* Places the player on stage 1's floor (the map's own setter, as the checkpoint does) and lets the room follow. */
	private static Stage put(Game g, int x) {
		Stage b = g.player.world;
		// 204 is stage 1's floor, at the feet; the two frames let the room follow.
		b.setPosition(x, 204 - b.getSprite().getHeight());
		Emu.frames(2);
		return b;
	}

	private static void walk(Game g, int code, int toX) {
		Stage b = g.player.world;
		// Each hold is a key press, one frame and a release; at most 300 are sent, then 10 frames
		// let the player come to rest.
		for (int i = 0; i < 300 && (code == Emu.RIGHT ? b.x < toX : b.x > toX); i++) Emu.hold(code, 1);
		Emu.frames(10);
	}

	@Test
	public void coinsAndPickupsAreTakenByTouch() throws Exception {
		Game g = Emu.stage(1);
		// The wallet is static and carries over from earlier tests, so only the change is checked.
		int wallet = PlayerActor.sharedCount;
		walk(g, Emu.RIGHT, 420);
		assertEquals("three coins in the wallet", wallet + 3, PlayerActor.sharedCount);
		assertEquals("and in the stage's total", 3, g.totalCoinGather);
		assertFalse(g.items.items[0].visible || g.items.items[1].visible || g.items.items[2].visible);
		put(g, 850);
		int potions = g.player.potions, maxMp = g.player.maxEnergy;
		walk(g, Emu.RIGHT, 1060);
		assertEquals("HP pickup adds a potion", potions + 1, g.player.potions);
		assertEquals("MP pickup raises max MP", maxMp + 1, g.player.maxEnergy);
		assertEquals("and fills MP", g.player.maxEnergy, g.player.energy);
		assertFalse(g.items.items[4].visible || g.items.items[5].visible);
	}

	@Test
	public void theThirdBellStartsACoinFrenzyWhoseCoinsAreTakenAndThatEnds() throws Exception {
		Game g = Emu.stage(1);
		put(g, 1150);
		// Walking from 1150 to 1450 passes two of the three bells; going on to 1560 passes the
		// third.
		walk(g, Emu.RIGHT, 1450);
		assertFalse("two bells start nothing", g.hud.coinsActive);
		walk(g, Emu.RIGHT, 1560);
		assertTrue("the third starts the frenzy", g.hud.coinsActive);
		Emu.frames(40);
		int wallet = PlayerActor.sharedCount, total = g.totalCoinGather;
		walk(g, Emu.LEFT, 1250);
		assertTrue("fallen coins are taken", PlayerActor.sharedCount > wallet);
		assertEquals(PlayerActor.sharedCount - wallet, g.totalCoinGather - total);
		// 400 frames, 13.2 s at 33 ms each, for the frenzy to run out.
		Emu.frames(400);
		assertFalse("the frenzy runs out", g.hud.coinsActive);
	}

	@Test
	public void piggyBankTakesTheAttackChangesFrameAndBreaksAfterEightHits() throws Exception {
		Game g = Emu.stage(1);
		Actor pig = g.items.items[3];
		put(g, 380);
		Emu.hold(Emu.RIGHT, 1);
		Emu.frames(15);
		// The first hit comes from the sword; hits 2 to 8 call onHit directly.
		Emu.press(Emu.FIRE);
		Emu.frames(15);
		assertEquals("hit once: cracked", 1, pig.sprite.getFrame());
		assertTrue(pig.visible);
		walk(g, Emu.LEFT, 100);
		// Seeding the shared random makes the chance drops of hits 2 to 8 the same on every run.
		Game.random.setSeed(7);
		int spawned = 0;
		for (int i = 2; i <= 8; i++) {
			pig.onHit();
			spawned += used(g.coins.coinPool);
			// Coins 0 to 19 are reset after counting so each hit's count starts from none.
			for (int k = 0; k < 20; k++) ((Coin) g.coins.coinPool.getObjects()[k]).reset();
			assertEquals("hit " + i, i < 8, pig.visible);
		}
		assertEquals("broken", 2, pig.sprite.getFrame());
		assertTrue("coins drop by chance", spawned > 0);
		g.items.reset();
		assertTrue("reset: whole again", pig.visible && pig.sprite.getFrame() == 0);
	}

	private static int used(ObjectPool pool) {
		int n = 0;
		Object[] all = pool.getObjects();
		for (int i = 0; i < all.length; i++) if (((Pickup) all[i]).sprite.isVisible()) n++;
		return n;
	}

	@Test
	public void theBalloonAsksForTheKeyAndOnlyTheKeyOpensTheDoorThatLeadsOut() throws Exception {
		Game g = Emu.stage(1);
		put(g, 2100);
		Stage b = put(g, 2925);
		// Right held for 30 frames pushes into the shut door.
		Emu.hold(Emu.RIGHT, 30);
		assertTrue("without the key the door stays shut", g.door.closed);
		assertTrue("and holds the player back", b.x < 2975);
		assertFalse(g.stageClear);
		// Walking back to 2860 takes the key, item 9, which sets heldKey to 2.
		walk(g, Emu.LEFT, 2860);
		assertFalse("key taken", g.items.items[9].visible);
		assertEquals("key held", 2, g.heldKey);
		walk(g, Emu.RIGHT, 2930);
		assertFalse("the balloon opens the door", g.door.closed);
		assertEquals("the key is given up", -1, g.heldKey);
		Emu.hold(Emu.RIGHT, 30);
		assertTrue("the open door leads out of the stage", g.stageClear);

		// stage 4, key not taken: short Right presses up to the shut door, then Right held until the run turns
		// into a dash; the blue look (skin 2) dashes 20 px, a step that can span two columns
		for (int skin = 2; skin >= 0; skin -= 2) {
			// The skin is set in the save before the stage starts; the loop tries skin 2, then
			// skin 0.
			Emu.app.getSaveData().skinIndex = skin;
			g = Emu.stage(4);
			b = g.player.world;
			// 255 is stage 4's floor.
			b.setPosition(2595, 255 - b.getSprite().getHeight());
			Emu.frames(10);
			for (int i = 0; i < 40; i++) Emu.hold(Emu.RIGHT, 1);
			Emu.frames(10);
			Emu.hold(Emu.RIGHT, 40);
			assertFalse("skin " + skin + ": the dash does not pass the shut door", g.stageClear);
			assertTrue(b.x < g.door.worldX);
		}
	}

	@Test
	public void maxHpPickupRaisesMaxHpUpToElevenAndHeals() throws Exception {
		Game g = Emu.stage(2);
		MaxHpPickup p = new MaxHpPickup();
		p.init(g);
		Stage b = g.player.world;
		int max = g.player.maxHealth;
		for (int round = 0; round < 2; round++) {
			g.player.health = 1;
			// The pickup is spawned 33 px above the player's feet moving up at 9, and updated
			// directly rather than by the game's frames.
			p.spawn(b.x + 10, b.y + b.getSprite().getHeight() - 33, 0, -9);
			for (int i = 0; i < 30 && p.sprite.isVisible(); i++) p.update(Emu.FRAME);
			assertFalse("taken on touch", p.sprite.isVisible());
			assertEquals(round == 0 ? max + 2 : 11, g.player.maxHealth);
			assertEquals("healed", g.player.maxHealth, g.player.health);
			// With max set to 11, the second round shows a pickup gives no more than 11.
			g.player.maxHealth = 11;
		}
	}

	@Test
	public void dropsPopOutFallExpireAndGoBackToTheirPool() throws Exception {
		Game g = Emu.stage(1);
		Stage b = g.player.world;
		int floor = b.y + b.getSprite().getHeight();
		// Spawned 11 px above the floor at speed (5, −7), it should rise and then rest at floor −
		// 17.
		g.items.spawnPotion(300, floor - 11, 5, -7);
		PotionPickup p = (PotionPickup) g.items.potionPool.getObjects()[0];
		int top = p.y, y0 = floor - 17;
		for (int i = 0; i < 20; i++) {
			Emu.frames(1);
			top = Math.min(top, p.y);
		}
		assertTrue("pops up", top < y0 - 10);
		assertEquals("falls back to the floor", y0, p.y);
		assertTrue(p.sprite.isVisible());
		// While p is in play acquire hands out another object, which goes straight back.
		Object q = g.items.potionPool.acquire();
		assertNotSame("in play: not free", p, q);
		g.items.potionPool.release(q);
		// 150 frames is 4.95 s.
		Emu.frames(150);
		assertFalse("vanishes after its lifetime", p.sprite.isVisible());
		assertSame("and is free again", p, g.items.potionPool.acquire());
		g.items.potionPool.release(p);

		int potions = g.player.potions, wallet = PlayerActor.sharedCount, mp = g.player.energy;
		// A max of 3 leaves room for the MP drop to add 1.
		g.player.maxEnergy = 3;
		g.items.spawnPotion(b.x + 10, floor - 11, 0, -7);
		g.items.spawnMpPotion(b.x + 10, floor - 11, 0, -7);
		g.coins.spawnCoin(b.x + 10, floor - 11, 0, -7);
		Emu.frames(3);
		assertEquals("potion drop taken", potions + 1, g.player.potions);
		assertEquals("MP drop taken", mp + 1, g.player.energy);
		assertEquals("coin drop taken", wallet + 1, PlayerActor.sharedCount);
		assertTrue("with a sparkle", ((Sprite2) g.coins.spritePool.getObjects()[0]).coinAnimation.isPlaying());
		ObjectPool[] pools = { g.items.potionPool, g.items.mpPotionPool, g.coins.coinPool };
		// Every taken drop frees its object, so acquire returns each pool's first object again.
		for (int i = 0; i < pools.length; i++) assertSame("taken drops are free again", pools[i].getObjects()[0], pools[i].acquire());
	}

	@Test
	public void retryRestartsAtTheCheckpointWithItsStateOrAtTheSpawnWithTheSavedInventory() throws Exception {
		Game g = Emu.stage(1);
		put(g, 850);
		walk(g, Emu.RIGHT, 1060);
		die(g);
		assertEquals("no flag: back at the spawn", g.tileMap.spawnX, g.player.world.x);
		assertEquals("with the saved potions", g.saveData.potions, g.player.potions);
		// Max MP is 0 as saved at the stage start, though the MP pickup raised it.
		assertEquals("and saved max MP", 0, g.player.maxEnergy);
		assertTrue("items back", g.items.items[4].visible && g.items.items[5].visible);

		put(g, 850);
		walk(g, Emu.RIGHT, 1060);
		// The player is hurt by 2 before reaching the checkpoint at 1700, so the flag's heal
		// shows.
		g.player.takeDamage(2, true);
		Emu.frames(40);
		put(g, 1690);
		assertEquals("the flag heals", g.player.maxHealth, g.player.health);
		int coins = g.totalCoinGather, lives = g.player.lives;
		put(g, 2870);
		assertEquals("key taken after the flag", 2, g.heldKey);
		// Energy and stage coins are changed after the flag so the retry must put back the values
		// held there.
		g.player.energy = 0;
		g.totalCoinGather += 5;
		die(g);
		assertEquals("a death spends a life", lives - 1, g.player.lives);
		assertEquals("back at the flag", 1735, g.player.world.x);
		assertEquals(7, g.player.health);
		assertEquals("MP as at the flag", 1, g.player.energy);
		assertEquals(1, g.player.maxEnergy);
		assertEquals("stage coins as at the flag", coins, g.totalCoinGather);
		assertFalse("taken before the flag: still gone", g.items.items[4].visible || g.items.items[5].visible);
		assertTrue("taken after it: back", g.items.items[9].visible);
		assertTrue("never taken: there", g.items.items[0].visible);
	}

	private static void die(Game g) {
		// 1000 damage kills at once; up to 600 frames for the death dialog, then FIRE chooses Try
		// Again.
		g.player.takeDamage(1000, true);
		for (int i = 0; i < 600 && !g.gameOver; i++) Emu.frames(1);
		assertTrue("death dialog", g.gameOver);
		Emu.frames(20);
		Emu.press(Emu.FIRE);
		Emu.frames(3);
		assertFalse("Try Again", g.gameOver);
	}
}
