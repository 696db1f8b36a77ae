/*
 * Drives stage 1's enemies and hazards with GameApp's loop paused: each test starts the stage
 * afresh through Emu.stage and steps frames itself, setting up its case by writing game fields
 * directly (player position, health, skin and energy, enemy start points, a map tile). Helpers put
 * the player down by its feet (place), count frames until the player loses health (hurtWithin),
 * swing the sword from an enemy's left until it dies (strikeToDeath) and count drops in play
 * across the coin and both potion pools (loot). Assertions then read positions, facing, state
 * codes and the stage's death counter.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/*
 * On stage 1: a Minion (1620) and a goblin archer (2650) on the floor (feet 204); on the
 * ledge of room 2 (feet 136, x 2210..2566) a ground nail (2300), a grinder (2450) and an arrow
 * trap (2584) firing left along the ledge.
 */
public class EnemiesTest {
	/**
	 * Both are feet heights, the bottom of the sprite, not its top; place turns them into a world
	 * y.
	 */
	private static final int FLOOR = 204, LEDGE = 136;

	private static Game stage1() throws Exception {
		return Emu.stage(1);
	}

	/**
	 * Sets y so that y plus the sprite height equals feet, the same sum patrolTurnsAtTheLedgeEnds
	 * checks against LEDGE.
	 */
	private static void place(Game g, int x, int feet) {
		Stage body = g.player.world;
		body.x = x;
		body.y = feet - body.getSprite().getHeight();
	}

	/* Steps up to n frames until the player loses health: the frames it took, or -1. */
	private static int hurtWithin(Game g, int n) {
		// hurtWithin zeroes hitFlashTicks while strikeToDeath sets it to 100000, so the two
		// helpers start the player at opposite ends of that counter.
		g.player.hitFlashTicks = 0;
		int h = g.player.health;
		for (int i = 0; i < n; i++) {
			Emu.frames(1);
			if (g.player.health < h) {
				// The index is 0-based: a hit on the first stepped frame returns 0, which is why
				// callers test for >= 0.
				return i;
			}
		}
		return -1;
	}

	/* Sword strikes from the enemy's left until it dies; each landed strike must take `damage`. */
	private static void strikeToDeath(Game g, Enemy e, int damage) {
		g.player.hitFlashTicks = 100000;
		// The player is put back 25 px left of the enemy and turned right (facing 1) before every
		// strike, since the enemy may have moved; at most 25 strikes are tried.
		for (int k = 0; k < 25 && e.health > 0; k++) {
			int h = e.health;
			place(g, e.world.x - 25, FLOOR);
			g.player.world.setFacing(1);
			Emu.press(Emu.FIRE);
			Emu.frames(8);
			// A strike that leaves health unchanged is skipped, so only landed strikes are checked
			// against damage.
			if (e.health != h) {
				assertEquals("damage of one strike", damage, h - e.health);
			}
		}
		assertTrue("killed by strikes", e.health <= 0);
		// 30 frames, about 1 s at 33 ms a frame, for the stun after the killing blow to end.
		Emu.frames(30);
		assertTrue("dies when the stun ends", e.dying);
	}

	private static int loot(Game g) {
		// A pickup counts as in play while its sprite is visible.
		Object[][] pools = { g.coins.coinPool.getObjects(), g.items.potionPool.getObjects(),
				g.items.mpPotionPool.getObjects() };
		int n = 0;
		for (int p = 0; p < pools.length; p++) {
			for (int i = 0; i < pools[p].length; i++) {
				if (((Pickup) pools[p][i]).sprite.isVisible()) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void minionStrikesAndKnocksBackThePlayerAndDiesFromFiveHits() throws Exception {
		Game g = stage1();
		Enemy m = g.enemyGroup.members[0];
		assertTrue(m instanceof Minion);
		Emu.frames(30);
		place(g, m.world.x - 30, FLOOR);
		int x = g.player.world.x;
		assertTrue("the minion strikes", hurtWithin(g, 90) >= 0);
		assertEquals("it turned to the player", 0, m.world.facing);
		Emu.frames(10);
		// x was read before the hit; facing 0 points toward smaller x, where the player stands,
		// and the knockback must leave the player further that way.
		assertTrue("knocked back, away from it", g.player.world.x < x);

		// Skin 0 lands 1 damage a strike and skin 1 lands 2; with the 5 health enemies come back
		// with, the minion takes five landed strikes.
		g.player.skinIndex = 0;
		strikeToDeath(g, m, 1);
		assertEquals(1, g.totalGoblinsDead);
	}

	@Test
	public void archerTurnsToAPlayerInRangeItsArrowHurtsAndTheBlackSkinHitsHarder() throws Exception {
		Game g = stage1();
		Enemy a = g.enemyGroup.members[1];
		assertTrue(a instanceof GoblinArcher);
		Emu.frames(20);
		// 300 px behind the archer is out of its range: it keeps state 0 and facing 1; at 200 px
		// it turns to facing 0 and enters state 1.
		place(g, a.world.x - 300, FLOOR);
		for (int i = 0; i < 40; i++) {
			Emu.frames(1);
			assertEquals("out of range (240): it walks on", 0, a.world.state);
			assertEquals(1, a.world.facing);
		}
		place(g, a.world.x - 200, FLOOR);
		int x = g.player.world.x;
		Emu.frames(3);
		assertEquals("turns to the player behind it", 0, a.world.facing);
		assertEquals("and shoots", 1, a.world.state);
		assertTrue("the arrow hurts", hurtWithin(g, 120) >= 0);
		Emu.frames(10);
		assertTrue("knocked back the way the arrow flies", g.player.world.x < x);

		g.player.skinIndex = 1;
		strikeToDeath(g, a, 2);
		assertEquals(1, g.totalGoblinsDead);
	}

	@Test
	public void archerArrowStopsAtTheFirstSolidTile() throws Exception {
		Game g = stage1();
		Enemy a = g.enemyGroup.members[1];
		// a solid tile in the arrow's row (11), between the archer (2650) and the player
		g.tileMap.brickLayer[11][150] = 1;
		place(g, 2450, FLOOR);
		int h = g.player.health;
		boolean shot = false;
		for (int i = 0; i < 200; i++) {
			Emu.frames(1);
			// A shot counts only once the shooting animation passes frame 5, not when the state
			// first turns to 1.
			shot |= a.world.state == 1 && a.world.getSprite().getFrame() > 5;
		}
		assertTrue("it shot", shot);
		// Health unchanged after 200 frames means no arrow reached the player at 2450.
		assertEquals("no arrow got past the tile", h, g.player.health);
	}

	@Test
	public void patrolTurnsAtTheLedgeEnds() throws Exception {
		Game g = stage1();
		Enemy m = g.enemyGroup.members[0];
		// Moving the start onto the ledge and calling restart puts the minion there; the bounds
		// below are the ledge span less 20 px, 2190 to 2547 exclusive.
		m.startX = 2400;
		m.startY = LEDGE;
		m.restart();
		int flips = 0, facing = m.facing;
		for (int i = 0; i < 500; i++) {
			Emu.frames(1);
			assertEquals("stays on the ledge", LEDGE, m.world.y + m.world.getSprite().getHeight());
			assertTrue(m.world.x > 2210 - 20 && m.world.x < 2567 - 20);
			// Each change of facing is a turn; two or more prove it turned at both ends.
			if (m.facing != facing) {
				facing = m.facing;
				flips++;
			}
		}
		assertTrue("turned at both ends", flips >= 2);
	}

	@Test
	public void tryAgainBringsTheGoblinsBackWithTheirInAnimation() throws Exception {
		Game g = stage1();
		Enemy m = g.enemyGroup.members[0];
		Emu.frames(30);
		// 5 is the full health a goblin comes back with, so this one call kills it.
		m.takeHit(5);
		Emu.frames(30);
		assertTrue(m.dying);
		g.player.lives = 2;
		g.player.takeDamage(9999, true);
		for (int i = 0; i < 300 && !g.gameOver; i++) {
			Emu.frames(1);
		}
		assertTrue(g.gameOver);
		Emu.frames(30);
		// FIRE on the death dialog chooses Try Again.
		Emu.press(Emu.FIRE);
		assertFalse("retried", g.gameOver);
		assertFalse(m.dying);
		assertEquals(5, m.health);
		for (int i = 0; i < 10; i++) {
			Emu.frames(1);
			assertEquals("in-animation: still at the start", m.startX, m.world.x);
		}
		Emu.frames(40);
		assertTrue("then it walks", m.world.x != m.startX);
	}

	@Test
	public void deadGoblinsCountDropLootAndComeBackAfterTheirTime() throws Exception {
		Game g = stage1();
		Enemy m = g.enemyGroup.members[0], a = g.enemyGroup.members[1];
		// the player stays in room 0, far from both
		boolean dropped = false;
		// A drop is by chance, so up to 8 kills are tried until one is seen; restart revives the
		// minion each round and the counter must equal k.
		for (int k = 1; k <= 8 && !dropped; k++) {
			m.restart();
			Emu.frames(30);
			m.takeHit(5);
			for (int i = 0; i < 120; i++) {
				Emu.frames(1);
				dropped |= loot(g) > 0;
			}
			assertTrue(m.dying);
			assertEquals("each death counts once", k, g.totalGoblinsDead);
		}
		assertTrue("a dead goblin drops coins or potions", dropped);

		int n = g.totalGoblinsDead;
		a.takeHit(5);
		Emu.frames(40);
		assertTrue(a.dying);
		assertEquals(n + 1, g.totalGoblinsDead);
		// Counting from takeHit, 40 + 900 frames is 940 × 33 ms = 31.0 s, still dead; 100 more
		// make 1040 × 33 ms = 34.3 s, past 32.5 s.
		Emu.frames(900);
		assertTrue("still dead before 32.5 s", a.dying);
		Emu.frames(100);
		assertFalse("back after 32.5 s", a.dying);
		assertEquals(5, a.health);
	}

	@Test
	public void nailGrinderAndArrowTrapHurtOnTouch() throws Exception {
		Game g = stage1();
		// The nail is at 2300 and the grinder at 2450, so the player is put 10 px past or short of
		// each; at 2250 it is left of the trap at 2584, in the arrow's path, with 150 frames
		// allowed for the trap's timer.
		place(g, 2310, LEDGE);
		assertTrue("the nail hurts", hurtWithin(g, 10) >= 0);
		place(g, 2440, LEDGE);
		assertTrue("the grinder hurts", hurtWithin(g, 10) >= 0);
		// the trap fires on its timer: the arrow flies left along the ledge
		place(g, 2250, LEDGE);
		int x = g.player.world.x;
		assertTrue("the trap arrow hurts", hurtWithin(g, 150) >= 0);
		Emu.frames(10);
		assertTrue("knocked back the way the arrow flies", g.player.world.x < x);
	}

	@Test
	public void theSwordSkillFreezesEveryEnemyUntilItEnds() throws Exception {
		Game g = stage1();
		Enemy[] e = g.enemyGroup.members;
		place(g, 1300, FLOOR);
		Emu.frames(30);
		// With energy 1, holding FIRE for 60 frames turns into the skill, state 8.
		g.player.energy = 1;
		Emu.hold(Emu.FIRE, 60);
		Emu.frames(1);
		assertEquals("skill", 8, g.player.world.state);
		int x0 = e[0].world.x, x1 = e[1].world.x;
		// The loop runs while the skill lasts or input stays locked, at most 400 frames, checking
		// both enemies' x every frame.
		for (int i = 0; i < 400 && (g.player.world.state == 8 || g.inputLocked); i++) {
			Emu.frames(1);
			assertEquals("frozen", x0, e[0].world.x);
			assertEquals("frozen", x1, e[1].world.x);
		}
		assertFalse("the skill ended", g.inputLocked);
		Emu.frames(30);
		assertTrue("they walk again", e[0].world.x != x0 && e[1].world.x != x1);
	}
}
