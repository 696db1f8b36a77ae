/*
 * A placed coin actor with two sprites: an idle coin paused on frame 5 that replays its animation
 * each time the 4000 ms timer fires, and a collect burst that plays once. collect counts the coin,
 * starts the burst and hides the idle coin until reset; destroy hides it without counting.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CoinCollect extends Actor {
    private boolean coinVisible = true;
    private Timer timer = new Timer(4000L);
    private AnimatedSprite animation;

    public CoinCollect(int x, int y) throws IOException {
        super(6, new AnimatedSprite(Image.createImage("/battle/coin-to-get.png"), 16, 16, 80L, 1), x, y);
        this.sprite.setFrame(5);
        this.sprite.stop();
        this.animation = new AnimatedSprite(Image.createImage("/battle/coin-get-animated.png"), 40, 45, 100L, 1);
        this.animation.stop();
    }

    final void update(long delta) {
        super.update(delta);
        if(this.timer.tick(delta)) {
            this.sprite.restart();
        }

        // The burst keeps advancing after the coin is hidden, so it can finish playing.
        this.animation.update(delta);
    }

    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        // The 40x45 burst is drawn 20 pixels left and 24 pixels up from the 16x16 coin.
        this.animation.setPosition(x - 20, y - 24);
    }

    public final void paint(Graphics g) {
        if(this.coinVisible) {
            this.sprite.paint(g);
        }

        if(this.animation.isPlaying()) {
            this.animation.paint(g);
        }

    }

    public final void onHit() {
    }

    public final void collect() {
        PlayerActor.sharedCount++;
        ++this.game.totalCoinGather;
        this.animation.restart();
        this.coinVisible = false;
    }

    public final void reset() {
        super.reset();
        this.coinVisible = true;
    }

    public final void destroy() {
        this.coinVisible = false;
    }
}
