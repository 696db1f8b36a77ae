/*
 * Shows a key-hint balloon beside the stage door and opens the door when the player brings the
 * matching key. The constructor picks the required key type from the stage number, loads the
 * sprites and places the balloon from the door's world position and facing; stages without a
 * balloon open the door at once. interact then decides, from player distance and the game's held
 * key, whether to open the door or show the hint, and paint draws it only while unopened and
 * visible.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Balloon implements Updatable {
    private int x;
    private int y;
    private Sprite balloonSprite;
    private Sprite keySprite;
    private boolean visible;
    private int balloonType;
    private boolean opened;
    private Game game;
    private Stage player;
    private Door door;
    private int doorX;
    private int doorY;
    private boolean hasBalloon;

    public Balloon(Game gameRef) throws IOException {
        this.game = gameRef;
        this.door = gameRef.door;
        this.player = gameRef.player.world;
        this.hasBalloon = false;
        // Only stages 1, 4 and 6 need key type 2 and get a balloon; every other stage gets -1 and
        // loads no sprites, so paint and setPosition skip them through hasBalloon.
        switch(gameRef.stage) {
            case 1:
                this.balloonType = 2;
                this.hasBalloon = true;
                break;
            case 4:
                this.balloonType = 2;
                this.hasBalloon = true;
                break;
            case 6:
                this.balloonType = 2;
                this.hasBalloon = true;
                break;
            default:
                this.balloonType = -1;
                break;
        }

        if(this.hasBalloon) {
            this.balloonSprite = new Sprite(Image.createImage("/battle/balloon.png"));
            if(this.balloonType == 2 && !gameRef.door.facingLeft) {
                this.balloonSprite.setTransform(Sprite.TRANS_MIRROR);
            }

            this.keySprite = new Sprite(Image.createImage("/battle/balloon-key.png"));
        }

        this.doorX = this.door.worldX;
        // Lifts the balloon above the door: with heightTiles 4, 4 * 11 / 2 = 22, so doorY = worldY
        // - 22 - 19 = worldY - 41.
        this.doorY = this.door.worldY - this.door.heightTiles * 11 / 2 - 19;
        // A left-facing door shifts the anchor 18 pixels left; the sprite itself is mirrored only
        // for a right-facing door.
        if(gameRef.door.facingLeft) {
            this.x = this.doorX - 18;
            this.y = this.doorY;
        } else {
            this.x = this.doorX;
            this.y = this.doorY;
        }

        // Without a balloon there is no key to wait for, so the door opens now (except on stage 2)
        // and opened stops any painting.
        if(this.balloonType != 2) {
            if(gameRef.stage != 2) {
                DebugLog.log("OPEN DOOR");
                gameRef.door.open();
            }

            this.opened = true;
        }

    }

    /**
     * visible is cleared first, so the hint shows only on calls where the player stands within 33
     * pixels horizontally and 50 vertically without the matching key.
     */
    public final void interact() {
        this.visible = false;
        if(Math.abs(this.player.x - this.x) < 33 && Math.abs(this.player.y - this.y) < 50) {
            // With the right key the door opens and the held key is spent by setting it to -1; on
            // stage 2 nothing happens and the key is kept.
            if(this.game.heldKey == this.balloonType) {
                if(this.game.stage != 2) {
                    this.game.door.open();
                    if(this.hasBalloon) {
                        this.game.balloon.opened = true;
                    }

                    this.game.heldKey = -1;
                }
            } else {
                this.visible = true;
            }
        }

    }

    public final void paint(Graphics g) {
        if(!this.opened && this.visible && this.hasBalloon) {
            this.balloonSprite.paint(g);
            if(this.balloonType == 2) {
                this.keySprite.paint(g);
            }
        }

    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    /**
     * Moves only the sprites, in the coordinates the caller passes, while x and y keep the world
     * anchor; the key icon sits 14 pixels down and 6 or 7 pixels right depending on door facing.
     */
    public final void setPosition(int x, int y) {
        if(this.hasBalloon) {
            this.balloonSprite.setPosition(x, y);
            if(this.game.door.facingLeft) {
                this.keySprite.setPosition(x + 7, y + 14);
            } else {
                this.keySprite.setPosition(x + 6, y + 14);
            }

        }
    }
}
