/*
 * Holds a ground spike trap at a fixed world position: a 49x16 sprite with a 30 ms frame delay,
 * frame orders for springing and retracting, an active flag that starts true and a 2000 ms rearm
 * timer that starts stopped. setPosition moves only the sprite, while x and y keep the world
 * position.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GroundNail implements Updatable {
    public AnimatedSprite nailSprite;
    final int[] springFrames = new int[]{0, 2, 3};
    final int[] retractFrames = new int[]{3, 2, 1, 0};
    int x;
    private int y;
    boolean active;
    Timer rearmTimer;
    private TileMap tileMap;
    Stage player;

    public GroundNail(int x, int y, Game game) throws IOException {
        this.rearmTimer = new Timer(2000L);
        this.tileMap = game.tileMap;
        this.player = game.player.world;
        this.x = x;
        this.y = y;
        this.nailSprite = new AnimatedSprite(Image.createImage("/battle/ground-nail.png"), 49, 16, 100L, 1);
        this.nailSprite.setFrameDelay(30);
        this.rearmTimer.stop();
        this.active = true;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final void setPosition(int x, int y) {
        this.nailSprite.setPosition(x, y);
    }
}
