package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GroundNail implements Updatable {
    public AnimatedSprite nailSprite;
    final int[] frameIndicesA = new int[]{0, 2, 3};
    final int[] frameIndicesB = new int[]{3, 2, 1, 0};
    int x;
    private int y;
    boolean active;
    Timer lifetime;
    private TileMap owner;
    Stage track;

    public GroundNail(int x, int y, Game game) throws IOException {
        this.lifetime = new Timer(2000L);
        this.owner = game.tileMap;
        this.track = game.player.world;
        this.x = x;
        this.y = y;
        this.nailSprite = new AnimatedSprite(Image.createImage("/battle/ground-nail.png"), 49, 16, 100L, 1);
        this.nailSprite.setFrameDelay(30);
        this.lifetime.stop();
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
