/*
 * Shows the end-of-battle score screen. After reset, a timed fade darkens the background in four
 * steps. Then update counts a displayed score up through coins, goblins, boss kills and time left,
 * all read from the shared game object, with one category per phase. At phase 4 the submit and
 * later buttons appear and key or pointer input picks one; input during the tally jumps straight
 * to the final total. Submit moves to the next stage intro carrying the score, while later opens
 * the shop, and from then on update, paint and input all go to the shop.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Battle result screen.
 */
public final class BattleResult {

	// Attributes
	private Game game;

	private BitmapFont font;
	private BitmapFont scoreFont;

	/**
	 * Drives the fade, and each tick advances fadeStep by one. It is paused in the constructor, so
	 * nothing moves until reset starts it.
	 */
	private Timer timer = new Timer(400);
	private FadeOverlay fade;
	/**
	 * Counts fade ticks from 0 up to 4; the score count-up in update runs only while it equals
	 * exactly 4.
	 */
	private int fadeStep = 0;

	// Images
	private Image resultImage;
	private Image totalScoreImage;

	private Image submitImage;
	private Image submitSelectedImage;

	private Image laterImage;
	private Image laterSelectedImage;

	// Tally / reveal state
	private int phase = -1;
	/**
	 * Score the current phase counts up to. advanceTally sets it to the displayed score plus that
	 * phase's share, so each phase builds on what is already shown.
	 */
	private int targetScore = 0;
	/**
	 * This is the score drawn on screen and the score goNext hands to the stage intro; a skip
	 * first sets it to the full total.
	 */
	private int displayedScore = 0;
	/**
	 * 0 is submit and 1 is later; keyPressed keeps it within 0 and 1.
	 */
	private int selectedButton;
	/**
	 * Pointer hit areas. Their centres, (246, 285) and (443, 285), decide which button a touch
	 * selects.
	 */
	private Rect submitButton = new Rect(146, 255, 200, 60);
	private Rect laterButton = new Rect(353, 255, 180, 60);
	// /////////////////////////////////////
	// Constructor / Life Cycle Methods
	// /////////////////////////////////////

	public BattleResult(Game game) {
		this.game = game;

		try {
			scoreFont = game.scoreFont;
			resultImage = Image.createImage("/battle/hud/result.png");
			totalScoreImage = Image.createImage("/battle/hud/total-score.png");
			laterImage = Image.createImage("/battle/hud/later.png");
			laterSelectedImage = Image.createImage("/battle/hud/later-selected.png");
			submitImage = Image.createImage("/battle/hud/submit-score.png");
			submitSelectedImage = Image.createImage("/battle/hud/submit-score-selected.png");
			fade = new FadeOverlay();
			fade.setColor(0x00000000);
			font = new BitmapFont("/font/calibri20White");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Kept paused until reset, so a freshly built screen shows no fade progress.
		timer.pause();
	}

	// /////////////////////////////////////
	// Methods
	// /////////////////////////////////////

	public void update(long millis) {
		// While the shop is open, the fade and the tally stand still.
		if (shopOpen) {
			return;
		}

		if (timer.tick(millis)) {
			// On the fourth tick the fade is complete: the timer stops and phase 0 opens, so its
			// target is set before counting begins.
			if (fadeStep == 3) {
				timer.pause();
				advanceTally();
			}

			switch (fadeStep) {
				case 0:
					fade.setColor(0x55000000);
					break;
				case 1:
					fade.setColor(0x88000000);
					break;
				case 2:
					fade.setColor(0xAA000000);
					break;
				case 3:
					fade.setColor(0xCC000000);
					break;
			}

			fadeStep++;
		}

		// Counting starts in the same call as the fourth tick. Each call adds one unit of the
		// current phase, so 3 coins give a target of 30, reached after three calls of +10.
		if (fadeStep == 4) {
			// Count the displayed score up towards the current target.
			if (targetScore > displayedScore) {
				switch (phase) {
					case 0:
						displayedScore += 10;
						break;
					case 1:
						displayedScore += 100;
						break;
					case 2:
						displayedScore += 5000;
						break;
					// Time left is worth 10 per second but counts in steps of 100, so it can
					// overshoot and is clamped: 25 seconds give +250, shown as +100, +200, then
					// 250.
					case 3:
						displayedScore += 100;
						if (displayedScore > targetScore) {
							displayedScore = targetScore;
						}
						break;
				}
				// The phase changes only in a later call, after the target is reached; a category
				// worth zero moves on in the very next call.
				return;
			}

			// Phases 0 to 2 move to the next category. After time left, phase 4 marks the tally
			// done and makes the buttons appear.
			if (phase < 3) {
				advanceTally();
			} else if (phase == 3) {
				phase++;
			}
		}

	}

	public void paint(Graphics g) {
		// The overlay is painted first, so it lies under the shop as well as under the result
		// panel.
		fade.paint(g);

		if (shopOpen) {
			game.shop.paint(g);
			return;
		}

		g.setColor(0xFF0000);
		g.drawImage(resultImage, 310, 45, Graphics.TOP | Graphics.HCENTER);

		font.drawString(g, "Coin: ", 160, 80, Graphics.TOP | Graphics.LEFT);
		font.drawString(g, "Goblins: ", 160, 110, Graphics.TOP | Graphics.LEFT);
		font.drawString(g, "Boss: ", 160, 140, Graphics.TOP | Graphics.LEFT);
		font.drawString(g, "Time Left: ", 160, 170, Graphics.TOP | Graphics.LEFT);
		font.drawString(g, "----------------------------------------------", 160, 192, Graphics.TOP | Graphics.LEFT);
		g.drawImage(totalScoreImage, 160, 225, Graphics.TOP | Graphics.LEFT);

		// Category values are right-aligned at x 440 and shown in full from the start; only the
		// total counts up.
		font.drawString(g, "" + game.totalCoinGather, 440, 80, Graphics.TOP | Graphics.RIGHT);
		font.drawString(g, "" + game.totalGoblinsDead, 440, 110, Graphics.TOP | Graphics.RIGHT);
		font.drawString(g, "" + game.bossKills, 440, 140, Graphics.TOP | Graphics.RIGHT);
		font.drawString(g, "" + game.hud.time, 440, 170, Graphics.TOP | Graphics.RIGHT);
		scoreFont.drawString(g, "" + displayedScore, 440, 225, Graphics.TOP | Graphics.RIGHT);

		// Buttons appear only once the tally is done, and the selected one uses its highlighted
		// image.
		if (phase == 4) {
			g.setColor(0xFFFFCC);
			switch (selectedButton) {
				case 0:
					g.drawImage(submitSelectedImage, 240, 278, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(laterImage, 440, 278, Graphics.TOP | Graphics.HCENTER);
					break;
				case 1:
					g.drawImage(submitImage, 240, 278, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(laterSelectedImage, 440, 278, Graphics.TOP | Graphics.HCENTER);
					break;
			}
		}

		// The arrow marks the row being tallied. Phase 4 leaves it on time left, and phase -1,
		// during the fade, draws none.
		switch (phase) {
			case 0:
				font.drawString(g, "<", 240, 80, Graphics.TOP | Graphics.RIGHT);
				break;
			case 1:
				font.drawString(g, "<", 240, 110, Graphics.TOP | Graphics.RIGHT);
				break;
			case 2:
				font.drawString(g, "<", 240, 140, Graphics.TOP | Graphics.RIGHT);
				break;
			case 3:
				font.drawString(g, "<", 240, 170, Graphics.TOP | Graphics.RIGHT);
				break;
			case 4:
				font.drawString(g, "<", 240, 170, Graphics.TOP | Graphics.RIGHT);
				break;
		}
	}

	private boolean isTallyDone() {
		return phase == 4;
	}

	/**
	 * Computes the total the phased tally would reach, all at once, and shows it immediately.
	 */
	private void skipTally() {
		phase = 4;
		targetScore = (10 * game.totalCoinGather)
				+ (100 * game.totalGoblinsDead)
				+ (5000 * game.bossKills)
				+ (10 * game.hud.time);
		DebugLog.log("10 * game.totalCoinGather " + (10 * game.totalCoinGather));
		DebugLog.log("100 * game.totalGoblinsDead " + (100 * game.totalGoblinsDead));
		DebugLog.log("5000 * game.bossKills " + (5000 * game.bossKills));
		DebugLog.log("10 * game.hud.time " + (10 * game.hud.time));
		DebugLog.log("currentScore " + targetScore);

		displayedScore = targetScore;
	}

	/**
	 * Must be called to start the screen. targetScore is left alone because advanceTally
	 * recomputes it from displayedScore, which restarts at 0.
	 */
	public void reset() {
		DebugLog.log("A");
		fade.setColor(0x00000000);
		DebugLog.log("B");
		timer.start();
		DebugLog.log("C");
		phase = -1;
		displayedScore = 0;
		selectedButton = 0;
		fadeStep = 0;
		DebugLog.log("End");
	}

	private void advanceTally() {
		phase++;

		switch (phase) {
			case 0:
				targetScore = displayedScore + (10 * game.totalCoinGather);
				break;
			case 1:
				targetScore = displayedScore + (100 * game.totalGoblinsDead);
				break;
			case 2:
				targetScore = displayedScore + (5000 * game.bossKills);
				break;
			case 3:
				targetScore = displayedScore + (10 * game.hud.time);
				break;
		}

	}

	public void keyPressed(int keyAction, int keyCode) {
		if (shopOpen) {
			game.shop.handleKey(keyAction, keyCode);
			return;
		}

		if (keyAction == Canvas.UP || keyAction == Canvas.DOWN) {
			return;
		}
		// Left and right move the selection even while the tally runs, clamped to 0 and 1.
		if (keyAction == Canvas.LEFT) {
			if (selectedButton > 0) {
				selectedButton--;
			}
			return;

		} else if (keyAction == Canvas.RIGHT) {
			if (selectedButton <= 0) {
				selectedButton++;
			}
			return;
		}
		// Fire!
		if (keyAction == Canvas.FIRE || keyCode == '5' || keyCode == 'g' || keyCode == 'G') {
			// The first fire press finishes the tally; only a later press acts on the selected
			// button.
			if (!isTallyDone()) {
				skipTally();
			} else if (selectedButton == 0) {
				goNext();
			} else if (selectedButton == 1) {
				openShop();
			}
		}
	}

	public void pointerChanged(int x, int y, int status) {
		DebugLog.trace("pointersChanged A");
		if (shopOpen) {
			game.shop.handlePointer(x, y, status);
			return;
		}
		DebugLog.trace("pointersChanged B");
		// Every pointer event selects the button with the nearest centre by squared distance, and
		// a tie picks later. For example, (340, 285) is 94 from submit and 103 from later, so
		// submit is selected.
		int submitCenterX = submitButton.x + submitButton.width / 2;
		int submitCenterY = submitButton.y + submitButton.height / 2;
		int laterCenterX = laterButton.x + laterButton.width / 2;
		int laterCenterY = laterButton.y + laterButton.height / 2;
		int diffSub = distanceSquared(x, y, submitCenterX, submitCenterY);
		int diffLater = distanceSquared(x, y, laterCenterX, laterCenterY);
		if (diffSub < diffLater) {
			selectedButton = 0;
		} else {
			selectedButton = 1;
		}
		// Only status 1 acts. During the tally any position skips it; afterwards the point must
		// lie inside a button's rectangle.
		if (status == 1) {
			if (!isTallyDone()) {
				DebugLog.trace("pointersChanged C");
				skipTally();
			} else {
				DebugLog.trace("pointersChanged D");
				if (submitButton.contains(x, y)) {
					goNext();
					DebugLog.trace("pointersChanged E");
				} else if (laterButton.contains(x, y)) {
					openShop();
					DebugLog.trace("pointersChanged F");
				}
			}
		}
	}

	private static int distanceSquared(int x1, int y1, int x2, int y2) {
		int xDiff = x1 - x2;
		int yDiff = y1 - y2;
		return xDiff * xDiff + yDiff * yDiff;
	}

	// /////////////////////////////////////
	// Delegation
	// /////////////////////////////////////

	private boolean shopOpen = false;

	/**
	 * From now on update, paint, keyPressed and pointerChanged hand everything to game.shop;
	 * nothing in this class sets the flag back to false.
	 */
	private void openShop() {
		shopOpen = true;
		game.setResultShown(true);
	}

	private void goNext() {
		// After stage 8 the saved stage becomes 9; otherwise the next stage number is saved. The
		// intro is then built with that stage and the shown score.
		if (game.stage == 8) {
			game.app.getSaveData().stage = 9;
		} else {
			game.app.getSaveData().stage = game.stage + 1;
		}
		game.app.nextState = 3;
		game.app.getLoadingScreen().stage = 0;
		game.setScreen(new StageIntro(game.app, game.app.getSaveData().stage, displayedScore));
	}

}
