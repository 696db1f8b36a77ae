package unnamed;

import java.io.IOException;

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
}
