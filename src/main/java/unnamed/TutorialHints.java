/*
 * Shows typed-out text hints near fixed points of the level, but only for stages 1, 2, 3 and 5;
 * for other stages every method does nothing. update triggers a hint when the player comes near
 * its trigger point, then types its text one character at a time. render draws the lines typed so
 * far, shifted by the camera. reset and stop act on every hint's state and timer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Memberi hints grafis dan berupa tulisan untuk mengingatkan walkthrough
 * player dalam memulai level
 */
public final class TutorialHints {
	private int levelIndex;
	/**
	 * The player's world position; its x and y are compared with each hint's trigger point.
	 */
	private Stage player;
	private Camera camera;
	private DialogText[] hints;
	private BitmapFont font;
	
	public TutorialHints(Game level) throws java.io.IOException {
		player = level.player.world;
		camera = level.camera;
		levelIndex = level.stage;
		
		font = new BitmapFont("/font/calibri20White");

		if (levelIndex == 1) {
			hints = new DialogText[] {
				new DialogText("You can jump onto the platform|", 110, 124, 130, 120, false),
				new DialogText("Press up twice to jump higher|", 429, 125, 418, 77, false),
				new DialogText("Collect 3 bells to get coin frenzy|", 803, 99, 785, 66, false),
				new DialogText("Press Fire to attack|", 1001, 110, 1065, 118, false),
				new DialogText("Hold left or right button to run|", 1408, 99, 1453, 118, false)
			};
		} else if (levelIndex == 2) {
			hints = new DialogText[] {
				new DialogText("Hold fire button, to use skill|", 11, 396, 77, 363, false),
				new DialogText("This is your check point|", 561, 77, 550, 44, false)
			};
		} else if (levelIndex == 3) {
			hints = new DialogText[] {
				new DialogText("Destroy the piggy bank |", 572, 352, 594, 319, false)
			};
		} else if (levelIndex == 5) {
			hints = new DialogText[] {
				new DialogText("Jump onto the pillow|", 297, 638, 297, 594, false),
				new DialogText("Hold fire longer to|", 847, 495, 748, 517, false),
				new DialogText("use higher skill|", 847, 495, 748, 529, false)
			};
		}
	}
	
	private DialogText currentHint;
	private String[] hintLines;
	public final void update(long gameTicks) {
		if (hints != null) {
			for (int i = hints.length - 1 ; i >= 0 ; i--) {
				if (!hints[i].triggered) {
					// Within 32 pixels on both axes counts as near, e.g. a player x of 120 and a
					// trigger x of 110 differ by 10.
					if (Math.abs(player.x - hints[i].triggerX) < 32 &&
							Math.abs(player.y - hints[i].triggerY) < 32) {
						hints[i].charTimer.start();
						hints[i].triggered = true;
					}
				} else {//runing swt dlg
					if (hints[i].charTimer.tick(gameTicks)) {
						// Once every character is typed the timer is reset and typing stops.
						if (hints[i].charIndex == hints[i].length) {
							hints[i].charTimer.reset();
						} else {
							hints[i].charTimer.setDelay(30);
							hints[i].currentChar = hints[i].text.charAt(hints[i].charIndex);
							hints[i].charIndex++;
							// '|' ends a line: the cursor moves to the next line slot, the buffer
							// empties and the next character waits 500 ms instead of 30.
							if (hints[i].currentChar == '|') {
								hints[i].cursor++;
								hints[i].buffer.delete(0, hints[i].buffer.length());
								hints[i].charTimer.setDelay(500);
							} else if (hints[i].currentChar == '#') {
								hints[i].cursor = 0;
								for (int i_lines = hints[i].maxLineCount - 1 ; i_lines >= 0 ; i_lines--) {
									hints[i].lines[i_lines] = null;
								}
								hints[i].buffer.delete(0, hints[i].buffer.length());
							} else {
								hints[i].buffer.append(hints[i].currentChar);
								// The current line is rebuilt from the buffer after each
								// character, so it grows on screen one letter at a time.
								hints[i].lines[hints[i].cursor] = hints[i].buffer.toString();
							}
						}
					}
					// Hints built with resetWhenAway untrigger and restart once the player is more
					// than 50 pixels away horizontally.
					if (hints[i].resetWhenAway && Math.abs(player.x - hints[i].triggerX) > 50) {
						hints[i].triggered = false;
						hints[i].reset();
					}
				}
			}
		}
	}

	public final void render(Graphics g) {
		if (hints != null) {
			for (int i = hints.length - 1 ; i >= 0 ; i--) {
				if (hints[i].ready && hints[i].triggered) {
					currentHint = hints[i];
					hintLines = currentHint.lines;
					for (int j = 0 ; j < hintLines.length ; j++) {
						// Lines are stacked 11 pixels apart.
						font.drawString(g, hintLines[j], currentHint.textX - camera.getX(), currentHint.textY + j * 11 - camera.getY(), Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
	}

	public final void reset() {
		if (hints != null) {
			for (int i = hints.length - 1 ; i >= 0 ; i--) {
				hints[i].reset();
			}
		}
	}

	public final void stop() {
		if (hints != null) {
			for (int i = hints.length - 1 ; i >= 0 ; i--) {
				hints[i].charTimer.stop();
			}
		}
	}
}
