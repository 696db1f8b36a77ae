package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * The level HUD (Game.hud): level clock, coin-frenzy flag, skill charge level,
 * hit combo, and the status line drawn over the level.
 */
final class Hud {
	int time = 300;
	boolean coinsActive;
	int skillLevel;
	int comboHits;
	int score;

	private Game game;
	private boolean hidden;

	Hud(Game game) {
		this.game = game;
	}

	/* A hit landed. */
	final void countHit() {
		comboHits++;
	}

	/* The boss landed dead: the combo ends with the fight. */
	final void endCombo() {
		comboHits = 0;
	}

	/* The skin changed: Keto's dialog portrait follows it. */
	final void reload() {
		game.dialogPanel.reloadKetoImage();
	}

	/* Hidden for this frame (the camera pans to the boss trigger). */
	final void hide() {
		hidden = true;
	}

	/**
	 * hide() lasts only until the next update, so a caller that keeps the HUD hidden must call it
	 * every frame.
	 */
	final void update(long dt) {
		hidden = false;
	}

	final void paint(Graphics g) {
		if (hidden) {
			return;
		}
		PlayerActor p = game.player;
		BitmapFont font = game.textFont;
		g.setColor(0x000000);
		// A 50 px black band behind the two text rows drawn at y 4 and y 28.
		g.fillRect(0, 0, Screen.width, 50);
		font.drawString(g, "HP " + p.health + "/" + p.maxHealth + " MP " + p.energy + "/" + p.maxEnergy
				+ " Lives " + p.livesText, 4, 4, Graphics.TOP | Graphics.LEFT);
		font.drawString(g, "Coin " + PlayerActor.sharedCount + " Time " + time, Screen.width - 4, 4,
				Graphics.TOP | Graphics.RIGHT);
		font.drawString(g, "Ankh " + p.extraLives + " Pot " + p.potions + " Bomb " + p.bombs
				+ (game.heldKey == 2 ? " KEY" : ""), 4, 28, Graphics.TOP | Graphics.LEFT);
		// A single hit shows no combo; the count appears from 2 hits on.
		if (comboHits > 1) {
			font.drawString(g, comboHits + " HITS", Screen.width - 4, 28, Graphics.TOP | Graphics.RIGHT);
		}
	}
}
