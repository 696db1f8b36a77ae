/*
 * A ranged goblin that patrols, turns toward a player on its level within 240 pixels and fires
 * arrows along a tile row. updateAi picks state 0, walking, or 1, shooting; updateAnimation ends
 * stuns, turns at ledges and walls, handles falling and launches an arrow on frame 5 of the shot
 * by scanning the brick layer for the first solid tile. update then flies the arrow, plays its
 * landing and tests the player for a hit, and paint shifts the arrow into screen space with the
 * camera. The arrow fields are state shared by these calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GoblinArcher extends Enemy {
    private static final Rect[] HIT_BOXES = new Rect[]{new Rect(15, 21, 15, 37), new Rect(9, 20, 15, 37)};
    /**
     * Set to the zero-padded variant at construction and later reused to hold the property of each
     * tile the arrow scan inspects.
     */
    private String tileType;
    private boolean playerIsLeft;
    private boolean facingLeft;
    private int distanceToPlayer;
    private AnimatedSprite arrowSprite;
    private AnimatedSprite arrowLandingSprite;
    /**
     * Lets only one arrow leave per pass over frame 5; any other frame clears it.
     */
    private boolean hasFired;
    private Timer landingTimer;
    private int[][] collisionGrid;
    private Rect arrowBox;
    public int arrowSpeed;
    /**
     * Counts updates during a landing so the landed arrow sinks one pixel every third update.
     */
    private int landingTicks;
    private int arrowTransform;
    private int roomIndex;
    private int targetRow;
    private int targetX;
    private int arrowX;
    private int arrowY;
    private boolean arrowGoesLeft;
    /**
     * Tile edge in pixels, used to turn arrow positions into brick-layer rows and columns.
     */
    private int tileSize;

    public GoblinArcher(Game game, int id, int variant, int startX, int startY) {
        super(game, new Stage(4, HIT_BOXES), id, variant, 1);
        this.landingTimer = new Timer(1000L);
        this.tileSize = 17;
        this.collisionGrid = this.tileMap.brickLayer;

        // Load failures are printed and construction still continues to resetBattle.
        try {
            if (variant < 10) {
                this.tileType = "0" + variant;
            } else {
                this.tileType = variant + "";
            }

            this.world.sprites = new AnimatedSprite[]{new AnimatedSprite("/battle/goblin-range-walk.png", 37, 58, 125L), new AnimatedSprite("/battle/goblin-range-attack.png", 51, 57, 125L)};
            this.world.mapLoop(0, 0);
            this.world.mapOnce(1, 1, 1);
            this.startX = startX;
            this.startY = startY;
            this.hurtSprite = new AnimatedSprite("/battle/goblin-range-hit.png", 46, 57, 100L, 1);
            this.arrowSprite = new AnimatedSprite(Image.createImage("/battle/arrow.png"), 36, 12, 80L, 1);
            this.arrowLandingSprite = new AnimatedSprite(Image.createImage("/battle/arrow-landing.png"), 38, 13, 80L);
            // The flying arrow stays on frame 4; only its transform changes per shot.
            this.arrowSprite.setFrame(4);
            this.arrowSprite.setVisible(false);
            this.arrowLandingSprite.setVisible(false);
            this.landingTimer.stop();
            // The arrow's hit box has the sprite's size and is moved to the arrow's world position
            // on every update.
            this.arrowBox = new Rect(0, 0, this.arrowSprite.getWidth(), this.arrowSprite.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.resetBattle();
    }

    /**
     * Turning and shooting take separate calls: a goblin facing away only flips this time and can
     * enter state 1 on a later call. While the player is in state 11 a shooting goblin drops back
     * to walking.
     */
    public final void updateAi() {
        this.playerIsLeft = this.game.player.world.getX() < this.getX();
        this.facingLeft = this.world.facing == 0;
        this.distanceToPlayer = Math.abs(this.game.player.getX() - this.getX());
        if(this.game.player.world.state != 11) {
            if(this.world.state == 0 && this.isLevelWithPlayer() && this.distanceToPlayer < 240) {
                if(this.playerIsLeft) {
                    if(!this.facingLeft) {
                        this.flipDirection();
                        return;
                    }

                    if(this.distanceToPlayer < 240) {
                        this.world.setState(1);
                        return;
                    }
                } else {
                    if(this.facingLeft) {
                        this.flipDirection();
                        return;
                    }

                    if(this.distanceToPlayer < 240) {
                        this.world.setState(1);
                        return;
                    }
                }
            } else if(this.world.state == 1 && !this.world.getSprite().isPlaying() && !this.arrowSprite.isVisible()) {
                if(this.playerIsLeft == this.facingLeft && this.isLevelWithPlayer() && this.distanceToPlayer <= 240) {
                    this.world.getSprite().restart();
                    return;
                } else {
                    this.world.setState(0);
                    return;
                }
            }

        } else {
            if(this.world.state == 1) {
                this.world.setState(0);
            }

        }
    }

    public final void update(long deltaTime) {
        super.update(deltaTime);
        // The arrow moves forward only while the landing timer is stopped; once the landing starts
        // it stays at targetX.
        if(!this.landingTimer.isRunning()) {
        if(this.arrowSprite.isVisible()) {
            if(this.arrowGoesLeft) {
                // arrowSpeed is added in both directions, so a positive value slows a leftward
                // arrow and speeds a rightward one; at 0 the arrow moves 5 pixels per update.
                this.arrowX = this.arrowX - 5 + this.arrowSpeed;
                // Reaching or passing the target snaps the arrow to targetX, swaps in the landing
                // sprite and starts the 1000 ms landing timer.
                if(this.arrowX <= this.targetX && !this.landingTimer.isRunning()) {
                    this.landingTimer.start();
                    this.landingTicks = 0;
                    this.arrowX = this.targetX;
                    this.arrowSprite.setVisible(false);
                    this.arrowLandingSprite.setVisible(true);
                }
            } else {
                this.arrowX = this.arrowX + 5 + this.arrowSpeed;
                if(this.arrowX >= this.targetX && !this.landingTimer.isRunning()) {
                    this.landingTimer.start();
                    this.landingTicks = 0;
                    this.arrowX = this.targetX;
                    this.arrowSprite.setVisible(false);
                    this.arrowLandingSprite.setVisible(true);
                }
            }
        }
        } else {

            // The post-increment makes the arrow sink on ticks 0, 3, 6 and so on.
            if(this.landingTicks++ % 3 == 0) {
                ++this.arrowY;
            }

            if(this.landingTimer.tick(deltaTime)) {
                this.arrowSprite.setVisible(false);
                this.arrowLandingSprite.setVisible(false);
            }
        }

        this.arrowBox.x = this.arrowX;
        this.arrowBox.y = this.arrowY;
        // Damage needs a visible flying arrow, an expired player hit flash, overlapping hit boxes
        // and a pixel-level sprite collision; the knockback flag is the opposite of the arrow's
        // direction.
        if(this.arrowSprite.isVisible() && this.game.player.hitFlashTicks <= 0 && this.game.player.world.getHitBox().intersects(this.arrowBox) && this.game.player.world.getSprite().collidesWith(this.arrowSprite, true)) {
            this.game.player.takeDamage(1, !this.arrowGoesLeft);
        }

        // A dying goblin's landing sprite is hidden once no landing is running.
        if(this.dying && !this.landingTimer.isRunning()) {
            this.arrowLandingSprite.setVisible(false);
        }

    }

    public final void updateAnimation(long deltaTime) {
        // A finished stun clears the hit flags and, if health is gone, starts the death timer and
        // out animation and counts the kill.
        if(this.stunTimer.tick(deltaTime)) {
            this.stunTimer.stop();
            this.stunned = false;
            this.wasHit = false;
            if(this.health <= 0) {
                this.dying = true;
                this.deathTimer.start();
                this.outSprite.restart();
                ++this.game.totalGoblinsDead;
            }
        } else {
            if(this.world.state == 0) {
                // On each walk timer tick an unstunned walker turns around when there is no ground
                // 8 pixels ahead or the horizontal move returns 0.
                if(this.walkTimer.tick(deltaTime) && !this.stunned
                        && (!this.hasGroundAhead(8, this.facing) || this.moveHorizontally(this.facing) == 0)) {
                    this.flipDirection();
                }

                this.collided = false;
            }

            // Falling ends when an 8-pixel vertical step returns 0 or less.
            if(this.falling && this.falling && this.applyVerticalMove(8) <= 0) {
                this.falling = false;
            }

            switch(this.world.state) {
                case 1:
                    if(this.world.getSprite().getFrame() != 5) {
                        this.hasFired = false;
                    } else if(!this.hasFired && !this.wasHit && !this.dying) {
                        boolean goesLeft = this.world.facing == 0;
                        int shotX = this.world.x;
                        // The arrow flies 35 pixels below the sprite's top, and targetRow is the
                        // row under that point: world.y 100 gives arrowY 135, 135 / 17 = 7, so row
                        // 8.
                        this.arrowY = this.world.y + 35;
                        this.targetRow = this.arrowY / this.tileSize + 1;
                        this.roomIndex = this.tileMap.currentRoom;
                        this.arrowGoesLeft = goesLeft;
                        // targetX 0 marks that no solid tile has been found yet.
                        this.targetX = 0;
                        this.landingTimer.stop();
                        // If the row lies past the brick layer no arrow appears, but hasFired is
                        // still set so the frame does not retry.
                        if(this.targetRow < this.collisionGrid.length) {
                            // the arrow stops at the first solid tile in its row, or at the room edge
                            if(goesLeft) {
                                this.arrowX = shotX;
                                this.arrowTransform = AnimatedSprite.TRANS_MIRROR;

                                // The scan starts one column left of the shooter and stops at the
                                // room's left edge; a solid tile puts the target at its right
                                // edge. Example: shotX 200 starts at column 10, and a solid tile
                                // in column 7 gives targetX 7 * 17 + 17 = 136.
                                for(int col = shotX / this.tileSize - 1; col >= 0 && col * this.tileSize >= this.tileMap.rooms[this.roomIndex].left && col < this.collisionGrid[this.targetRow].length; --col) {
                                    if(this.collisionGrid[this.targetRow][col] != 0) {
                                        this.tileType = this.tileMap.tileProperty(this.collisionGrid[this.targetRow][col]);
                                        if(this.tileType != null && this.tileType.equals("solid")) {
                                            this.targetX = col * this.tileSize + this.tileSize;
                                            break;
                                        }
                                    }
                                }

                                if(this.targetX == 0) {
                                    this.targetX = this.tileMap.rooms[this.roomIndex].left;
                                }
                            } else {
                                // A rightward arrow starts three tiles, 51 pixels, ahead of the
                                // shooter.
                                this.arrowX = shotX + this.tileSize * 3;
                                this.arrowTransform = AnimatedSprite.TRANS_NONE;

                                for(int col = shotX / this.tileSize + 1; col < this.tileMap.columns && col * this.tileSize < this.tileMap.rooms[this.tileMap.currentRoom].right; ++col) {
                                    if(this.collisionGrid[this.targetRow][col] != 0) {
                                        this.tileType = this.tileMap.tileProperty(this.collisionGrid[this.targetRow][col]);
                                        if(this.tileType != null && this.tileType.equals("solid")) {
                                            // The target stops two tiles before the solid column:
                                            // shotX 200 scans from column 12, and a solid tile in
                                            // column 15 gives targetX 13 * 17 = 221. With no hit
                                            // the arrow stops 51 pixels short of the room's right
                                            // edge.
                                            this.targetX = (col - 2) * this.tileSize;
                                            break;
                                        }
                                    }
                                }

                                if(this.targetX == 0) {
                                    this.targetX = this.tileMap.rooms[this.roomIndex].right - this.tileSize * 3;
                                }
                            }

                            // The landing sprite gets the same transform so it points the way the
                            // arrow flew.
                            this.arrowSprite.setTransform(this.arrowTransform);
                            this.arrowLandingSprite.setTransform(this.arrowTransform);
                            this.arrowSprite.setVisible(true);
                            this.arrowLandingSprite.setVisible(false);
                        }

                        this.hasFired = true;
                    }
                    break;
                default:
                    break;
            }
        }

        this.world.update(deltaTime);
    }

    public final void resetBattle() {
        super.resetBattle();
        this.facingLeft = false;
        this.playerIsLeft = false;
        this.world.setState(0);
        this.world.setFacing(1);
        this.world.x = this.startX;
        // startY is the goblin's foot line; the sprite's top is placed one sprite height above it.
        this.world.y = this.startY - this.world.getSprite().getHeight();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        // Both arrow sprites share the arrow's world position, shifted by the camera into screen
        // coordinates.
        this.arrowSprite.setPosition(this.arrowX - this.game.camera.getX(), this.arrowY - this.game.camera.getY());
        this.arrowLandingSprite.setPosition(this.arrowX - this.game.camera.getX(), this.arrowY - this.game.camera.getY());
        this.arrowSprite.paint(g);
        this.arrowLandingSprite.paint(g);
    }
}
