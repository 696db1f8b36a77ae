/*
 * Runs a boss fight: a boss that cycles through attack, jump and collapse states, five helper
 * minions it releases, a shockwave that crosses a fixed span of the level, and an exploding death
 * that ends in loot drops. Each frame, update advances the minions, the timers, the current
 * state's movement and then the shockwave, and paint draws the boss or its explosion, the
 * overlays, the minions and the pickup. The boss loses health only while collapsed (state 2); hits
 * taken while standing add to hitCounter until a threshold knocks it down. The caller builds it
 * with create, calls startEntrance to start attacking, and uses stop and reset to pause or restart
 * the fight.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BossEnemy extends Enemy2 {
    /**
     * Shared game context, used for the player, tile map, HUD, camera shake and the end-of-fight
     * hooks.
     */
    private Game game;
    private Camera camera;
    /**
     * Five minions that start inactive (dying set to true) and are brought back two at a time each
     * time the boss is knocked down.
     */
    private Minion[] minions;
    /**
     * World position of the shockwave; it is set when the attack fires and moves 8 units per
     * update.
     */
    private int attackX;
    private int attackY;
    /**
     * Y at which the boss died; the death fall bounces up from here and ends when it gets back to
     * it.
     */
    private int deathGroundY;
    /**
     * Loot drops so far after death; the seventh drop also spawns the max-HP pickup and ends the
     * drops.
     */
    private int spawnCount = 0;
    /**
     * Vertical step for the death fall; it starts at -10 and grows by 1 per update.
     */
    private int fallSpeed;
    private Sprite hitSprite;
    private Sprite faceDirectionSprite;
    /**
     * Frame sequences for the jump sprite: riseFrames plays while leaving the ground and
     * fallFrames plays on landing.
     */
    private static int[] riseFrames = {0, 1, 2};
    private static int[] fallFrames = {3, 4, 5};
    /**
     * Each tick that returns true lets the boss attack, but only when it is standing (state 0 or
     * 6).
     */
    private final Timer attackTimer = new Timer(5000L);
    /**
     * Checked only on updates where the attack timer did not fire, and it also needs a standing
     * state.
     */
    private final Timer jumpTimer = new Timer(7200L);
    /**
     * Paces the loot drops after death; it stays stopped until the explosion chain finishes.
     */
    private final Timer spawnTimer = new Timer(600L);
    /**
     * Limits how long the boss stays collapsed before it stands up again.
     */
    private final Timer collapseTimer = new Timer(5000L);
    /**
     * A 40 by 21 damage box in world coordinates that is moved onto the shockwave's leading part
     * every update.
     */
    private Rect attackHitBox = new Rect(0, 0, 40, 21);
    private MaxHpPickup pickup;
    private AnimatedSprite attackEffect;
    private AnimatedSprite attackImpactEffect;
    private AnimatedSprite outEffect;
    /**
     * True when the shockwave travels toward smaller x; this picks its stopping wall and its
     * hit-box offset.
     */
    private boolean attackMovingLeft;
    /**
     * Counts finished explosion animations during the death sequence; steps 4, 11, 12 and 13
     * trigger later stages.
     */
    private int explosionStep;
    private int explosionX;
    private int explosionY;
    private Image holoImage;
    private boolean showFaceDirection;
    /**
     * Damage taken while standing since the last collapse; it is compared against 8 above 10
     * health and against 5 at or below.
     */
    private int hitCounter;
    private boolean holoRising;
    private boolean rising;
    private boolean exploding;
    /**
     * Pixels the holo image has risen, from 0 up to 30.
     */
    private int holoOffset = 0;
    private int holoTick;

    /**
     * Private: instances come from create, which builds the seven-state sprite set first.
     */
    private BossEnemy(Stage actor, TileMap level, int[][] blockRows, int[][] edgeRows, Game game) {
        super(actor, level, blockRows, edgeRows);
        this.game = game;
        this.camera = game.camera;

        // Any IOException while loading images is printed and construction goes on, so health and
        // the timer setup below still run.
        try {
            this.pickup = new MaxHpPickup();
            this.pickup.init(game);
            this.holoImage = Image.createImage("/battle/boss1/holo.png");
            this.outEffect = new AnimatedSprite(Image.createImage("/battle/enemies-out.png"), 96, 61, 200L, 1);
            this.outEffect.stop();
            this.minions = new Minion[5];
            // All minions stand on the same ground line, y 255, which is also where create places
            // the boss's feet.
            this.minions[0] = new Minion(game, 1001, -1, 2329, 255);
            this.minions[1] = new Minion(game, 1003, -1, 2414, 255);
            this.minions[2] = new Minion(game, 1003, -1, 2669, 255);
            this.minions[3] = new Minion(game, 1002, -1, 2499, 255);
            this.minions[4] = new Minion(game, 1000, -1, 2159, 255);

            // Minions chase the player and start inactive, so applyDamage, damageAll and
            // getAliveMinions skip them until the boss releases them.
            for (int i = this.minions.length - 1; i >= 0; --i) {
                this.minions[i].target = game.player.world;
                this.minions[i].dying = true;
            }

            this.faceDirectionSprite = new Sprite(Image.createImage("/battle/boss1/face-direction.png"));
            this.hitSprite = new Sprite(Image.createImage("/battle/boss1/hitted.png"));
            this.attackEffect = new AnimatedSprite("/battle/boss1/effect-attack.png", 136, 74, 100L);
            this.attackImpactEffect = new AnimatedSprite("/battle/boss1/effect-attack-2.png", 118, 87, 100L, 1);
            this.attackEffect.stop();
            this.attackImpactEffect.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Thirty health points with the 10-point line marking the hurt phase, which uses the
        // stand-by-hurt state 6 and a lower knockdown threshold of 5.
        this.health = 30;
        // The attack and jump timers stay idle until startEntrance, and the spawn timer stays idle
        // until the death explosions finish.
        this.attackTimer.stop();
        this.jumpTimer.stop();
        this.spawnTimer.stop();
    }

    // States: 0 stand-by, 1 to-collapse, 2 collapsed, 3 attack, 4 jump, 5 dying, 6 stand-by while hurt
    public static BossEnemy create(Game game) {
        // One hit box per state, indexed like the sprites below: stand-by, to-collapse, collapse,
        // attack, jump, dead, stand-by-hurt.
        Rect[] hitBoxes = new Rect[]{
                new Rect(13, 37, 60, 60),
                new Rect(27, 34, 60, 60),
                new Rect(14, 29, 60, 60),
                new Rect(37, 46, 60, 60),
                new Rect(27, 80, 60, 60),
                new Rect(14, 26, 60, 60),
                new Rect(15, 29, 60, 60)};
        Stage actor = new Stage(7, hitBoxes);
        actor.sprites = new AnimatedSprite[]{
                new AnimatedSprite("/battle/boss1/stand-by.png", 90, 98, 200L),
                new AnimatedSprite("/battle/boss1/to-collapse.png", 105, 94, 150L),
                new AnimatedSprite("/battle/boss1/collapse.png", 95, 90, 300L),
                new AnimatedSprite("/battle/boss1/attack.png", 176, 106, 100L),
                new AnimatedSprite("/battle/boss1/jump.png", 122, 141, 100L),
                new AnimatedSprite("/battle/boss1/dead.png", 109, 86, 100L),
                new AnimatedSprite("/battle/boss1/stand-by-hurt.png", 86, 90, 350L)};
        // States 0, 1, 2 and 6 loop their own sheets, attack and jump play a set sequence once,
        // and death shows only frame 0.
        actor.mapLoop(0, 0);
        actor.mapLoop(1, 1);
        actor.mapLoop(2, 2);
        // In the attack sequence, index 5 (the first raw frame 3) is where update launches the
        // shockwave.
        actor.defineAnimation(3, 3, new int[]{0, 1, 2, 2, 2, 3, 4, 4, 4, 4}, 1);
        actor.defineAnimation(4, 4, new int[]{0, 1, 2}, 1);
        actor.defineAnimation(5, 5, new int[]{0});
        actor.mapLoop(6, 6);
        actor.setState(0);
        actor.setFacing(0);
        // The sprite's bottom rests on y 255; for the 98-pixel stand-by sheet the top-left y is
        // 157.
        actor.setPosition(2448, 255 - actor.getSprite().getHeight());
        return new BossEnemy(actor, game.tileMap, game.tileMap.solidColumns, game.tileMap.blockingColumns, game);
    }

    /**
     * Per frame: minions, attack or jump triggers, loot drops, collapse recovery, state behaviour,
     * turning toward the player, then the shockwave and its damage.
     */
    public final void update(long time) {
        if (this.disabled) {
            return;
        }

        for (int i = this.minions.length - 1; i >= 0; --i) {
            this.minions[i].update(time);
            this.camera.track(this.minions[i]);
            // Contact damage of 1, skipped while the player is still flashing from an earlier hit;
            // the knockback direction comes from the minion's facing.
            if (this.minions[i].collided && this.game.player.hitFlashTicks <= 0) {
                this.game.player.takeDamage(1, this.minions[i].world.facing == 1);
                this.minions[i].collided = false;
            }

            // Inactive minions have their death timer held, so they stay in their inactive state.
            if (this.minions[i].dying) {
                this.minions[i].deathTimer.stop();
            }
        }

        // The attack timer takes priority: if it fires, the jump timer is not ticked on that
        // update.
        if (this.attackTimer.tick(time)) {
            if (this.world.state == 0 || this.world.state == 6) {
                this.world.setState(3);
            }
        } else if (this.jumpTimer.tick(time) && (this.world.state == 0 || this.world.state == 6)) {
            this.world.setState(4);
            // The jump sheet plays riseFrames once; the climb starts when it stops playing.
            this.world.getSprite().setLoopCount(1);
            this.world.getSprite().setFrameSequence(riseFrames);
            this.rising = true;
        }

        if (this.spawnTimer.tick(time)) {
            // Drops come from the boss's bottom centre with a random kind from 0 to 5; the coin
            // booster adds a second drop of the same kind.
            int kind = Game.random.nextInt(6);
            int x = this.world.x + this.world.getSprite().getWidth() / 2;
            int y = this.world.y + this.world.getSprite().getHeight();
            if (this.game.saveData.coinBoosterBought) {
                spawnLoot(kind, this.game, x, y);
            }

            spawnLoot(kind, this.game, x, y);
            ++this.spawnCount;
            if (this.spawnCount >= 7) {
                // The max-HP pickup appears 32 units above the drop point and is given (0, -9) as
                // its last two spawn arguments.
                this.pickup.spawn(x, y - 32, 0, -9);
                this.spawnTimer.stop();
            }
        }

        if (this.outEffect.isPlaying()) {
            this.outEffect.update(time);
        }

        // If the boss is still collapsed when this fires, it stands back up with hitCounter
        // cleared; the timer is stopped either way, so it fires once per collapse.
        if (this.collapseTimer.tick(time)) {
            if (this.world.state == 2) {
                this.hitCounter = 0;
                if (this.health <= 10) {
                    this.world.setState(6);
                } else {
                    this.world.setState(0);
                }
            }

            this.collapseTimer.stop();
        }

        // Turning toward the player only happens in the standing states; every other state runs
        // its own branch.
        if (this.world.state != 0 && this.world.state != 6) {
            if (this.world.state == 3) {
                // When the attack animation ends, the boss returns to the stand-by state that
                // matches its health phase.
                if (!this.world.getSprite().isPlaying()) {
                    if (this.health <= 10) {
                        this.world.setState(6);
                    } else {
                        this.world.setState(0);
                    }
                } else if (this.world.getSprite().getFrame() == 5 && !this.attackEffect.isPlaying()) {
                    if (this.world.facing == 1) {
                        // Facing right, the wave starts 23 units in from the boss's left edge;
                        // facing left it starts at the edge and is mirrored. Both start 40 units
                        // below the boss's top.
                        this.attackX = this.world.x + 23;
                        this.attackY = this.world.y + 40;
                        this.attackEffect.setTransform(Sprite.TRANS_NONE);
                        this.attackMovingLeft = false;
                    } else {
                        this.attackX = this.world.x;
                        this.attackY = this.world.y + 40;
                        this.attackEffect.setTransform(Sprite.TRANS_MIRROR);
                        this.attackMovingLeft = true;
                    }

                    this.attackEffect.restart();
                    // Camera shake for the attack and the landing happens only from room 3 on.
                    if (this.game.tileMap.currentRoom >= 3) {
                        this.camera.shake(600L);
                    }
                }
            } else if (this.world.state == 4) {
                // The jump sheet is stopped between phases: rise frames play, the boss climbs
                // off-screen, then falls, and the fall sheet plays once on landing.
                if (!this.world.getSprite().isPlaying()) {
                    this.showFaceDirection = false;
                    if (this.rising) {
                        // Climbs 30 per update until y is below -500, then switches to the fall
                        // frames, stopped, and starts falling.
                        this.world.y -= 30;
                        if (this.world.y + 500 < 0) {
                            this.world.getSprite().setFrameSequence(fallFrames);
                            this.world.getSprite().setLoopCount(1);
                            this.world.getSprite().stop();
                            this.rising = false;
                        }
                    } else {
                        // In room 4, while the fall passes y -450 to -410 (a 40-unit window, so
                        // one 30-unit step always lands in it), the boss lines up 20 units left of
                        // the player.
                        if (this.world.y >= -450 && this.world.y < -410 && this.game.tileMap.currentRoom == 4) {
                            this.world.x = this.game.player.world.x - 20;
                        }

                        // The face-direction marker shows while the boss is high above, y from
                        // -430 to -100, and showFaceDirection is cleared again on the next update.
                        if (this.world.y >= -430 && this.world.y < -100) {
                            this.showFaceDirection = true;
                        }

                        // y 114 is the ground for the 141-pixel jump sheet (255 - 141); the fall
                        // moves 30 per update and is clamped there.
                        if (this.world.y < 114) {
                            this.world.y += 30;
                            // Falling onto the player costs 2 health, pushed away from the boss's
                            // side.
                            if (this.world.getSprite().collidesWith(this.game.player.world.getSprite(), true) && this.game.player.hitFlashTicks <= 0) {
                                this.game.player.takeDamage(2, this.world.x < this.game.player.world.x);
                            }

                            if (this.world.y >= 114) {
                                this.world.y = 114;
                                // Restarting plays the fall frames once as the landing; when they
                                // end, y equals 114 and the branches below pick the next state.
                                this.world.getSprite().restart();
                                if (this.game.tileMap.currentRoom >= 3) {
                                    this.camera.shake(200L);
                                }
                            }
                        } else if (this.health > 10 && this.hitCounter >= 8 || this.health <= 10 && this.hitCounter >= 5) {
                            this.world.setState(2);
                            this.collapseTimer.start();
                        } else if (this.health <= 10) {
                            this.world.setState(6);
                        } else {
                            this.world.setState(0);
                        }
                    }
                } else if (this.rising && this.world.getSprite().getFrame() == 2) {
                    this.world.y -= 20;
                }
            } else if (this.world.state == 5 && this.world.getSprite().isPlaying()) {
                if (this.world.facing == 0) {
                    this.world.x++;
                } else {
                    this.world.x--;
                }

                this.world.y += this.fallSpeed;
                ++this.fallSpeed;
                if (this.world.y >= this.deathGroundY) {
                    this.world.y = this.deathGroundY;
                    // Holds the dead sheet on raw frame 1; reset restores the death sequence to
                    // {0}.
                    this.world.getSprite().setFrameSequence(new int[]{1});
                    this.world.getSprite().setFrame(0);
                    this.world.getSprite().stop();

                    for (int i = this.minions.length - 1; i >= 0; --i) {
                        this.minions[i].freeze();
                    }

                    // Freezing the minions and setting bossDead marks the fight over; the
                    // explosion chain is started separately through startDeathSequence.
                    this.game.hud.endCombo();
                    this.game.bossDead = true;
                }
            }
        } else if (this.world.x < this.game.player.world.x) {
            if (this.world.facing == 0) {
                this.world.setFacing(1);
            }
        } else if (this.world.x > this.game.player.world.x && this.world.facing == 1) {
            this.world.setFacing(0);
        }

        // The base update runs after the state logic, so position changes above are applied before
        // the sprite updates.
        super.update(time);
        this.camera.track(this.world);
        this.world.update(time);
        this.pickup.update(time);
        // The shockwave moves 8 per update and stops at x 2080 going left or 2600 going right,
        // where the impact effect plays 15 units higher with a short shake.
        if (this.attackEffect.isPlaying()) {
            if (this.attackMovingLeft) {
                this.attackX -= 8;
                if (this.attackX <= 2080) {
                    this.attackImpactEffect.restart();
                    this.attackImpactEffect.setTransform(Sprite.TRANS_MIRROR);
                    this.attackX = 2080;
                    this.attackY -= 15;
                    this.attackEffect.stop();
                    this.game.camera.shake(100L);
                }
            } else {
                this.attackX += 8;
                if (this.attackX >= 2600) {
                    this.attackEffect.stop();
                    this.attackImpactEffect.restart();
                    this.attackImpactEffect.setTransform(Sprite.TRANS_NONE);
                    this.attackX = 2600;
                    this.attackY -= 15;
                    this.attackEffect.stop();
                    this.game.camera.shake(100L);
                }
            }

            // The effect is placed in screen coordinates; the hit box below adds the camera back
            // to get world coordinates.
            this.attackEffect.setPosition(this.attackX - this.camera.getX(), this.attackY - this.camera.getY());
            // A right-moving wave puts its damage box 48 units into the sprite and a left-moving
            // one at its left edge; 22 drops the box to the wave's body.
            this.attackHitBox.x = this.attackEffect.getX() + (this.attackMovingLeft ? 0 : 48) + this.camera.getX();
            this.attackHitBox.y = this.attackEffect.getY() + 22 + this.camera.getY();
            // Damage needs the box to overlap the player's hit box, a pixel-level overlap, and no
            // active hit flash.
            if (this.attackHitBox.intersects(this.game.player.world.getHitBox())
                    && this.attackEffect.collidesWith(this.game.player.world.getSprite(), true)
                    && this.game.player.hitFlashTicks <= 0) {
                this.game.player.takeDamage(1, this.attackX < this.game.player.world.x);
            }
        }

        if (this.attackImpactEffect.isPlaying()) {
            // The impact effect is drawn 7 units left of where the wave stopped.
            this.attackImpactEffect.setPosition(this.attackX - this.camera.getX() - 7, this.attackY - this.camera.getY());
        }

        this.attackEffect.update(time);
        this.attackImpactEffect.update(time);
    }

    /**
     * Draws the boss or its death visuals, then overlays, shockwave, impact, minions and pickup.
     * The explosion sequence is advanced here, so it moves at the paint rate.
     */
    public final void paint(Graphics graphics) {
        super.paint(graphics);
        // While hurt, the hit sheet is drawn in place of the boss sprite, mirrored to match facing
        // and offset by (-15, -33).
        if (this.hurt) {
            if (this.world.facing == 0) {
                this.hitSprite.setTransform(Sprite.TRANS_MIRROR);
            } else {
                this.hitSprite.setTransform(Sprite.TRANS_NONE);
            }

            this.hitSprite.setPosition(this.world.getSprite().getX() + this.world.getOffsetX() - 15, this.world.getSprite().getY() + this.world.getOffsetY() - 33);
            this.hitSprite.paint(graphics);
        } else {
            // Each time one explosion finishes, the next is placed at random within ±25 of the
            // boss's centre (shifted 27 left) and -20 to +19 around y + 10.
            if (this.exploding && !this.outEffect.isPlaying()) {
                ++this.explosionStep;
                int offsetX = Game.random.nextInt(50) - 25;
                this.explosionX = this.world.x + this.world.getSprite().getWidth() / 2 - 27 + offsetX;
                int offsetY = Game.random.nextInt(40) - 20;
                this.explosionY = this.world.y + offsetY + 10;
                // At step 4 the explosions slow to 200 ms frames, the camera shakes for a long
                // time and the screen flashes white.
                if (this.explosionStep == 4) {
                    this.outEffect.setFrameDelay(200);
                    this.game.camera.shake(100000L);
                    this.game.startWhiteFlash();
                }

                if (this.explosionStep == 11) {
                    this.game.finishBossDeath();
                }

                // At step 13 the explosions stop, the clock and loot drops start, the minions are
                // revived and given 1000 damage, and the effect layer fades.
                if (this.explosionStep >= 13) {
                    this.holoRising = true;
                    this.exploding = false;
                    this.game.clock.start();
                    this.spawnTimer.start();

                    for (int i = this.minions.length - 1; i >= 0; --i) {
                        this.minions[i].unfreeze();
                        this.minions[i].takeHit(1000);
                    }

                    this.game.effectLayer.fadeOut();
                } else {
                    this.outEffect.restart();
                }
            }

            // The holo image slowly rises once the explosion is over
            if (this.holoRising && this.holoOffset < 30) {
                // Anchor 3 is Graphics.HCENTER | Graphics.VCENTER, so the holo is centred 40 units
                // below the boss's top, minus the rise offset.
                graphics.drawImage(this.holoImage, this.world.x + this.world.getSprite().getWidth() / 2 - this.camera.getX(), this.world.y - this.camera.getY() + 40 - this.holoOffset, 3);
                ++this.holoTick;
                // Rises 1 pixel every 5 paints; at 30 the condition above fails and the holo is no
                // longer drawn.
                if (this.holoTick % 5 == 0) {
                    this.holoTick = 0;
                    if (this.holoOffset < 30) {
                        ++this.holoOffset;
                    }
                }
            }

            // From step 11 until the rise starts, the holo is drawn in place of the boss.
            if (!this.holoRising && this.explosionStep >= 11) {
                graphics.drawImage(this.holoImage, this.world.x + this.world.getSprite().getWidth() / 2 - this.camera.getX(), this.world.y - this.camera.getY() + 40 - this.holoOffset, 3);
            } else if (!this.holoRising) {
                this.world.paint(graphics);
            }

            // Explosions draw only through step 11; paintEffects uses the same limit.
            if (this.outEffect.isPlaying() && this.explosionStep < 12) {
                this.outEffect.setPosition(this.explosionX - this.camera.getX(), this.explosionY - this.camera.getY());
                this.outEffect.paint(graphics);
            }
        }

        if (this.showFaceDirection) {
            // The marker is pinned near the top of the screen (y 1), above the boss's horizontal
            // position.
            this.faceDirectionSprite.setPosition(this.world.getSprite().getX() + 22, 1);
            this.faceDirectionSprite.paint(graphics);
        }

        if (this.attackEffect.isPlaying()) {
            this.attackEffect.paint(graphics);
        }

        if (this.attackImpactEffect.isPlaying()) {
            this.attackImpactEffect.paint(graphics);
        }

        for (int i = this.minions.length - 1; i >= 0; --i) {
            this.minions[i].paint(graphics);
        }

        this.pickup.paint(graphics);
    }

    /**
     * Draws the current explosion frame again at its last set position, with the same step limit
     * paint uses.
     */
    public final void paintEffects(Graphics graphics) {
        if (this.outEffect.isPlaying() && this.explosionStep < 12) {
            this.outEffect.paint(graphics);
        }

    }

    /**
     * Starts the attack and jump cycles; until this is called the boss just stands and turns
     * toward the player.
     */
    public final void startEntrance() {
        this.attackTimer.start();
        this.jumpTimer.start();
    }

    /**
     * Pauses every timer and effect the boss owns, along with all minions.
     */
    public final void stop() {
        super.stop();

        for (int i = this.minions.length - 1; i >= 0; --i) {
            this.minions[i].pauseAll();
        }

        this.collapseTimer.pause();
        this.attackEffect.pause();
        this.attackImpactEffect.pause();
        this.outEffect.pause();
        this.pickup.pause();
        this.attackTimer.pause();
        this.jumpTimer.pause();
        this.spawnTimer.pause();
    }

    /**
     * Returns the fight to its opening setup: full health, stand-by at the starting spot, timers
     * idle, death and holo progress cleared, minions inactive again.
     */
    public final void reset() {
        this.collapseTimer.reset();
        this.attackEffect.resume();
        this.attackImpactEffect.resume();
        this.outEffect.resume();
        this.pickup.resume();
        this.attackTimer.stop();
        this.jumpTimer.stop();
        this.spawnTimer.stop();
        this.holoRising = false;
        this.exploding = false;
        this.holoTick = 0;
        this.explosionStep = 0;
        this.hitCounter = 0;
        this.fallSpeed = -10;
        this.disabled = false;
        this.health = 30;
        // -1 is none of the seven states; setState(0) is called below.
        this.world.state = -1;
        this.world.setFacing(0);
        this.rising = false;
        this.hurt = false;
        this.showFaceDirection = false;
        // Restores the single-frame death sequence that the death landing swapped for {1}.
        this.world.defineAnimation(5, 5, new int[]{0});
        this.world.setState(0);
        this.world.setPosition(2448, 255 - this.world.getSprite().getHeight());
        this.spawnCount = 0;
        this.holoOffset = 0;
        this.hitCounter = 0;
        this.exploding = false;
        this.explosionStep = 0;

        for (int i = this.minions.length - 1; i >= 0; --i) {
            this.minions[i].resetBattle();
            this.minions[i].dying = true;
        }

    }

    /**
     * Applies one player attack to the minions and the boss; the return value tells whether
     * anything was struck. A boss with no health left ignores attacks and returns false.
     */
    final boolean applyDamage(int damage) {
        boolean hit = false;
        if (this.health <= 0) {
            return false;
        }

        for (int i = this.minions.length - 1; i >= 0; --i) {
            AnimatedSprite minionSprite = this.minions[i].world.getSprite();
            if (!this.minions[i].dying) {
                // Player state 8 is the beam: it hits any active minion whose bounds touch the
                // beam hit box or beam range, for 8. Other attacks need pixel contact and deal 2
                // with skin 1, or 1 otherwise.
                if (this.game.player.world.state == 8) {
                    if (!this.game.player.beamHitbox.intersects(minionSprite.getBounds()) && !this.game.player.beamRange.intersects(minionSprite.getBounds())) {
                        continue;
                    }

                    this.game.specialEffect.spawn(this.minions[i].world.x + this.minions[i].world.getSprite().getWidth() / 2,
                            this.minions[i].world.y + this.minions[i].world.getSprite().getHeight() / 2);
                    this.minions[i].takeHit(8);
                } else {
                    if (!this.game.player.world.getSprite().collidesWith(minionSprite, true)) {
                        continue;
                    }

                    if (this.game.player.skinIndex == 1) {
                        this.minions[i].takeHit(2);
                    } else {
                        this.minions[i].takeHit(1);
                    }
                }

                this.game.hud.countHit();
                hit = true;
            }
        }

        // Skipped while dying; a jumping or attacking boss can still be struck (hit set to true)
        // but only the collapsed or standing branches change anything.
        if (this.world.state != 5 && (this.world.getSprite().collidesWith(this.game.player.world.getSprite(), true)
                || this.game.player.world.state == 8 && (this.game.player.beamHitbox.intersects(this.world.getSprite().getBounds()) || this.game.player.beamRange.intersects(this.world.getSprite().getBounds())))) {
            hit = true;
            // Collapsed: health drops by the full damage. Separately, the base takeHit gets 2 for
            // a skin-1 non-beam hit, or the damage otherwise.
            if (this.world.state == 2) {
                if (this.game.player.skinIndex == 1 && damage < 8) {
                    super.takeHit(2);
                } else {
                    super.takeHit(damage);
                }

                this.health -= damage;
                if (this.game.player.world.state == 8) {
                    this.game.specialEffect.spawn(this.world.x + this.world.getSprite().getWidth() / 2, this.world.y + this.world.getSprite().getHeight() / 2);
                } else {
                    this.game.player.effects.startStar(this.world.x + this.world.getSprite().getWidth() / 2, this.world.y + this.world.getSprite().getHeight() / 2);
                }

                this.game.hud.countHit();
                this.camera.track(this.world);
                // On the killing blow the death fall starts from the current height with an upward
                // step of 10.
                if (this.health <= 0) {
                    ++this.game.bossKills;
                    this.world.setState(5);
                    this.fallSpeed = -10;
                    this.deathGroundY = this.world.y;
                }
            } else if (this.world.state == 0 || this.world.state == 6 || this.game.player.world.state == 8) {
                if (this.game.player.world.state == 8) {
                    this.game.specialEffect.spawn(this.world.x + this.world.getSprite().getWidth() / 2, this.world.y + this.world.getSprite().getHeight() / 2);
                } else {
                    this.game.player.effects.startBulletProof(this.world.x + this.world.getSprite().getWidth() / 2, this.world.y + this.world.getSprite().getHeight() / 2);
                }

                this.game.hud.countHit();
                this.hitCounter += damage;
                // Any damage above the threshold goes to the base takeHit. Example: health 30,
                // hitCounter 6, beam damage 8 makes 14, and 14 - 8 = 6 is passed on.
                if (this.health > 10 && this.hitCounter >= 8 || this.health <= 10 && this.hitCounter >= 5) {
                    if (this.health > 10 && this.hitCounter >= 8) {
                        if (this.hitCounter - 8 > 0) {
                            super.takeHit(this.hitCounter - 8);
                        }
                    } else if (this.health <= 10 && this.hitCounter >= 5 && this.hitCounter - 5 > 0) {
                        super.takeHit(this.hitCounter - 5);
                    }

                    // A jumping boss keeps jumping; its collapse is started on landing.
                    if (this.world.state != 4) {
                        this.world.setState(2);
                        this.collapseTimer.start();
                    }

                    this.camera.track(this.world);
                    int released = 0;

                    // Revives at most two inactive minions, searching from the highest index, each
                    // turned toward the player; it returns early once two are out.
                    for (int i = this.minions.length - 1; i >= 0; --i) {
                        if (this.minions[i].dying) {
                            this.minions[i].restart();
                            if (this.game.player.world.x > this.minions[i].world.x) {
                                this.minions[i].turnToward(1);
                            } else {
                                this.minions[i].turnToward(0);
                            }

                            ++released;
                            if (released >= 2) {
                                return hit;
                            }
                        }
                    }
                }
            }
        }

        return hit;
    }

    /**
     * Starts the explosion chain at 120 ms per frame; paint advances it and later slows it.
     */
    public final void startDeathSequence() {
        this.outEffect.setFrameDelay(120);
        this.outEffect.restart();
        this.exploding = true;
    }

    /**
     * Returns the active minions in index order, or null (not an empty array) when none are
     * active.
     */
    public final Enemy[] getAliveMinions() {
        int count = 0;

        for (int i = this.minions.length - 1; i >= 0; --i) {
            if (!this.minions[i].dying) {
                ++count;
            }
        }

        Enemy[] active = null;
        if (count > 0) {
            active = new Enemy[count];
            int index = 0;

            for (int i = 0; i < this.minions.length; ++i) {
                if (!this.minions[i].dying) {
                    active[index++] = this.minions[i];
                }
            }
        }

        return active;
    }

    /**
     * Both getters return the boss's on-screen position as given by world's screen coordinates.
     */
    public final int getX() {
        return this.world.screenX();
    }

    public final int getY() {
        return this.world.screenY();
    }

    /**
     * Applies damage to every active minion and then to the boss with no contact checks or hit
     * effects; it always returns true.
     */
    public final boolean damageAll(int damage) {
        for (int i = this.minions.length - 1; i >= 0; --i) {
            if (!this.minions[i].dying) {
                this.minions[i].takeHit(damage);
            }
        }

        // Collapsed boss loses health directly; unlike applyDamage, the base takeHit is not called
        // here.
        if (this.world.state == 2) {
            this.health -= damage;
            this.game.hud.countHit();
            this.camera.track(this.world);
            if (this.health <= 0) {
                ++this.game.bossKills;
                this.world.setState(5);
                this.fallSpeed = -10;
                this.deathGroundY = this.world.y;
            }
        } else if (this.world.state == 0 || this.world.state == 6 || this.game.player.world.state == 8) {
            this.game.hud.countHit();
            this.hitCounter += damage;
            // Same knockdown rule as applyDamage: the excess over 8 (or over 5 at 10 health or
            // less) goes to the base takeHit, and up to two inactive minions are revived.
            if (this.health > 10 && this.hitCounter >= 8 || this.health <= 10 && this.hitCounter >= 5) {
                if (this.health > 10 && this.hitCounter >= 8) {
                    if (this.hitCounter - 8 > 0) {
                        super.takeHit(this.hitCounter - 8);
                    }
                } else if (this.health <= 10 && this.hitCounter >= 5 && this.hitCounter - 5 > 0) {
                    super.takeHit(this.hitCounter - 5);
                }

                if (this.world.state != 4) {
                    this.world.setState(2);
                    this.collapseTimer.start();
                }

                this.camera.track(this.world);
                int released = 0;

                for (int i = this.minions.length - 1; i >= 0; --i) {
                    if (this.minions[i].dying) {
                        this.minions[i].restart();
                        if (this.game.player.world.x > this.minions[i].world.x) {
                            this.minions[i].turnToward(1);
                        } else {
                            this.minions[i].turnToward(0);
                        }

                        ++released;
                        if (released >= 2) {
                            return true;
                        }
                    }
                }
            }
        }

        return true;
    }
}
