/*
 * Shows boss-fight conversations as a box with a speaker name, a portrait frame and the current
 * text lines. A show method builds a DialogMessage from a script plus one speaker ID per '#'
 * segment, then makes the panel visible. update ticks that message, and drawRight or drawLeft
 * paints it in one of two fixed layouts. advanceDialog steps through pages; after the last page it
 * hides the panel and hands control back through game.battleStage and game.inputLocked. Speaker
 * IDs 0-11 pick both the portrait sheet and the frame, so a script may only use IDs whose image
 * the constructor loaded.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogPanel {

	/** Portrait frame sizes (width, height) */
	private static int[] ketoFrameSize = { 99, 87 };
	/**
	 * Each portrait image holds three frames of its size side by side, so a frame's x offset is
	 * its width times 0, 1 or 2; the troll's third frame starts at 89 * 2 = 178.
	 */
	private static int[] trollFrameSize = { 89, 89 };
	private static int[] harpyFrameSize = { 89, 86 };
	/**
	 * Dracula's frames are the widest, so he gets his own name, portrait and text positions in
	 * both layouts.
	 */
	private static int[] draculaFrameSize = { 143, 101 };

	/** Back ref */
	private Game game;

	/** Assets */
	private Image ketoImage;
	/**
	 * Only the boss image for the current stage is loaded; the other two boss fields stay null.
	 */
	private Image trollImage;
	private Image harpyImage;
	private Image draculaImage;

	/**
	 * Shared by both layouts, which only anchor it differently.
	 */
	private Image dialogBoxImage;
	private BitmapFont titleFont;
	private BitmapFont textFont;

	/** Visibility flag */
	public boolean visible;

	/** Controlled dialog */
	private DialogMessage dialog;
	
	/** helper */
	private String currentLine;
	
	/**
	 * Ctor
	 */
	public DialogPanel(Game game) {
		this.game = game;

		// All assets load inside one try, so an IOException skips every load after the failing one
		// and leaves those fields null; the error is only printed.
		try {
			this.titleFont = new BitmapFont("/font/franklinGothicDemi22Brown");
			this.textFont = new BitmapFont("/font/franklinGothicMedium17Brown");
			this.dialogBoxImage = Image.createImage("/battle/hud/dialog-box.png");

			// Stage 2 loads the troll, 6 the harpy and 8 Dracula; any other stage loads no boss
			// portrait, so only Keto speakers (0-2) can be drawn there.
			if (game.stage == 2)
				this.trollImage = Image.createImage("/battle/expression-troll.png");
			else if (game.stage == 6)
				this.harpyImage = Image.createImage("/battle/expression-harpy.png");
			else if (game.stage == 8)
				this.draculaImage = Image.createImage("/battle/expression-dracula.png");
			// A skin index outside 0-2 leaves ketoImage null.
			if (game.saveData.skinIndex == 0)
				this.ketoImage = Image.createImage("/battle/expression-keto.png");
			else if (game.saveData.skinIndex == 1)
				this.ketoImage = Image.createImage("/battle/BLACK/expression-keto.png");
			else if (game.saveData.skinIndex == 2)
				this.ketoImage = Image.createImage("/battle/BLUE/expression-keto.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads only the Keto sheet after a skin change, with the constructor's index-to-path
	 * mapping. An index outside 0-2 keeps the previous image, and a failed load is logged while
	 * the old image stays.
	 */
	public void reloadKetoImage() {
		try {
			if (game.saveData.skinIndex == 0)
				this.ketoImage = Image.createImage("/battle/expression-keto.png");
			else if (game.saveData.skinIndex == 1)
				this.ketoImage = Image.createImage("/battle/BLACK/expression-keto.png");
			else if (game.saveData.skinIndex == 2)
				this.ketoImage = Image.createImage("/battle/BLUE/expression-keto.png");
		} catch (Exception e) {
			DebugLog.log("Couldn't change keto image dialog");
		}
	}
	/** PUBLIC METHODS */
	public void update(long deltaTime) {
		// increment dialog timer
		if (visible && dialog != null)
			dialog.update(deltaTime);
	}

	/**
	 * Paints the larger layout, with the box anchored bottom-centre 10 px above the screen bottom.
	 * Keto is drawn unmirrored on the left with left-aligned text; bosses use transform 2
	 * (Sprite.TRANS_MIRROR) on the right with right-aligned text. Nothing is drawn while hidden or
	 * before a show method has set a message.
	 */
	public void drawRight(Graphics g) {
		if (visible && dialog != null) {
			// baseline for dialog box
			g.drawImage(dialogBoxImage, Screen.width / 2, Screen.height - 10, Graphics.BOTTOM | Graphics.HCENTER);

			// take speaker portrait: 0-2 Keto, 3-5 troll, 6-8 harpy, 9-11 Dracula
			switch (dialog.getSpeaker()) {
			// Case n draws frame n % 3 of its speaker's sheet. Keto's name sits at x 592 - 474 =
			// 118, next to the text column at 119. An ID outside 0-11 draws no name or portrait,
			// but its text still goes to the Keto column if below 3 or to Dracula's if above 8.
			case 0:
				titleFont.drawString(g, "Keto", 592 - 474, 274, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(ketoImage, 0, 0, ketoFrameSize[0], ketoFrameSize[1], 0, 14, 247, Graphics.TOP | Graphics.LEFT);
				break;

			case 1:
				titleFont.drawString(g, "Keto", 592 - 474, 274, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(ketoImage, ketoFrameSize[0], 0, ketoFrameSize[0], ketoFrameSize[1], 0, 14, 247, Graphics.TOP | Graphics.LEFT);
				break;

			case 2:
				titleFont.drawString(g, "Keto", 592 - 474, 274, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(ketoImage, ketoFrameSize[0] * 2, 0, ketoFrameSize[0], ketoFrameSize[1], 0, 14, 247, Graphics.TOP | Graphics.LEFT);
				break;

			// Boss names align their right edge to 592 - 86 = 506, and the portrait's right edge
			// is at 604, so the portrait sits right of the name.
			case 3:
				titleFont.drawString(g, "Troll Boss", 592 - 86, 274, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(trollImage, 0, 0, trollFrameSize[0], trollFrameSize[1], 2, 604, 245, Graphics.TOP | Graphics.RIGHT);
				break;

			case 4:
				titleFont.drawString(g, "Troll Boss", 592 - 86, 274, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(trollImage, trollFrameSize[0], 0, trollFrameSize[0], trollFrameSize[1], 2, 604, 245, Graphics.TOP | Graphics.RIGHT);
				break;

			case 5:
				titleFont.drawString(g, "Troll Boss", 592 - 86, 274, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(trollImage, trollFrameSize[0] * 2, 0, trollFrameSize[0], trollFrameSize[1], 2, 604, 245, Graphics.TOP | Graphics.RIGHT);
				break;

			case 6:
				titleFont.drawString(g, "Harpy", 592 - 86, 274, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(harpyImage, 0, 0, harpyFrameSize[0], harpyFrameSize[1], 2, 604, 248, Graphics.TOP | Graphics.RIGHT);
				break;

			case 7:
				titleFont.drawString(g, "Harpy", 592 - 86, 274, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(harpyImage, harpyFrameSize[0], 0, harpyFrameSize[0], harpyFrameSize[1], 2, 604, 248, Graphics.TOP | Graphics.RIGHT);
				break;

			case 8:
				titleFont.drawString(g, "Harpy", 592 - 86, 274, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(harpyImage, harpyFrameSize[0] * 2, 0, harpyFrameSize[0], harpyFrameSize[1], 2, 604, 248, Graphics.TOP | Graphics.RIGHT);
				break;

			// Dracula's wider frame moves his name and text edge to 592 - 117 = 475 and his
			// portrait's right edge to 618.
			case 9:
				titleFont.drawString(g, "Dracula", 592 - 117, 274, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(draculaImage, 0, 0, draculaFrameSize[0], draculaFrameSize[1], 2, 618, 233, Graphics.TOP | Graphics.RIGHT);
				break;

			case 10:
				titleFont.drawString(g, "Dracula", 592 - 117, 274, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(draculaImage, draculaFrameSize[0], 0, draculaFrameSize[0], draculaFrameSize[1], 2, 618, 233, Graphics.TOP
						| Graphics.RIGHT);
				break;

			case 11:
				titleFont.drawString(g, "Dracula", 592 - 117, 274, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(draculaImage, draculaFrameSize[0] * 2, 0, draculaFrameSize[0], draculaFrameSize[1], 2, 618, 233, Graphics.TOP
						| Graphics.RIGHT);
				break;
			}
			// draw dialog text
			if (dialog.getSpeaker() < 3)
				for (int i = dialog.lines.length - 1; i >= 0; i--) {
					// Line i is drawn at y 294 + i * 19, so a third line (i = 2) lands at 332;
					// walking the lines backwards does not change where they land.
					currentLine = dialog.lines[i];
					textFont.drawString(g, currentLine, 119, 294 + (i * 19), Graphics.TOP | Graphics.LEFT);
				}
			else if (dialog.getSpeaker() > 8)
				for (int i = dialog.lines.length - 1; i >= 0; i--) {
					// Speakers 9 and up align text to Dracula's name edge at 475.
					currentLine = dialog.lines[i];
					textFont.drawString(g, currentLine, 592 - 117, 294 + (i * 19), Graphics.TOP | Graphics.RIGHT);
				}
			else
				for (int i = dialog.lines.length - 1; i >= 0; i--) {
					// Troll and harpy speakers (3-8) align text to the name edge at 506.
					currentLine = dialog.lines[i];
					textFont.drawString(g, currentLine, 592 - 86, 294 + (i * 19), Graphics.TOP | Graphics.RIGHT);
				}
		}
	}

	/**
	 * Paints a smaller layout: the box bottom is fixed at y 277 instead of following
	 * Screen.height, and lines are 11 px apart instead of 19. Bosses are still mirrored, but their
	 * portraits are anchored by the left edge, just right of the right-aligned name.
	 */
	public void drawLeft(Graphics g) {
		if (visible && dialog != null) {
			// baseline for dialog box
			g.drawImage(dialogBoxImage, Screen.width / 2, 277, Graphics.BOTTOM | Graphics.HCENTER);
			// take speaker portrait: 0-2 Keto, 3-5 troll, 6-8 harpy, 9-11 Dracula
			switch (dialog.getSpeaker()) {
			case 0:
				// Keto's name and text both start at x 296 - 232 = 64, with the portrait at (3,
				// 219).
				titleFont.drawString(g, "Keto", 296 - 232, 232, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(ketoImage, 0, 0, ketoFrameSize[0], ketoFrameSize[1], 0, 3, 219, Graphics.TOP | Graphics.LEFT);
				break;

			case 1:
				titleFont.drawString(g, "Keto", 296 - 232, 232, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(ketoImage, ketoFrameSize[0], 0, ketoFrameSize[0], ketoFrameSize[1], 0, 3, 219, Graphics.TOP | Graphics.LEFT);
				break;

			case 2:
				titleFont.drawString(g, "Keto", 296 - 232, 232, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(ketoImage, ketoFrameSize[0] * 2, 0, ketoFrameSize[0], ketoFrameSize[1], 0, 3, 219, Graphics.TOP | Graphics.LEFT);
				break;

			case 3:
				// The name ends at 296 - 120 = 176 and the portrait starts two pixels later at
				// 178.
				titleFont.drawString(g, "Troll Boss", 296 - 120, 232, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(trollImage, 0, 0, trollFrameSize[0], trollFrameSize[1], 2, 178, 216, Graphics.TOP | Graphics.LEFT);
				break;

			case 4:
				titleFont.drawString(g, "Troll Boss", 296 - 120, 232, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(trollImage, trollFrameSize[0], 0, trollFrameSize[0], trollFrameSize[1], 2, 178, 216, Graphics.TOP | Graphics.LEFT);
				break;

			case 5:
				titleFont.drawString(g, "Troll Boss", 296 - 120, 232, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(trollImage, trollFrameSize[0] * 2, 0, trollFrameSize[0], trollFrameSize[1], 2, 178, 216, Graphics.TOP | Graphics.LEFT);
				break;

			case 6:
				titleFont.drawString(g, "Harpy", 296 - 120, 232, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(harpyImage, 0, 0, harpyFrameSize[0], harpyFrameSize[1], 2, 177, 219, Graphics.TOP | Graphics.LEFT);
				break;

			case 7:
				titleFont.drawString(g, "Harpy", 296 - 120, 232, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(harpyImage, harpyFrameSize[0], 0, harpyFrameSize[0], harpyFrameSize[1], 2, 177, 219, Graphics.TOP | Graphics.LEFT);
				break;

			case 8:
				titleFont.drawString(g, "Harpy", 296 - 120, 232, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(harpyImage, harpyFrameSize[0] * 2, 0, harpyFrameSize[0], harpyFrameSize[1], 2, 177, 219, Graphics.TOP | Graphics.LEFT);
				break;

			case 9:
				// Dracula's name ends at 296 - 140 = 156 and his portrait starts at 157.
				titleFont.drawString(g, "Dracula", 296 - 140, 232, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(draculaImage, 0, 0, draculaFrameSize[0], draculaFrameSize[1], 2, 157, 212, Graphics.TOP | Graphics.LEFT);
				break;

			case 10:
				titleFont.drawString(g, "Dracula", 296 - 140, 232, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(draculaImage, draculaFrameSize[0], 0, draculaFrameSize[0], draculaFrameSize[1], 2, 157, 212, Graphics.TOP | Graphics.LEFT);
				break;

			case 11:
				titleFont.drawString(g, "Dracula", 296 - 140, 232, Graphics.TOP | Graphics.RIGHT);
				g.drawRegion(draculaImage, draculaFrameSize[0] * 2, 0, draculaFrameSize[0], draculaFrameSize[1], 2, 157, 212, Graphics.TOP | Graphics.LEFT);
				break;
			}
			// draw dialog text
			if (dialog.getSpeaker() < 3)
				for (int i = dialog.lines.length - 1; i >= 0; i--) {
					currentLine = dialog.lines[i];
					// Line i lands at y 247 + i * 11, so a second line (i = 1) is at 258.
					textFont.drawString(g, currentLine, 64, 247 + (i * 11), Graphics.TOP | Graphics.LEFT);
				}
			else if (dialog.getSpeaker() > 8)
				for (int i = dialog.lines.length - 1; i >= 0; i--) {
					currentLine = dialog.lines[i];
					textFont.drawString(g, currentLine, 296 - 140, 247 + (i * 11), Graphics.TOP | Graphics.RIGHT);
				}
			else
				for (int i = dialog.lines.length - 1; i >= 0; i--) {
					currentLine = dialog.lines[i];
					textFont.drawString(g, currentLine, 296 - 120, 247 + (i * 11), Graphics.TOP | Graphics.RIGHT);
				}
		}
	}

	/**
	 * A single segment, so a single speaker ID, a Keto frame.
	 */
	public void showIntro() {
		String message = "I must find Mary!|";
		int[] emoticonIDs = { 0 };
		dialog = new DialogMessage(3, message, emoticonIDs);
		visible = true;
	}

	public void showTrollIntro() {
		String message = "You cannot pass.|" + "#Hei Mr. Ugly Green Skin!|" + "#I am in the middle of |searching my owner,|" + "#She was lost...|"
				+ "#Should I care about it?|" + "#Get out of my place!|" +

				"You dirty tiny talking cat!|" + "#(this bro really has|a bad temper -.-)|" + "#Okay, excuse me,|I just want to pass by.|" + "#Didn't you hear me ?!|"
				+ "You cannot pass!!|" + "#I think you better|leave now|" + "#Before I show you the|power of my mighty fist!|" +

				"#Do you think I can't|beat you?|" + "#With your toothpick?|HAHAHAHA!|" + "#Do not underestimate me!|";
		// '|' splits lines and '#' opens each later segment, and a piece without '#' such as "You
		// dirty tiny talking cat!" stays in the segment before it. That gives 14 segments for
		// these 14 IDs, the one-to-one count every show method keeps. The IDs mix Keto (0, 2) and
		// troll (3-5) frames, so this needs stage 2's troll image.
		int[] emoticonIDs = { 3, 0, 0, 0, 5, 5, 0, 0, 5, 5, 5, 2, 4, 2 };
		dialog = new DialogMessage(0, message, emoticonIDs);
		visible = true;
	}

	public void showHarpyIntro() {
		String message = "Hey, little cat|" + "#Who are you?|" + "#Me?|" + "#Bad people call me queen!| But good people call me evil|" + "#(giggling)|"
				+ "#(Well, that's not good)|" +

				"#I'm sorry young-brave-little cat|Nobody gets out alive,|" + "#I'll be the first who survive then!|" + "#Hahaha, I'll show you|Come near me, young little cat...";
		// Nine segments, nine IDs; harpy frames 6 and 7 need stage 6's image.
		int[] emoticonIDs = { 6, 0, 6, 7, 7, 0, 6, 2, 7 };
		dialog = new DialogMessage(0, message, emoticonIDs);
		visible = true;
	}

	public void showTrollDefeat() {
		String message = "Argh, you beat me..|" + "#I've warn you|Now tell me the way out of here|" + "#Just go through this door,|But... HAHAHAH|"
				+ "#But what?!|" + "#You don't know with |whom you're going to fight,|" + "#HAHAHAH|" + "#Tell me!|" + "#It's too late, ...";
		// Eight segments; 3 and 4 are troll frames and 1 is a Keto frame.
		int[] emoticonIDs = { 3, 1, 4, 1, 3, 4, 1, 3 };
		dialog = new DialogMessage(1, message, emoticonIDs);
		visible = true;
	}

	public void showHarpyDefeat() {
		String message = "Not bad young little cat...|" + "#Please tell me about castle, Harpy|" + "#The only thing I can tell you is:|"
				+ "#\"This place will fall,|And soon the castle will rise...\"|" + "#What do you mean by this place|will fall?|" + "#I can't tell you anymore...|";
		// Six segments; 8 is the harpy's third frame.
		int[] emoticonIDs = { 8, 0, 8, 8, 1, 8 };
		dialog = new DialogMessage(1, message, emoticonIDs);
		visible = true;
	}

	public void showFinalBossIntro() {
		String message = "At last ...|" + "#I'm a little bit suprised,|" + "#You've managed to get here|" + "#Anyway,|" + "#Welcome to my secret chamber|"
				+ "#Where is Mary?|" + "#Hmmm, the little girl?|" + "#You should ask directly to her|" + "#Later in hell ...|" + "#Damn you wicked creature!|"
				+ "#I will fight you!|" + "#Stop talking rubbish,|" + "#You're a fool to oppose me!|";
		// Thirteen segments; 9 and 10 are Dracula frames, which need stage 8's image.
		int[] emoticonIDs = { 9, 9, 9, 9, 9, 2, 9, 10, 10, 2, 2, 10, 10 };
		dialog = new DialogMessage(0, message, emoticonIDs);
		visible = true;
	}

	public void showFinalDefeat() {
		String message = "How could this happen|" + "to me ...|" + "#I've lost my power ...|" + "#Argh ....|" + "#Just wait for my revenge ...|" + "#Soon ...|"
				+ "#. . .|";
		// The first segment spans two '|' lines with no '#' between them, so five '#' give six
		// segments for six IDs.
		int[] emoticonIDs = { 11, 11, 11, 11, 11, 11 };
		dialog = new DialogMessage(1, message, emoticonIDs);
		visible = true;
	}

	/**
	 * Moves one page forward until currentPage reaches pageCount. The next call then hides the
	 * panel and runs the follow-up chosen by dialog.action: 0 activates the battle wall, 1 starts
	 * the boss death sequence and unlocks input, anything else only unlocks input. On stage 8,
	 * neither unlock branch clears inputLocked.
	 */
	public void advanceDialog() {
		if (visible && dialog != null)
			// once dialog is finished, switch to next
			if (dialog.currentPage == dialog.pageCount) {
				visible = false;
				if (dialog.action == 0) // pre-battle dialog: start the battle intro
					game.battleStage.activateWall();
				else if (dialog.action == 1) // start win effect
				{
					// With no boss the death sequence is skipped.
					if (game.battleStage.boss != null)
						game.battleStage.boss.startDeathSequence();
					// Reads the stage through battleStage's own game reference rather than this
					// panel's.
					if (game.battleStage.game.stage != 8)
						game.battleStage.game.inputLocked = false;
				} else
				// other dialogs release the game unless on stage 8
				if (game.stage != 8)
					game.inputLocked = false;
			}
			// otherwise show next dialog line
			else
				dialog.advance();
	}

	/**
	 * Hides and resets the message without running its end-of-dialog action or touching
	 * inputLocked, unlike finishing through advanceDialog; with no message it does nothing.
	 */
	public void dismiss() {
		if (dialog != null) {
			visible = false;
			dialog.reset();
		}
	}
}
