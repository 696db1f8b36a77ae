/*
 * Runs GameApp in real time on its own loop. The test waits for each screen in turn and presses
 * keys with sleeps in between. It checks the sound mode, the chosen stage and the loading screen's
 * stage, then closes the stage's dialogs with FIRE. Finally it holds RIGHT and checks that the
 * player has moved.
 */
package unnamed;

import static org.junit.Assert.*;

import com.chocoarts.GameApp;
import org.junit.Test;

/* Under GameApp's own loop: splash -> sound menu -> main menu -> New game -> transition -> loading -> stage 1. */
public class StartTest {
	@Test
	public void keysLeadFromTheSplashIntoStageOneWhereThePlayerWalks() throws Exception {
		GameApp app = Emu.start();
		Emu.resumeLoop();
		Emu.waitScreen(SplashScreen.class, 5000);
		Emu.waitScreen(SoundMenuScreen.class, 6000);
		key(Emu.DOWN);
		key(Emu.FIRE);
		assertEquals(1, app.soundMode);
		Emu.waitScreen(MainMenuScreen.class, 6000);
		key(Emu.DOWN);
		key(Emu.FIRE);
		assertEquals(1, app.getSaveData().stage);
		Emu.waitScreen(ScreenTransition.class, 6000);
		key(Emu.FIRE);
		Emu.waitScreen(ProfileData.class, 6000);
		assertEquals(1, app.getLoadingScreen().stage);
		Game game = (Game) Emu.through(Game.class);
		// The pause lets the stage open its dialog before the loop checks dialogPanel.visible.
		Thread.sleep(300);
		while (game.dialogPanel.visible) key(Emu.FIRE);
		Thread.sleep(500);
		Stage body = game.player.world;
		int x0 = body.x;
		hold(Emu.RIGHT, 600);
		assertTrue("walks right", body.x > x0);
	}

	private static void key(int code) throws InterruptedException {
		hold(code, 80);
	}

	private static void hold(int code, long ms) throws InterruptedException {
		Emu.display().keyPressed(code);
		Thread.sleep(ms);
		Emu.display().keyReleased(code);
		// The pause after the release gives the loop time to handle it before the next key.
		Thread.sleep(300);
	}
}
