/*
 * Each boss test walks the player into its stage's trigger with the random seeded by stage, reads
 * the pre-fight dialog through, then fights with the damage calls the game uses:
 * battleStage.damage for blade hits and key 35 for bombs. Every wait loop is capped by a frame
 * count, so a stuck fight fails an assertion instead of hanging. After the boss dies,
 * readDefeatDialog reads the dialog and the test follows the death sequence to the door, the
 * clock, the stage exit and the saved stage.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/*
 * The bosses: trigger, pre-fight dialog, wall, fight through the real damage calls (the blade's
 * battleStage.damage, the bomb key), defeat dialog, death sequence; then the rules the fights rest on.
 * The player's health is refilled while fighting: the tests are about the boss, not about surviving it.
 */
public class BossesTest {
	/**
	 * Key code pressed to throw a bomb.
	 */
	private static final int BOMB = 35;

	@Test
	public void trollIsBeatenOpensTheDoorAndDropsTheMaxHpPickup() throws Exception {
		Game g = enterArena(2, 2200, 255);
		// Column 2074 / 17 = 122; a closed wall holds 12 at row 12, an open one holds -2000.
		assertEquals("the moving wall closed the arena", 12, g.tileMap.solidColumns[2074 / 17][12]);
		Enemy2 troll = g.battleStage.boss;
		g.player.bombs = 3;
		overlap(g);
		Emu.frames(1);
		// A bomb fells the troll to state 2 even while it stands.
		Emu.press(BOMB);
		assertEquals("the bomb is spent", 2, g.player.bombs);
		assertEquals("the bomb made it collapse", 2, troll.world.state);
		assertTrue("the HUD counts the hits", g.hud.comboHits > 0);
		slashUntilDead(g);
		assertEquals("the HUD combo ends with the fight", 0, g.hud.comboHits);
		assertEquals(1, g.bossKills);
		readDefeatDialog(g);
		boolean flashed = false;
		// Runs until the door is open and a flash was seen and has ended, for at most 900 frames.
		for (int i = 0; i < 900 && (g.door.closed || !flashed || g.effectLayer.isActive()); i++) {
			Emu.frames(1);
			flashed |= g.effectLayer.isActive();
		}
		assertTrue("white flash", flashed);
		assertFalse("the flash faded out", g.effectLayer.isActive());
		assertFalse("the stage-2 door opened", g.door.closed);
		Emu.frames(150);
		assertNull("the minions died with it", troll.getAliveMinions());
		int maxHealth = g.player.maxHealth;
		g.player.world.setPosition(2300, 255 - g.player.world.getSprite().getHeight());
		// Health is refilled on each step so the walk to the exit cannot end in a death.
		for (int i = 0; i < 40 && !g.stageClear; i++) {
			g.player.health = g.player.maxHealth;
			Emu.hold(Emu.RIGHT, 5);
		}
		// The pickup on the way raises max health by 2.
		assertEquals("the max-HP pickup was taken on the way", maxHealth + 2, g.player.maxHealth);
		assertTrue("the stage exit was reached", g.stageClear);
	}

	@Test
	public void harpyIsBeatenByBombsAndTheStageGoesOnToItsExit() throws Exception {
		Game g = enterArena(6, 1400, 612);
		Stage body = g.player.world;
		// 300 steps of 3 pixels left; the gust leaves the hit box stopped at x 1377.
		for (int i = 0; i < 300; i++) g.player.moveHorizontally(-3);
		assertEquals("her gust pushes the player against the arena's left wall", 1377, body.getHitBox().x);
		for (int i = 0; i < 300; i++) g.player.moveHorizontally(3);
		int right = body.getHitBox().x + body.getHitBox().width;
		// The right edge must land after 1990 and at most at 1006 plus 1000, that is 2006.
		assertTrue("and against its right wall, under the exit ledge", right > 1990 && right <= 2006);
		boolean[] flags = g.player.platformFlags;
		assertTrue("the gate platforms are up", flags[flags.length - 1] && flags[flags.length - 2]);
		Enemy2 harpy = g.battleStage.boss;
		g.player.bombs = 9;
		Emu.press(BOMB);
		assertEquals("bombs reach her anywhere", 23, harpy.health);
		assertNotNull("the hit summoned minions", harpy.getAliveMinions());
		for (int i = 0; i < 20 && !g.bossDead; i++) {
			g.player.health = g.player.maxHealth;
			Emu.frames(40);
			Emu.press(BOMB);
			// Waits while she has no health left but bossDead is not yet set, as she falls.
			for (int j = 0; j < 200 && harpy.health <= 0 && !g.bossDead; j++) Emu.frames(1);
		}
		assertTrue(g.bossDead);
		assertFalse("the clock stops while she falls", g.clock.isRunning());
		readDefeatDialog(g);
		for (int i = 0; i < 900 && !g.clock.isRunning(); i++) {
			g.player.health = g.player.maxHealth;
			Emu.frames(1);
		}
		assertTrue("the clock runs again after the explosions", g.clock.isRunning());
		assertNull("the minions died with her", harpy.getAliveMinions());
		assertTrue("the key is not yet taken", g.door.closed && g.heldKey != 2);
		body.setPosition(1660, 612 - body.getSprite().getHeight());
		Emu.hold(Emu.RIGHT, 10);
		Emu.frames(20);
		assertEquals("after her defeat the key is fetched from the arena's floor", 2, g.heldKey);
		body.setPosition(1974, 612 - body.getSprite().getHeight());
		Emu.frames(60);
		// Feet rise from 612 to 533, 79 pixels, as the wall lifts the player.
		assertEquals("the risen wall lifted the player", 533, PlayTest.feet(body));
		Emu.press(Emu.UP);
		for (int i = 0; i < 20 && !g.stageClear; i++) {
			Emu.hold(Emu.RIGHT, 5);
		}
		assertTrue("with the stage's key, the exit ledge above the wall ends the stage", g.stageClear);
		assertFalse("the key opened the door", g.door.closed);
	}

	@Test
	public void draculaTeleportsSummonsAndHisDeathEndsTheGame() throws Exception {
		Game g = enterArena(8, 6300, 255);
		Enemy2 dracula = g.battleStage.boss;
		// Dracula starts at 40 health, so the loop blades him about ten times, enough to summon
		// minions.
		for (int i = 0; i < 600 && dracula.health > 30; i++) {
			g.player.health = g.player.maxHealth;
			// A teleported Dracula has a negative x, so the player is only moved onto him while he
			// is on the map.
			if (dracula.world.x > 0) {
				overlap(g);
			}
			g.battleStage.damage(1);
			Emu.frames(3);
		}
		assertTrue("the hits summoned minions", dracula.getAliveMinions() != null);
		g.player.bombs = 9;
		for (int i = 0; i < 900 && !g.bossDead; i++) {
			g.player.health = g.player.maxHealth;
			// A bomb every 40 frames, up to 900 frames.
			if (i % 40 == 0) {
				Emu.press(BOMB);
			}
			Emu.frames(1);
		}
		assertTrue(g.bossDead);
		readDefeatDialog(g);
		assertTrue("on stage 8 the input stays locked", g.inputLocked);
		boolean teleported = false;
		for (int i = 0; i < 900 && !g.stageClear; i++) {
			Emu.frames(1);
			teleported |= dracula.world.x < 0;
		}
		assertTrue("he teleported out and back", teleported);
		assertTrue("the death sequence ends the stage", g.stageClear);
		assertEquals("the game is finished", 9, g.saveData.stage);
	}

	@Test
	public void trollTakesDamageOnlyWhileCollapsedAndReleasesMinionsWhenItFalls() throws Exception {
		Game g = enterArena(2, 2200, 255);
		Enemy2 troll = g.battleStage.boss;
		// Seven hits on the standing troll leave 30 health, state 0 and no minions.
		for (int i = 0; i < 7; i++) {
			hit(g);
		}
		assertEquals("standing, the blade only counts", 30, troll.health);
		assertEquals(0, troll.world.state);
		assertNull(troll.getAliveMinions());
		hit(g);
		// The eighth blow fells it and releases two goblins.
		assertEquals("the 8th blow fells it", 2, troll.world.state);
		assertEquals("two goblins come out", 2, troll.getAliveMinions().length);
		hit(g);
		assertEquals("collapsed, it is hurt", 29, troll.health);
		// Waits up to 200 frames for it to stand up again.
		for (int i = 0; i < 200 && troll.world.state == 2; i++) Emu.frames(1);
		assertEquals("it gets up", 0, troll.world.state);
		hit(g);
		assertEquals("standing again, no damage", 29, troll.health);
	}

	@Test
	public void afterADeathInTheArenaTryAgainResetsTheBossAndTheWall() throws Exception {
		Game g = enterArena(8, 6300, 255);
		// Column 6120 / 17 = 360, the wall column of the stage-8 arena.
		int col = 6120 / 17;
		assertEquals(12, g.tileMap.solidColumns[col][12]);
		overlap(g);
		Emu.frames(1);
		g.battleStage.damage(1);
		assertTrue(g.battleStage.boss.health < 40);
		g.bossKills = 1;
		g.player.takeDamage(9999, true);
		for (int i = 0; i < 300 && !g.gameOver; i++) Emu.frames(1);
		assertTrue(g.gameOver);
		Emu.frames(30);
		Emu.press(Emu.FIRE);
		assertFalse("Try Again", g.gameOver);
		Enemy2 dracula = g.battleStage.boss;
		assertEquals(40, dracula.health);
		// The retry resets bossKills to 0 along with the boss's health, place and minions.
		assertEquals("the boss is back, so the tally counts him once more only when beaten", 0, g.bossKills);
		assertEquals(6528, dracula.world.x);
		assertNull(dracula.getAliveMinions());
		assertEquals("the wall is open again", -2000, g.tileMap.solidColumns[col][12]);
		assertEquals(-2000, g.tileMap.blockingColumns[col][13]);
		Emu.frames(5);
		g.player.world.setPosition(6300, 255 - g.player.world.getSprite().getHeight());
		Emu.hold(Emu.RIGHT, 10);
		assertTrue("the trigger and the dialog work again", g.bossIntro && g.dialogPanel.visible);
	}

	/* Stage n, the player walked into the boss trigger from (x, feet): the pre-fight dialog is read through. */
	private static Game enterArena(int n, int x, int feet) throws Exception {
		Game g = Emu.stage(n);
		// Seeding with the stage number makes the boss's random choices repeat from run to run.
		Game.random.setSeed(n);
		Stage body = g.player.world;
		body.setPosition(x, feet - body.getSprite().getHeight());
		Emu.frames(2);
		// Steps right one frame at a time, at most 20 times, until the trigger fires.
		for (int i = 0; i < 20 && !g.bossIntro; i++) Emu.hold(Emu.RIGHT, 1);
		assertTrue("trigger reached", g.bossIntro);
		Emu.frames(2);
		assertTrue("pre-fight dialog", g.dialogPanel.visible);
		assertTrue("the player is stopped", g.inputLocked);
		int at = body.x;
		Emu.hold(Emu.RIGHT, 10);
		// With input locked a held key must leave x unchanged.
		assertEquals("keys do not move the player", at, body.x);
		for (int i = 0; i < 40 && g.dialogPanel.visible; i++) Emu.press(Emu.FIRE);
		assertFalse(g.dialogPanel.visible);
		for (int i = 0; i < 100 && g.bossIntro; i++) Emu.frames(1);
		assertFalse("the boss made its entrance", g.bossIntro);
		assertFalse("the fight gives control back", g.inputLocked);
		return g;
	}

	/* The player's body over the boss, where the blade reaches it. */
	private static void overlap(Game g) {
		Stage boss = g.battleStage.boss.world;
		// Places the player 20 pixels right of and 40 below the boss's sprite origin, where the
		// blade reaches.
		g.player.world.setPosition(boss.x + 20, boss.y + 40);
	}

	/* One blade hit: the damage call the sword frames make. */
	private static void hit(Game g) {
		g.player.health = g.player.maxHealth;
		overlap(g);
		Emu.frames(1);
		// damage returns true only when the blade reaches the boss.
		assertTrue("the blade reaches the boss", g.battleStage.damage(1));
		Emu.frames(2);
	}

	private static void slashUntilDead(Game g) {
		// Refills the player's health each round and blades for up to 900 rounds of 3 frames.
		for (int i = 0; i < 900 && !g.bossDead; i++) {
			g.player.health = g.player.maxHealth;
			overlap(g);
			g.battleStage.damage(1);
			Emu.frames(3);
		}
		assertTrue("the boss landed dead", g.bossDead);
	}

	/* The defeat dialog shows once the boss is dead; Fire reads it through and starts the death sequence. */
	private static void readDefeatDialog(Game g) {
		Emu.frames(2);
		assertTrue("defeat dialog", g.dialogPanel.visible);
		// Fire is pressed up to 40 times until the dialog closes.
		for (int i = 0; i < 40 && g.dialogPanel.visible; i++) Emu.press(Emu.FIRE);
		assertFalse(g.dialogPanel.visible);
	}
}
