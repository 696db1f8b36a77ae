package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Item type 4. No level places it; it only shows its sprite. */
public final class Door2 extends Actor {

	public Door2(int x, int y) throws IOException {
		super(4, new AnimatedSprite(Image.createImage("/battle/door2.png"), 17, 17, 100L, 1), x, y);
		sprite.stop();
	}

	public final void paint(Graphics g) {
		if (visible) sprite.paint(g);
	}

	public final void onHit() {
	}

	public final void collect() {
	}

	public final void destroy() {
	}
}
