/*
 * Bell item whose one-pass animation is stopped at creation and which is drawn only until it is
 * rung.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The bell (item type 0): every third bell rung starts the coin frenzy. */
public final class Coin2 extends Actor {

	public Coin2(int x, int y) throws IOException {
		super(0, new AnimatedSprite(Image.createImage("/battle/bell.png"), 17, 17, 100L, 1), x, y);
		sprite.stop();
	}

	public final void paint(Graphics g) {
		if (visible) sprite.paint(g);
	}

	public final void onHit() {
	}

	public final void collect() {
		// Counts hidden bells, this one included, because checkHit hides it before calling
		// collect. With 0, 1 or 2 rung before, n is 1, 2 or 3, and only n = 3 (then 6, 9)
		// triggers.
		int n = 0;
		for (int i = game.items.items.length - 1; i >= 0; i--)
			if (game.items.items[i] instanceof Coin2 && !game.items.items[i].visible) n++;
		if (n % 3 == 0) {
			game.hud.coinsActive = true;
			game.coinDrops.placeCoins();
		}
	}

	public final void destroy() {
	}
}
