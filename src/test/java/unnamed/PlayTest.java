/*
 * Drives real stages frame by frame through Emu. Each test resets the save, loads a stage, and
 * presses or holds keys on Emu.display(). It then checks the body's state code, position, health,
 * MP and the HUD. The helpers step frames until a jump lands, the body idles or a skill gives
 * control back. The asserted state codes are 0 standing, 1 walking, 2 running, 3 attacking, 5 jump
 * attack, 7 charging, 8 skill and 11 dead; jumpPeak treats 4 and 9 as airborne.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/* Playing a stage: the real Game with its loop paused, keys through the emulator's display. */
public class PlayTest {
	/**
	 * These are the character codes of '*' and '#', which are sent as key codes for the potion and
	 * the bomb.
	 */
	static final int STAR = 42, POUND = 35;

	/* A stage with new-game values in the save. */
	static Game stage(int n) throws Exception {
		// The save is reset before the stage loads, so lives, potions and MP start from new-game
		// values.
		Emu.start().getSaveData().reset();
		return Emu.stage(n);
	}

	static int feet(Stage b) {
		// y grows downward, so a smaller feet value means the body is higher.
		return b.y + b.getSprite().getHeight();
	}

	/* Frames until the body is back on the ground; returns the highest feet reached. */
	static int jumpPeak(Stage b) {
		int top = feet(b);
		// The first 5 frames always run, so the jump can leave the ground before the loop watches
		// for states 4 and 9; 90 frames is the cap.
		for (int i = 0; i < 90 && (i < 5 || b.state == 4 || b.state == 9); i++) {
			Emu.frames(1);
			top = Math.min(top, feet(b));
		}
		return top;
	}

	/* Frames until the body stands idle. */
	static void settle(Stage b) {
		// The loop gives up after 60 frames, and a following assert then reports a body that did
		// not settle.
		for (int i = 0; i < 60 && b.state != 0; i++) Emu.frames(1);
	}

	@Test
	public void walksRunsJumpsAndJumpsHigherOnAPressInTheAir() throws Exception {
		Game g = stage(1);
		Stage b = g.player.world;
		int floor = feet(b);
		Emu.press(Emu.UP);
		// The jump height is the floor minus the highest feet reached, in pixels.
		int single = floor - jumpPeak(b);
		assertTrue("jumps", single > 50);
		assertEquals("lands on the floor", floor, feet(b));
		settle(b);

		Emu.press(Emu.UP);
		// The loop waits until the body is airborne in state 4, then two more frames, so the
		// second UP is a press in the air.
		for (int i = 0; i < 30 && b.state != 4; i++) Emu.frames(1);
		Emu.frames(2);
		Emu.press(Emu.UP);
		assertTrue("up again in the air jumps higher", floor - jumpPeak(b) > single + 20);
		assertEquals(floor, feet(b));
		settle(b);

		int x0 = b.x;
		// A keyPressed without a release holds the key: 10 frames of walking, then 20 more until
		// it runs.
		Emu.display().keyPressed(Emu.RIGHT);
		Emu.frames(10);
		assertEquals("walks", 1, b.state);
		int walked = b.x - x0;
		assertTrue("walks right", walked > 0);
		Emu.frames(20);
		assertEquals("holding runs", 2, b.state);
		int x1 = b.x;
		Emu.frames(10);
		// Both spans are 10 frames, so the run covers more pixels in the same time.
		assertTrue("running is faster", b.x - x1 > walked);
		Emu.display().keyReleased(Emu.RIGHT);
		Emu.frames(20);
		assertEquals("stands again", 0, b.state);
		assertEquals("on the floor", floor, feet(b));
	}

	@Test
	public void keypadFourAndSixWalkOneAndThreeJumpSideways() throws Exception {
		Game g = stage(1);
		Stage b = g.player.world;
		int floor = feet(b), x = b.x;
		Emu.hold('6', 8);
		assertTrue("6 walks right", b.x > x);
		settle(b);
		x = b.x;
		Emu.hold('4', 8);
		assertTrue("4 walks left", b.x < x);
		// Facing 0 is the value asserted after walking left.
		assertEquals(0, b.facing);
		settle(b);
		x = b.x;
		Emu.display().keyPressed('3');
		assertTrue("3 jumps", floor - jumpPeak(b) > 50);
		// '3' stays held through the whole jump, and the drift to the right is measured after
		// landing.
		Emu.display().keyReleased('3');
		assertTrue("3 jumps to the right", b.x > x + 40);
		settle(b);
		x = b.x;
		Emu.display().keyPressed('1');
		jumpPeak(b);
		Emu.display().keyReleased('1');
		assertTrue("1 jumps to the left", b.x < x - 40);
	}

	@Test
	public void wallsStopTheBodyAndOneWayPlatformsAreJumpedThroughAndStoodOn() throws Exception {
		// stage 2, bottom-left room: floor at 646, a one-way platform over the spawn at 595, a wall at x 663
		Game g = stage(2);
		Stage b = g.player.world;
		assertEquals(646, feet(b));
		Emu.press(Emu.UP);
		int top = jumpPeak(b);
		// A peak above 595 means the body passed up through the platform from below.
		assertTrue("jumps up through the platform", top < 595);
		assertEquals("stands on the platform", 595, feet(b));
		Emu.frames(10);

		Emu.hold(Emu.RIGHT, 90);
		Rect box = b.getHitBox();
		assertEquals("back on the floor", 646, feet(b));
		// The hit box's right edge must end between 640 and the wall at 663.
		assertTrue("walked up to the wall", box.x + box.width > 640);
		assertTrue("stopped by the wall", box.x + box.width <= 663);
		int x = b.x;
		Emu.hold(Emu.RIGHT, 10);
		assertEquals("still stopped", x, b.x);
	}

	/* Stage 1 with its enemies held still: the minion at 1620 and the archer at 2650. */
	static Game stillEnemies() throws Exception {
		Game g = stage(1);
		// Freezing the group keeps members[0] and members[1] at fixed positions, so distances set
		// from them hold.
		g.enemyGroup.freeze();
		return g;
	}

	@Test
	public void theBladeHitsAnEnemyInReachOnTheGroundAndInTheAirButNotOneOutOfReach() throws Exception {
		Game g = stillEnemies();
		Stage b = g.player.world;
		Enemy m = g.enemyGroup.members[0];
		// 150 pixels is out of the blade's reach and 60 pixels is in it; each hit takes 1 health,
		// so 5 becomes 4, then 3.
		b.x = m.world.x - 150;
		Emu.press(Emu.FIRE);
		assertEquals("attacks", 3, b.state);
		settle(b);
		assertEquals("out of reach", 5, m.health);

		b.x = m.world.x - 60;
		Emu.press(Emu.FIRE);
		settle(b);
		assertEquals("in reach", 4, m.health);

		b.x = m.world.x - 60;
		Emu.press(Emu.UP);
		// FIRE pressed while airborne in state 4 gives the jump attack, state 5.
		for (int i = 0; i < 30 && b.state != 4; i++) Emu.frames(1);
		Emu.press(Emu.FIRE);
		assertEquals("jump attack", 5, b.state);
		settle(b);
		assertEquals("jump attack hits", 3, m.health);
		assertEquals("the archer far away is untouched", 5, g.enemyGroup.members[1].health);
	}

	@Test
	public void aPotionGivesTwoHpUpToTheMaxAndABombHitsTheEnemiesOnScreen() throws Exception {
		Game g = stillEnemies();
		PlayerActor p = g.player;
		// A potion adds 2: 3 becomes 5, while 6 becomes 7 rather than 8, because 7 is the cap.
		p.health = 3;
		Emu.press(STAR);
		assertEquals("no potion, no drink", 3, p.health);
		p.potions = 2;
		Emu.press(STAR);
		assertEquals(5, p.health);
		assertEquals(1, p.potions);
		settle(p.world);
		p.health = 6;
		Emu.press(STAR);
		assertEquals("not above the max", 7, p.health);
		assertEquals(0, p.potions);
		settle(p.world);

		p.bombs = 1;
		Emu.press(POUND);
		// At the spawn the minion at 1620 is off screen, so no bomb is used.
		assertEquals("no enemy on screen: the bomb is kept", 1, p.bombs);
		Enemy m = g.enemyGroup.members[0], archer = g.enemyGroup.members[1];
		// 250 pixels to the left puts the minion on the right side of the screen, while the archer
		// at 2650 stays about 1030 pixels away.
		p.world.x = m.world.x - 250;
		Emu.frames(2);
		Emu.press(POUND);
		assertEquals(0, p.bombs);
		assertTrue("the enemy on the right of the wide screen is hit", m.health <= 0);
		assertEquals("the one off screen is not", 5, archer.health);
	}

	/* Holds FIRE for n frames and releases it. */
	static void charge(int n) {
		Emu.display().keyPressed(Emu.FIRE);
		Emu.frames(n);
		Emu.display().keyReleased(Emu.FIRE);
		Emu.frames(1);
	}

	/* Frames until the skill gives control back; returns the darkest alpha seen. */
	static int skill(Game g) {
		int dark = 0;
		// The loop runs while input is locked, capped at 400 frames, and keeps the largest
		// fadeAlpha seen.
		for (int i = 0; i < 400 && g.inputLocked; i++) {
			Emu.frames(1);
			dark = Math.max(dark, g.fadeScreen.fadeAlpha);
		}
		return dark;
	}

	@Test
	public void holdingFireChargesTheSkillWhoseBeamHitsWhileEnemiesFreezeAndItCostsMp() throws Exception {
		Game g = stage(2);
		PlayerActor p = g.player;
		Stage b = p.world;
		assertEquals("stage 2 starts with 1 MP", 1, p.energy);
		Enemy m = g.enemyGroup.members[0];
		// The body's feet are set level with the enemy's feet: the enemy's bottom edge minus the
		// body's sprite height, 150 pixels to its left.
		b.setPosition(m.world.x - 150, m.world.y + m.world.getSprite().getHeight() - b.getSprite().getHeight());
		Emu.frames(2);
		Emu.display().keyPressed(Emu.FIRE);
		// 35 frames of holding are enough to reach charge level 1.
		Emu.frames(35);
		assertEquals("charging", 7, b.state);
		assertEquals(1, g.hud.skillLevel);
		Emu.display().keyReleased(Emu.FIRE);
		Emu.frames(1);
		assertEquals("the skill plays", 8, b.state);
		assertTrue(g.inputLocked);
		int ex = m.world.x;
		Emu.frames(20);
		assertEquals("enemies freeze", ex, m.world.x);
		// 254 is the darkest alpha expected during the skill.
		assertEquals("the screen darkens", 254, skill(g));
		assertTrue("the beam hits", m.health < 5);
		assertEquals("MP paid", 0, p.energy);
		assertEquals(0, g.hud.skillLevel);
		assertFalse("control is back", g.inputLocked);
		assertEquals(0, b.state);
		assertEquals(0, g.fadeScreen.fadeAlpha);
	}

	@Test
	public void theChargeLevelIsCappedByMpAndTheSkillPaysItsLevelThenUnfreezesTheEnemies() throws Exception {
		Game g = stage(1);
		PlayerActor p = g.player;
		Stage b = p.world;
		assertEquals("stage 1 starts with 0 MP", 0, p.energy);
		// With 0 MP, a long hold still ends as a plain attack.
		charge(60);
		assertEquals("no MP: a held FIRE is a plain attack", 3, b.state);
		assertEquals(0, g.hud.skillLevel);
		settle(b);

		// With 2 MP, 160 frames of holding stop at level 2.
		p.energy = p.maxEnergy = 2;
		Emu.display().keyPressed(Emu.FIRE);
		Emu.frames(160);
		assertEquals("level 3 needs 3 MP", 2, g.hud.skillLevel);
		Emu.display().keyReleased(Emu.FIRE);
		Emu.frames(1);
		Enemy archer = g.enemyGroup.members[1];
		int ax = archer.world.x;
		Emu.frames(20);
		assertEquals("frozen", ax, archer.world.x);
		skill(g);
		// 2 MP minus a level-2 cost of 2 leaves 0.
		assertEquals("a level-2 skill costs 2 MP", 0, p.energy);
		Emu.frames(60);
		assertTrue("the enemies move again", archer.world.x != ax);
	}

	@Test
	public void theCameraFollowsInsideTheRoomWalkingOutOpensTheNextRoomAndAHitUnderItsCeilingDoesNot() throws Exception {
		Game g = stage(1);
		Stage b = g.player.world;
		Camera c = g.camera;
		assertEquals(0, c.getX());
		boolean followed = false;
		Emu.display().keyPressed(Emu.RIGHT);
		// The body walks right until the current room changes, capped at 600 frames.
		for (int i = 0; i < 600 && g.tileMap.currentRoom == 0; i++) {
			Emu.frames(1);
			if (b.x > 500 && b.x < 800) {
				// Inside the room the camera's x is the body's x minus half the screen width.
				assertEquals("centred on the player", b.x - Screen.width / 2, c.getX());
				followed = true;
			}
			if (b.x > 1100 && g.tileMap.currentRoom == 0) {
				// Near the room's right edge at 1156, the camera stops at 1156 minus the screen
				// width.
				assertEquals("held at the room's edge", 1156 - Screen.width, c.getX());
			}
		}
		Emu.display().keyReleased(Emu.RIGHT);
		assertTrue(followed);
		assertEquals("the next room opens", 1, g.tileMap.currentRoom);
		// The next room starts at x 1156, so the camera jumps straight there.
		assertEquals("the view flips to it", 1156, c.getX());

		// The feet are placed at y 153 in room 1, under its ceiling.
		b.setPosition(1260, 153 - b.getSprite().getHeight());
		Emu.frames(2);
		Emu.press(Emu.UP);
		for (int i = 0; i < 30 && b.state != 4; i++) Emu.frames(1);
		Emu.frames(2);
		Emu.press(Emu.UP);
		// A double jump rises until the hit box top is at or above y 17, one tile from the top, or
		// until 10 frames pass.
		for (int i = 0; i < 10 && b.getHitBox().y > 17; i++) Emu.frames(1);
		g.player.takeDamage(1, true);
		Emu.frames(30);
		assertFalse("a hit in the air under the ceiling leaves the stage going on", g.stageClear);
	}

	@Test
	public void anEnemyHitHurtsKnocksBackAndBlinksWhileFurtherContactIsHarmless() throws Exception {
		Game g = stage(1);
		PlayerActor p = g.player;
		Enemy m = g.enemyGroup.members[0];
		// The player stands 40 pixels right of the minion, and the loop waits up to 300 frames for
		// its first hit.
		p.world.x = m.world.x + 40;
		for (int i = 0; i < 300 && p.health == 7; i++) Emu.frames(1);
		assertEquals("hurt", 6, p.health);
		assertTrue("blinks", p.hitFlashTicks > 20);
		int x = p.world.x;
		Emu.frames(8);
		// The product is positive only when the body moved the same way it sits from the enemy,
		// here further right.
		assertTrue("knocked back away from the enemy", (p.world.x - x) * (x - m.world.x) > 0);
		for (int i = 0; i < 40 && p.hitFlashTicks > 0; i++) {
			Emu.frames(1);
			assertEquals("no damage while blinking", 6, p.health);
		}
		assertEquals(0, p.hitFlashTicks);
	}

	@Test
	public void atZeroHpAnAnkhRevivesElseThePlayerDiesSpendsALifeAndTheDeathDialogOpens() throws Exception {
		Game g = stage(1);
		PlayerActor p = g.player;
		p.health = 1;
		p.extraLives = 1;
		// With an extra life left, the fatal hit restores health to 7 and uses that life.
		p.takeDamage(1, true);
		assertEquals("the ankh revives", 7, p.health);
		assertEquals(0, p.extraLives);
		settle(p.world);
		p.health = 1;
		p.takeDamage(1, true);
		assertEquals("dead", 11, p.world.state);
		for (int i = 0; i < 200 && !g.gameOver; i++) Emu.frames(1);
		assertTrue("the death dialog is up", g.gameOver);
		// The death takes one life from both the player and the save data.
		assertEquals("a life is spent", 2, p.lives);
		assertEquals(2, g.saveData.lives);
	}

	@Test
	public void fallingOutOfTheMapKills() throws Exception {
		Game g = stage(7);
		// y is set 5 pixels below the bottom of the map, which is rows times 17 pixels.
		g.player.world.y = g.tileMap.rows * 17 + 5;
		Emu.frames(1);
		assertEquals(11, g.player.world.state);
		assertEquals(0, g.player.health);
		for (int i = 0; i < 200 && !g.gameOver; i++) Emu.frames(1);
		assertTrue(g.gameOver);
	}

	@Test
	public void theLevelClockCountsSecondsDownToZero() throws Exception {
		Game g = stage(1);
		int t = g.hud.time;
		Emu.frames(300);
		int spent = t - g.hud.time;
		// 300 frames of 33 ms is 9900 ms, so the clock drops 9 or 10 whole seconds depending on
		// when its first second ends.
		assertTrue("about 10 s in 300 frames of 33 ms: " + spent, spent == 9 || spent == 10);
		// 100 frames is about 3.3 s, and the clock must stop at 0 instead of going below it.
		g.hud.time = 1;
		Emu.frames(100);
		assertEquals(0, g.hud.time);
	}
}
