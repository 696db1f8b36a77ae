/*
 * A key actor that shows a still key sprite and, on collect, plays the key sound, reports the
 * pickup to the game and plays a once-through sparkle that paintEffect draws over the scene.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KeyPickup extends Actor {
    private AnimatedSprite keyAnimation;

    public KeyPickup(int x, int y) throws IOException {
        super(2, new AnimatedSprite(Image.createImage("/battle/key.png"), 32, 18, 100L, 1), x, y);
        this.sprite.stop();
        this.keyAnimation = new AnimatedSprite(Image.createImage("/battle/key-to-get.png"), 38, 21, 80L, 1);
        // Frame 2 repeats five times so the sparkle lingers there before frames 3 and 4.
        this.keyAnimation.setFrameSequence(new int[]{0, 1, 2, 2, 2, 2, 2, 3, 4});
        this.keyAnimation.stop();
    }

    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        // The 38x21 sparkle sits 2 pixels up and left of the 32x18 key.
        this.keyAnimation.setPosition(x - 2, y - 2);
    }

    public final void paint(Graphics g) {
        if(this.visible) {
            this.sprite.paint(g);
        }

    }

    final void update(long delta) {
        if(this.visible) {
            super.update(delta);
        }

		// The sparkle advances even while the key is hidden, so it can finish after collection.
		this.keyAnimation.update(delta);
    }

    public final void paintEffect(Graphics g) {
        super.paintEffect(g);
        if(this.keyAnimation.isPlaying()) {
            this.keyAnimation.paint(g);
        }

    }

    public final void onHit() {
    }

    public final void collect() {
        this.game.app.playSound("key", false, 1);
        this.game.pickUpKey();
        this.keyAnimation.restart();
    }

    public final void destroy() {
    }
}
