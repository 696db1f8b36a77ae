/*
 * A one-shot hit burst: spawn stores the top-left that centres the 39x39 sprite on a point and
 * restarts it, update advances it, and paint draws it only while playing. setPosition places the
 * sprite apart from the stored x and y.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HitEffect implements Updatable {
  AnimatedSprite effect;
  int x;
  int y;

  public HitEffect() {
    try {
      this.effect = new AnimatedSprite(Image.createImage("/battle/effect-hit-special.png"), 39, 39, 100L, 1);
      this.effect.stop();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  public final int getX() {
    return this.x;
  }

  public final int getY() {
    return this.y;
  }

  public final void setPosition(int x, int y) {
    this.effect.setPosition(x, y);
  }

  public final void spawn(int cx, int cy) {
    // Example: a point of (100, 50) stores (81, 31), since 39 / 2 = 19.
    this.x = cx - this.effect.getWidth() / 2;
    this.y = cy - this.effect.getHeight() / 2;
    this.effect.restart();
  }

  public final void update(long t) {
    this.effect.update(t);
  }

  public final void paint(Graphics g) {
    if (this.effect.isPlaying()) {
      this.effect.paint(g);
    }
  }
}
