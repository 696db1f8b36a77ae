package unnamed;

import static org.junit.Assert.*;

import com.chocoarts.GameApp;
import org.junit.Test;

/* Jobs 1 and 3: splash -> sound menu -> main menu -> New game -> transition -> loading -> stage 1, then play. */
public class StartTest {
	@Test
	public void keysLeadFromTheSplashIntoStageOneWhereThePlayerWalksAndJumps() throws Exception {
		GameApp app = Emu.start();
		Emu.waitScreen(SplashScreen.class, 5000);
		Emu.waitScreen(SoundMenuScreen.class, 6000);
		Emu.press(Emu.DOWN);
		Emu.press(Emu.FIRE);
		assertEquals(1, app.soundMode);
		Emu.waitScreen(MainMenuScreen.class, 6000);
		Emu.press(Emu.DOWN);
		Emu.press(Emu.FIRE);
		assertEquals(1, app.getSaveData().stage);
		Emu.waitScreen(ScreenTransition.class, 6000);
		Emu.press(Emu.FIRE);
		Emu.waitScreen(ProfileData.class, 6000);
		assertEquals(1, app.getLoadingScreen().stage);
		Game game = (Game) Emu.through(Game.class);
		while (game.dialogPanel.visible) Emu.press(Emu.FIRE);
		Thread.sleep(500);
		Stage body = game.player.world;
		int feet = feet(body), x0 = body.x;
		Emu.hold(Emu.RIGHT, 600);
		Thread.sleep(300);
		assertTrue("walks right", body.x > x0);
		assertEquals("stays on the floor", feet, feet(body));
		int x1 = body.x;
		Emu.hold(Emu.LEFT, 400);
		Thread.sleep(300);
		assertTrue("walks left", body.x < x1);
		Emu.display().keyPressed(Emu.UP);
		int top = feet;
		for (int i = 0; i < 60; i++) {
			Thread.sleep(20);
			top = Math.min(top, feet(body));
		}
		Emu.display().keyReleased(Emu.UP);
		assertTrue("jumps", top < feet - 40);
		Thread.sleep(1500);
		assertEquals("lands", feet, feet(body));
	}

	private static int feet(Stage body) {
		return body.y + body.getSprite().getHeight();
	}
}
