/*
 * Walks the front-end screens in the shared emulator with GameApp's loop paused: a test writes the
 * save it needs into the record store, switches screens through show, which goes through Emu.go,
 * and then sends keys or taps at fixed coordinates on the 640×360 display. All tests share one
 * GameApp and its SaveData, so nothing carries over safely unless written first. Name order puts
 * zExitEndsTheMidlet last, since it destroys the MIDlet that every other test uses. Helpers read
 * one panel pixel from an offscreen paint and a private int field by reflection.
 */
package unnamed;

import static org.junit.Assert.*;

import com.chocoarts.GameApp;
import com.mon.SaveData;
import java.lang.reflect.Field;
import javax.microedition.lcdui.Image;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/*
 * Front end: splash, sound menu, main menu, new game, continue, level select, ending, save game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {
	@Test
	public void splashHoldsTwoSecondsThenTheSoundMenuTakesATapAndLeadsToTheMainMenu() throws Exception {
		GameApp app = Emu.pauseLoop();
		show(new SplashScreen(app));
		// 55 frames × 33 ms = 1815 ms, under the splash's 2 s.
		Emu.frames(55);
		assertTrue("splash still up before 2 s", app.getScreen() instanceof SplashScreen);
		Emu.through(SoundMenuScreen.class);
		// soundMode is set to 1 first so the tap on "on" is seen to change it to 0.
		app.soundMode = 1;
		Emu.tap(250, 180);
		Emu.settle();
		assertEquals("tap on 'on'", 0, app.soundMode);
		Emu.through(MainMenuScreen.class);
	}

	@Test
	public void mainMenuCursorMovesByKeysAndPointerAndShowsTheControlsAndAboutPanels() throws Exception {
		GameApp app = Emu.pauseLoop();
		MainMenuScreen menu = (MainMenuScreen) show(new MainMenuScreen(app));
		// The colour with no panel open, compared after each move.
		int plain = panelPixel(menu);
		Emu.press(Emu.DOWN);
		Emu.press(Emu.DOWN);
		Emu.settle();
		assertEquals("Controls", 2, intField(menu, "selectedIndex"));
		assertTrue("Controls panel", panelPixel(menu) != plain);
		// The press is at y 150 and the release at y 255; the selection comes out as About, index
		// 3.
		Emu.display().pointerPressed(90, 150);
		Emu.display().pointerDragged(90, 255);
		Emu.display().pointerReleased(90, 255);
		Emu.settle();
		assertEquals("About, by the pointer", 3, intField(menu, "selectedIndex"));
		assertTrue("About panel", panelPixel(menu) != plain);
		// Five UP presses from index 3 must stop at 0, not wrap.
		for (int i = 0; i < 5; i++) Emu.press(Emu.UP);
		Emu.settle();
		assertEquals("stops at the top", 0, intField(menu, "selectedIndex"));
		assertTrue("no panel", panelPixel(menu) == plain);
	}

	@Test
	public void newGameByThePointerResetsAndSavesThenTransitionLoadingAndStageOne() throws Exception {
		GameApp app = Emu.pauseLoop();
		// Stage 5, 2 lives and 77 coins, all of which New Game must reset to stage 1, 3 lives and
		// an empty wallet.
		save(app, 5, 2, 77);
		show(new MainMenuScreen(app));
		Emu.tap(80, 185);
		Emu.settle();
		assertEquals("wallet emptied", 0, PlayerActor.sharedCount);
		SaveData saved = loaded();
		assertEquals(1, saved.stage);
		assertEquals(3, saved.lives);
		assertEquals(0, saved.coins);
		Emu.through(ScreenTransition.class);
		Emu.press(Emu.LEFT); // "press any key"
		Emu.settle();
		Emu.frames(1);
		assertTrue("loading screen", app.getScreen() instanceof ProfileData);
		assertEquals("loading picture of stage 1", 1, app.getLoadingScreen().stage);
		assertEquals(1, ((Game) Emu.through(Game.class)).stage);
	}

	@Test
	public void continueStartsTheSavedStageWithTheSavedLives() throws Exception {
		GameApp app = Emu.pauseLoop();
		save(app, 3, 2, 10);
		show(new MainMenuScreen(app));
		// The cursor starts on Continue, so FIRE alone continues.
		Emu.press(Emu.FIRE);
		Emu.settle();
		assertEquals(3, app.getLoadingScreen().stage);
		Game game = (Game) Emu.through(Game.class);
		assertEquals(3, game.stage);
		assertEquals(2, game.player.lives);
	}

	@Test
	public void continueIsRefusedByKeyAndPointerWhenTheGameIsFinishedOrNoLivesAreLeft() throws Exception {
		GameApp app = Emu.pauseLoop();
		// Stage 9 is how a finished game is saved, as the stage 8 test shows; the second save has
		// no lives left.
		int[][] saves = { { 9, 3 }, { 4, 0 } };
		for (int i = 0; i < saves.length; i++) {
			save(app, saves[i][0], saves[i][1], 0);
			Screen menu = show(new MainMenuScreen(app));
			Emu.press(Emu.FIRE);
			// Both FIRE and a tap on Continue are tried against the same save.
			Emu.tap(80, 140);
			Emu.settle();
			Emu.frames(5);
			assertSame("stage " + saves[i][0] + ", lives " + saves[i][1], menu, app.getScreen());
		}
	}

	@Test
	public void levelSelectPlaysAReachedStageThroughTheLoadingScreen() throws Exception {
		GameApp app = Emu.pauseLoop();
		save(app, 4, 3, 0);
		show(new MainMenuScreen(app));
		// Four DOWN presses from the top reach Level Select.
		for (int i = 0; i < 4; i++) Emu.press(Emu.DOWN);
		Emu.press(Emu.FIRE);
		Emu.through(LevelSelectScreen.class);
		// Rows start at y 60 and are 30 px apart, +15 for a row's middle: y 105 is the second row,
		// stage 2.
		Emu.tap(320, 60 + 30 + 15);
		Emu.settle();
		assertEquals(2, app.getLoadingScreen().stage);
		assertEquals(2, ((Game) Emu.through(Game.class)).stage);
	}

	@Test
	public void levelSelectRefusesLockedStagesAndGoesBackToTheMenu() throws Exception {
		GameApp app = Emu.pauseLoop();
		save(app, 4, 3, 0);
		Screen select = show(new LevelSelectScreen(app, -1));
		Emu.press(Emu.DOWN);
		Emu.press(Emu.FIRE);
		// y 60 + 6 × 30 + 15 = 255 is the row of stage 7; the save only reaches stage 4.
		Emu.tap(320, 60 + 6 * 30 + 15);
		Emu.settle();
		Emu.frames(5);
		assertSame("stages 5 and 7 locked", select, app.getScreen());
		// The row below the eighth stage leads back to the menu.
		Emu.tap(320, 60 + 8 * 30 + 15);
		Emu.through(MainMenuScreen.class);
	}

	@Test
	public void finishingStageEightLeadsThroughTheEndingToTheMenuWhereContinueIsRefused() throws Exception {
		GameApp app = Emu.pauseLoop();
		save(app, 8, 3, 0);
		Game game = Emu.stage(8);
		game.finishBossDeath();
		// FIRE is pressed until the game screen is left, up to 100 times, to get through the
		// dialogs after the boss.
		for (int i = 0; i < 100 && app.getScreen() == game; i++) {
			Emu.press(Emu.FIRE);
			Emu.settle();
		}
		Emu.through(StageIntro.class);
		assertEquals("saved as finished", 9, loaded().stage);
		// Any key will do; '9' is its numeric key code.
		Emu.press('9'); // "press any key"
		Emu.through(ScreenTransition.class);
		Emu.press(Emu.FIRE);
		Screen menu = Emu.through(MainMenuScreen.class);
		Emu.press(Emu.FIRE);
		Emu.settle();
		Emu.frames(5);
		assertSame("Continue refused", menu, app.getScreen());
	}

	@Test
	public void saveGameRoundTripsThroughTheRecordStore() throws Exception {
		GameApp app = Emu.pauseLoop();
		SaveData s = app.getSaveData();
		s.stage = 6; s.lives = 4; s.coins = 1234; s.ankhs = 1; s.bombs = 2; s.potions = 3; s.skinIndex = 2;
		s.maxHealth = 9; s.maxEnergy = 5; s.coinBoosterBought = true; s.blueKetoBought = true; s.blackKetoBought = false;
		s.save();
		SaveData r = loaded();
		assertArrayEquals(new int[] { 6, 4, 1234, 1, 2, 3, 2, 9, 5 }, new int[] { r.stage, r.lives, r.coins, r.ankhs,
				r.bombs, r.potions, r.skinIndex, r.maxHealth, r.maxEnergy });
		assertTrue(r.coinBoosterBought && r.blueKetoBought && !r.blackKetoBought);
	}

	/* Last (name order): Exit ends the MIDlet. */
	@Test
	public void zExitEndsTheMidlet() throws Exception {
		GameApp app = Emu.pauseLoop();
		MainMenuScreen menu = (MainMenuScreen) show(new MainMenuScreen(app));
		for (int i = 0; i < 5; i++) Emu.press(Emu.DOWN);
		Emu.display().keyPressed(Emu.FIRE);
		Emu.settle();
		assertTrue(menu.exitRequested);
		Emu.frames(1);
		assertFalse("the MIDlet is destroyed", MIDletBridge.getCurrentMIDlet() instanceof GameApp);
	}

	/* A menu screen through GameApp's switch, as its callers do it (loading stage 0 first). */
	private static Screen show(Screen next) throws InterruptedException {
		// With stage 0, Emu.through presses no key at the loading screen, which it only does when
		// the stage is set.
		Emu.app.getLoadingScreen().stage = 0;
		return Emu.go(next);
	}

	private static void save(GameApp app, int stage, int lives, int coins) throws Exception {
		SaveData s = app.getSaveData();
		s.reset();
		s.stage = stage;
		s.lives = lives;
		s.coins = coins;
		// The wallet lives in PlayerActor.sharedCount, so it is set to match the saved coins.
		PlayerActor.sharedCount = coins;
		s.save();
	}

	private static SaveData loaded() {
		// A new SaveData reads the record store back, apart from the app's own copy.
		SaveData s = new SaveData();
		s.load();
		return s;
	}

	/* A pixel inside the panel box and clear of its text. */
	private static int panelPixel(MainMenuScreen menu) {
		// The menu is painted offscreen at full display size and the pixel at (570, 268) is read.
		Image img = Image.createImage(640, 360);
		menu.paint(img.getGraphics());
		int[] px = new int[1];
		img.getRGB(px, 0, 1, 570, 268, 1, 1);
		return px[0];
	}

	private static int intField(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(o);
	}
}
