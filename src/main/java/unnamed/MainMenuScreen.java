/*
 * Main menu with six entries, chosen with the up and down keys or by moving the pointer, and shown
 * by a cursor placed for each index. Confirming an entry with fire or a tap continues the saved
 * game, starts a new one, opens level select or requests exit; entries 2 and 3 only show an
 * information panel in paint. The first update of the process creates and starts a store loader,
 * and while the store is visible, painting and input go to it instead. The cover switches to a lit
 * image for a few frames at fixed elapsed times.
 */
package unnamed;

import com.chocoarts.GameApp;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends Screen {
	private Image			coverImage;
	private Image			coverLightImage;
	private AnimatedSprite	cursor;
	private int				selectedIndex;
	private Image			overlayImage;
	private BitmapFont		font;
	private int				lightFrames;
	private int				flashStep;
	/**
	 * Static, so the store is created only once per class load even when new menu instances are
	 * made.
	 */
	private static boolean	firstRun;
	private Rect			continueButton;
	private Rect			newGameButton;
	private Rect			levelSelectButton;
	private Rect			exitButton;
	
	public MainMenuScreen(GameApp app) {
		super(app);
		selectedIndex = 0;
		lightFrames = 0;
		// Tap areas for the four actions handled by pointerReleased; entries 2 and 3 have no tap
		// area.
		continueButton = new Rect(15, 120, 144, 45);
		newGameButton = new Rect(15, 168, 180, 33);
		levelSelectButton = new Rect(15, 285, 180, 37);
		exitButton = new Rect(15, 330, 97, 30);
	}
	
	@Override
	public final void loadResources() throws IOException {
		coverImage = Image.createImage("/mainmenu/cover.png");
		coverLightImage = Image.createImage("/mainmenu/cover-light.png");
		cursor = new AnimatedSprite("/mainmenu/cursor.png", 21, 23, 200L);
		font = new BitmapFont("/font/calibri20White");
		// 47600 is 340 × 140 pixels of translucent black, used as the backdrop for the information
		// panels.
		final int[] pixels = new int[47600];
		for (int i = pixels.length - 1; i >= 0; i--) {
			pixels[i] = 0xBB000000;
		}
		overlayImage = Image.createRGBImage(pixels, 340, 140, true);
		app.playSound("cover", true, 1);
	}

	public final void reset() {
		placeCursor();
	}

	public final void update(long deltaTime) {
		if (MainMenuScreen.firstRun) {
			try {
				final StageLoader store = StageLoader.create(app.mode, 1);
				final GameListener gl = new GameListener(app);
				final InputListener il = new InputListener(app);
				store.addListener(gl);
				store.addListener(il);
				app.store = store;
				store.start();
			}
			catch (Exception e) {
				// A failure is only logged; firstRun is still cleared, so the store is not
				// retried.
				DebugLog.log("Failed init Tequila Application");
			}
			MainMenuScreen.firstRun = false;
		}
		this.cursor.update(deltaTime);
		// Flash the lit cover at fixed elapsed times.
		if (app.getElapsedTime() < 38000000L) {
			switch (flashStep) {
				case 0: {
					if (app.getElapsedTime() - 9500000L > 0L) {
						lightFrames = 2;
						flashStep = 1;
						return;
					}
					break;
				}
				case 1: {
					if (app.getElapsedTime() - 10500000L > 0L) {
						lightFrames = 4;
						flashStep = 2;
						return;
					}
					break;
				}
				case 2: {
					if (app.getElapsedTime() - 19500000L > 0L) {
						lightFrames = 3;
						flashStep = 3;
						return;
					}
					break;
				}
				case 3: {
					if (app.getElapsedTime() - 20500000L > 0L) {
						lightFrames = 5;
						flashStep = 4;
						return;
					}
					break;
				}
				case 4: {
					if (app.getElapsedTime() - 31000000L > 0L) {
						lightFrames = 5;
						flashStep = 5;
						return;
					}
					break;
				}
				case 5: {
					if (app.getElapsedTime() - 32000000L > 0L) {
						lightFrames = 7;
						flashStep = 6;
						return;
					}
					break;
				}
				case 6: {
					if (app.getElapsedTime() < 10000000L) {
						flashStep = 0;
						return;
					}
					break;
				}
			}
		}
	}
	
	@Override
	public final void paint(final Graphics g) {
		if (app.storeVisible) {
			if (app.store != null) {
				app.paintStore(g);
			}
			return;
		}
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 400, 240);
		if (lightFrames > 0) {
			// The counter is used up in paint, so the lit cover lasts for that many paint calls
			// whatever the update rate is.
			lightFrames--;
			g.drawImage(coverLightImage, 0, 0, 20);
		}
		else {
			g.drawImage(coverImage, 0, 0, 20);
		}
		if (selectedIndex == 2) {
			g.drawImage(overlayImage, 238, 100 + 33, 20);
			font.drawString(g, "+Left or Right or '4' or '6' to move,", 245, 107 + 33, 20);
			font.drawString(g, " Hold to run", 245, 124 + 33, 20);
			font.drawString(g, "+Up or '2' to jump, press twice", 245, 141 + 33, 20);
			font.drawString(g, " to jump higher", 245, 158 + 33, 20);
			font.drawString(g, "+Fire or '5' to attack, hold to use", 245, 175 + 33, 20);
			font.drawString(g, " skill", 245, 192 + 33, 20);
			font.drawString(g, "+Right Screen Button or * to pause", 245, 209 + 33, 20);
		}
		else if (selectedIndex == 3) {
			g.drawImage(overlayImage, 238, 100 + 33, 20);
			font.drawString(g, "Keto Chronicle", 245, 107 + 33, 20);
			font.drawString(g, "Version 1.3", 245, 124 + 33, 20);
			font.drawString(g, "Example Studio", 245, 158 + 33, 20);
			font.drawString(g, "FB: ExampleStudioGames", 245, 175 + 33, 20);
			font.drawString(g, "Twitter: ExampleStudioGames", 245, 192 + 33, 20);
			font.drawString(g, "Website: www.examplestudio.example", 245, 209 + 33, 20);
		}
		cursor.paint(g);
	}
	
	@Override
	public final void pointerPressed(int tx, int ty) {
		if (app.storeVisible) {
			return;
		}
	}

	@Override
	public final void keyPressed(final int gameAction, final int keyCode) {
		if (app.storeVisible) {
			// Forward the key to the store as its own input code.
			final StageLoader store = app.store;
			// The key-code switch runs second, so it overrides the game-action mapping; an input
			// that matches neither switch is still forwarded as -1.
			int input = -1;
			switch (gameAction) {
				case 2: {
					input = 64;
					break;
				}
				case 4: {
					input = 66;
					break;
				}
				case 32: {
					input = 67;
					break;
				}
				case 64: {
					input = 65;
					break;
				}
			}
			switch (keyCode) {
				case -5: {
					input = 68;
					break;
				}
				case -6: {
					input = 69;
					break;
				}
				case -7: {
					input = 70;
					break;
				}
			}
			store.onKey(input);
		}
		else if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == 103 || keyCode == 71) {
			switch (selectedIndex) {
				case 0: {
					// Continue does nothing when the saved stage is past 8 or no lives remain.
					if (app.getSaveData().stage > 8) {
						break;
					}
					if (app.getSaveData().lives <= 0) {
						break;
					}
					app.prepareLoading();
					app.getLoadingScreen().stage = app.getSaveData().stage;
					this.setScreen(new Game(app, app.getSaveData().stage));
					break;
				}
				case 1: {
					// A failed save is only printed, and the new game still starts.
					PlayerActor.sharedCount = 0;
					app.getSaveData().reset();
					try {
						app.getSaveData().save();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					app.getLoadingScreen().stage = 0;
					this.setScreen(new ScreenTransition(app, 1));
					break;
				}
				// Entries 2 and 3 have no action and only switch which panel paint shows.
				case 2: {
					break;
				}
				case 3: {
					break;
				}
				case 4: {
					app.getLoadingScreen().stage = 0;
					this.setScreen(new LevelSelectScreen(app, -1));
					break;
				}
				case 5: {
					this.exitRequested = true;
					break;
				}
			}
		}
		else if (gameAction == Canvas.UP) {
			// The index is clamped to 0..5 by these two checks.
			if (selectedIndex > 0) {
				selectedIndex--;
				placeCursor();
			}
		}
		else if (gameAction == Canvas.DOWN && selectedIndex < 5) {
			selectedIndex++;
			placeCursor();
		}
	}

	@Override
	public final void pointerMoved(final int tx, final int ty) {
		if (app.storeVisible) {
			app.store.onPointerMoved(tx, ty);
			return;
		}
		// The pointer selects the entry whose anchor point at x = 90 is nearest. Because the
		// comparisons are strict, a tie keeps the lower index; for example, (90, 200) is 400 from
		// the 180 anchor and 625 from the 225 anchor, so entry 1 is chosen.
		final int dist1 = distanceSquared(tx, ty, 90, 150);
		final int dist2 = distanceSquared(tx, ty, 90, 180);
		final int dist3 = distanceSquared(tx, ty, 90, 225);
		final int dist4 = distanceSquared(tx, ty, 90, 255);
		final int dist5 = distanceSquared(tx, ty, 90, 300);
		final int dist6 = distanceSquared(tx, ty, 90, 345);
		int bestIndex = 0;
		int minDist = dist1;
		if (dist2 < minDist) {
			minDist = dist2;
			bestIndex = 1;
		}
		if (dist3 < minDist) {
			minDist = dist3;
			bestIndex = 2;
		}
		if (dist4 < minDist) {
			minDist = dist4;
			bestIndex = 3;
		}
		if (dist5 < minDist) {
			minDist = dist5;
			bestIndex = 4;
		}
		if (dist6 < minDist) {
			minDist = dist6;
			bestIndex = 5;
		}
		selectedIndex = bestIndex;
		placeCursor();
	}

	private void placeCursor() {
		// An index outside 0..5 leaves the cursor where it was.
		switch (selectedIndex) {
			case 0: {
				cursor.setPosition(162, 45 + 90);
				break;
			}
			case 1: {
				cursor.setPosition(178, 85 + 90);
				break;
			}
			case 2: {
				cursor.setPosition(110, 123 + 90);
				break;
			}
			case 3: {
				cursor.setPosition(125, 162 + 90);
				break;
			}
			case 4: {
				cursor.setPosition(230, 203 + 90);
				break;
			}
			case 5: {
				cursor.setPosition(98, 242 + 90);
				break;
			}
		}
	}

	@Override
	public final void keyReleased(final int gameAction, final int keyCode) {
		if (app.storeVisible) {
			app.store.onPointerReleased(gameAction, keyCode);
		}
	}

	@Override
	public final void pointerReleased(final int tx, final int ty) {
		// Menu taps act on release; the store receives the release through its pressed handler.
		if (app.storeVisible) {
			app.store.onPointerPressed(tx, ty);
			return;
		}
		// Areas are tested in order, so the first match wins; the continue area applies the same
		// stage and lives check as the fire key.
		if (continueButton.contains(tx, ty)) {
			if (app.getSaveData().stage <= 8 && app.getSaveData().lives > 0) {
				app.prepareLoading();
				app.getLoadingScreen().stage = app.getSaveData().stage;
				this.setScreen(new Game(app, app.getSaveData().stage));
			}
			return;
		}
		if (newGameButton.contains(tx, ty)) {
			PlayerActor.sharedCount = 0;
			app.getSaveData().reset();
			try {
				app.getSaveData().save();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			app.getLoadingScreen().stage = 0;
			this.setScreen(new ScreenTransition(app, 1));
			return;
		}
		if (levelSelectButton.contains(tx, ty)) {
			app.getLoadingScreen().stage = 0;
			this.setScreen(new LevelSelectScreen(app, -1));
			return;
		}
		if (exitButton.contains(tx, ty)) {
			this.exitRequested = true;
			return;
		}
	}
	
	@Override
	public final void hide() {
		cursor.stop();
	}
	
	/**
	 * Squared distance is enough for comparing which anchor is nearest, and it avoids a square
	 * root.
	 */
	private static int distanceSquared(int x1, int y1, int x2, int y2) {
		final int dx = x1 - x2;
		final int dy = y1 - y2;
		return dx * dx + dy * dy;
	}

	static {
		firstRun = true;
	}

}
