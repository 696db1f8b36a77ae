package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GoblinArcher extends Enemy {
    private static final Rect[] HIT_BOXES = new Rect[]{new Rect(15, 21, 15, 37), new Rect(9, 20, 15, 37)};
    private String tileKey;
    private boolean playerIsLeft;
    private boolean playerFacingAway;
    private int distanceToPlayer;
    private AnimatedSprite arrowSprite;
    private AnimatedSprite arrowLandingSprite;
    private boolean hasFired;
    private Timer fireCooldown;
    private TileMap tileMap2;
    private int[][] collisionGrid;
    private Rect hitBox3;
    public int arrowSpeed;
    private int fireFrameCount;
    private int arrowTransform;
    private int targetColumn;
    private int targetRow;
    private int targetX;
    private int arrowX;
    private int arrowY;
    private boolean arrowGoesLeft;
    private int tileSize;

    public GoblinArcher(Game game, int goblinX, int goblinY, int startX, int startY) {
        super(game, new Stage(4, HIT_BOXES), goblinX, goblinY, 1);
        new Timer(5500L);
        new Rect(13, 11, 16, 34);
        new Rect(15, 21, 15, 37);
        this.fireCooldown = new Timer(1000L);
        this.tileSize = 17;
        this.tileMap2 = this.game.tileMap;
        this.collisionGrid = this.tileMap2.grid;

        try {
            if (goblinY < 10) {
                this.tileKey = "0" + goblinY;
            } else {
                this.tileKey = goblinY + "";
            }

            this.stage.animations = new AnimatedSprite[]{new AnimatedSprite("/battle/goblin-range-walk.png", 37, 58, 125L), new AnimatedSprite("/battle/goblin-range-attack.png", 51, 57, 125L)};
            this.stage.setPosition(0, 0);
            this.stage.configure(1, 1, 1);
            this.startX = startX;
            this.startY = startY;
            this.effectSprite = new AnimatedSprite("/battle/goblin-range-hit.png", 46, 57, 100L, 1);
            this.arrowSprite = new AnimatedSprite(Image.createImage("/battle/arrow.png"), 36, 12, 80L, 1);
            this.arrowLandingSprite = new AnimatedSprite(Image.createImage("/battle/arrow-landing.png"), 38, 13, 80L);
            this.arrowSprite.setFrame(4);
            this.arrowSprite.setVisible(false);
            this.arrowLandingSprite.setVisible(false);
            this.fireCooldown.stop();
            this.hitBox3 = new Rect(0, 0, this.arrowSprite.getWidth(), this.arrowSprite.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.resetBattle();
    }

    public final void updateAi() {
        this.playerIsLeft = this.game.playerStats.stage.getX() < this.getX2();
        this.playerFacingAway = this.stage.direction == 0;
        this.distanceToPlayer = Math.abs(this.game.playerStats.getX() - this.getX2());
        if(this.game.playerStats.stage.state != 11) {
            if(this.stage.state == 0 && this.isOnGround() && this.distanceToPlayer < 240) {
                if(this.playerIsLeft) {
                    if(!this.playerFacingAway) {
                        this.flipDirection();
                        return;
                    }

                    if(this.distanceToPlayer < 240) {
                        this.stage.setState(1);
                        return;
                    }
                } else {
                    if(this.playerFacingAway) {
                        this.flipDirection();
                        return;
                    }

                    if(this.distanceToPlayer < 240) {
                        this.stage.setState(1);
                        return;
                    }
                }
            } else if(this.stage.state == 1 && !this.stage.getAnimation().isActive() && !this.arrowSprite.isVisible()) {
                if(this.playerIsLeft == this.playerFacingAway && this.isOnGround() && this.distanceToPlayer <= 240) {
                    this.stage.getAnimation().restart();
                    return;
                } else {
                    this.stage.setState(0);
                    return;
                }
            }

        } else {
            if(this.stage.state == 1) {
                this.stage.setState(0);
            }

        }
    }

    public final void update(long deltaTime) {
        super.update(deltaTime);
        if(!this.fireCooldown.isActive()) {
        if(this.arrowSprite.isVisible()) {
            if(this.arrowGoesLeft) {
                this.arrowX = this.arrowX - 5 + this.arrowSpeed;
                if(this.arrowX <= this.targetX && !this.fireCooldown.isActive()) {
                    this.fireCooldown.start();
                    this.fireFrameCount = 0;
                    this.arrowX = this.targetX;
                    this.arrowSprite.setVisible(false);
                    this.arrowLandingSprite.setVisible(true);
                }
            } else {
                this.arrowX = this.arrowX + 5 + this.arrowSpeed;
                if(this.arrowX >= this.targetX && !this.fireCooldown.isActive()) {
                    this.fireCooldown.start();
                    this.fireFrameCount = 0;
                    this.arrowX = this.targetX;
                    this.arrowSprite.setVisible(false);
                    this.arrowLandingSprite.setVisible(true);
                }
            }
        }
        } else {

            if(this.fireFrameCount++ % 3 == 0) {
                ++this.arrowY;
            }

            if(this.fireCooldown.update(deltaTime)) {
                this.arrowSprite.setVisible(false);
                this.arrowLandingSprite.setVisible(false);
            }
        }

        this.hitBox3.left = this.arrowX;
        this.hitBox3.top = this.arrowY;
        if(this.arrowSprite.isVisible() && this.game.playerStats.hurtTimer <= 0 && this.game.playerStats.stage.getHitArea().intersects(this.hitBox3) && this.game.playerStats.stage.getAnimation().collidesWith(this.arrowSprite, true)) {
            this.game.playerStats.hit(1, !this.arrowGoesLeft);
        }

        if(this.dying && !this.fireCooldown.isActive()) {
            this.arrowLandingSprite.setVisible(false);
        }

    }

    public final void updateAnimation(long deltaTime) {
        if(this.attackTimer.update(deltaTime)) {
            this.attackTimer.stop();
            this.attacking = false;
            this.hurt = false;
            if(this.health <= 0) {
                this.dying = true;
                this.deathTimer.start();
                this.airborne.restart();
                ++this.game.killCount;
            }
        } else {
            if(this.stage.state == 0) {
                if(this.attackDelay.update(deltaTime) && !this.attacking
                        && (!this.isTileBlocked(8, this.facing) || this.getTileType(this.facing) == 0)) {
                    this.flipDirection();
                }

                this.collided = false;
            }

            if(this.dirty && this.dirty && this.takeHit(8) <= 0) {
                this.dirty = false;
            }

            switch(this.stage.state) {
                case 1:
                    if(this.stage.getAnimation().getFrame() != 5) {
                        this.hasFired = false;
                    } else if(!this.hasFired && !this.hurt && !this.dying) {
                        boolean goesLeft = this.stage.direction == 0;
                        int shotX = this.stage.x;
                        int shotY = this.stage.y;
                        this.arrowY = shotY + 35;
                        this.targetRow = this.arrowY / this.tileSize + 1;
                        this.targetColumn = this.tileMap2.currentRoom;
                        this.arrowGoesLeft = goesLeft;
                        this.targetX = 0;
                        this.fireCooldown.stop();
                        if(this.targetRow < this.collisionGrid.length) {
                            // the arrow stops at the first solid tile in its row, or at the room edge
                            if(goesLeft) {
                                this.arrowX = shotX;
                                this.arrowTransform = 2;

                                for(int col = shotX / this.tileSize - 1; col >= 0 && col * this.tileSize >= this.tileMap2.rooms[this.targetColumn].left && col < this.collisionGrid[this.targetRow].length; --col) {
                                    if(this.collisionGrid[this.targetRow][col] != 0) {
                                        this.tileKey = this.tileMap2.getTileName(this.collisionGrid[this.targetRow][col]);
                                        if(this.tileKey != null && this.tileKey.equals("solid")) {
                                            this.targetX = col * this.tileSize + this.tileSize;
                                            break;
                                        }
                                    }
                                }

                                if(this.targetX == 0) {
                                    this.targetX = this.tileMap2.rooms[this.targetColumn].left;
                                }
                            } else {
                                this.arrowX = shotX + this.tileSize * 3;
                                this.arrowTransform = 0;

                                for(int col = shotX / this.tileSize + 1; col < this.tileMap2.columns && col * this.tileSize < this.tileMap2.rooms[this.tileMap2.currentRoom].right; ++col) {
                                    if(this.collisionGrid[this.targetRow][col] != 0) {
                                        this.tileKey = this.tileMap2.getTileName(this.collisionGrid[this.targetRow][col]);
                                        if(this.tileKey != null && this.tileKey.equals("solid")) {
                                            this.targetX = (col - 2) * this.tileSize;
                                            break;
                                        }
                                    }
                                }

                                if(this.targetX == 0) {
                                    this.targetX = this.tileMap2.rooms[this.targetColumn].right - this.tileSize * 3;
                                }
                            }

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

        this.stage.update(deltaTime);
    }

    public final void resetBattle() {
        super.resetBattle();
        this.playerFacingAway = false;
        this.playerIsLeft = false;
        this.stage.setState(0);
        this.stage.setDirection(1);
        this.stage.x = this.startX;
        this.stage.y = this.startY - this.stage.getAnimation().getHeight();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        this.arrowSprite.setPosition(this.arrowX - this.game.camera.getX(), this.arrowY - this.game.camera.getY());
        this.arrowLandingSprite.setPosition(this.arrowX - this.game.camera.getX(), this.arrowY - this.game.camera.getY());
        this.arrowSprite.paint(g);
        this.arrowLandingSprite.paint(g);
    }
}
