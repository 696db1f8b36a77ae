/*
 * Runs the second boss fight. The boss moves between two perches and attacks in one of two ways: a
 * diagonal dive at the player, or a wind gust that pushes the player and minions. When struck it
 * revives minions from a pool of four. update drives movement, attacks, minion contact damage, a
 * rising wall and post-fight loot. paint also advances the death explosion sequence, so both must
 * be called every frame. world.state and the flags movingToTarget, awaitingAttack, chargingDive,
 * summonedAlready and dying together pick the phase: state 0 or 2 is idle, 1 the dive, 3 the gust
 * and 4 frozen after death.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Boss2Battle extends Enemy2 {

    private Game game;
    private Camera camera;
    /**
     * Pool of four minions. A minion whose dying flag is set counts as inactive, and it is one of
     * these that takeDamage can bring back with restart.
     */
    private Enemy[] minions;
    /**
     * Death explosion, replayed at random spots by paint; paintEffects draws it again over the
     * effect layer.
     */
    private AnimatedSprite explosion;
    private AnimatedSprite windEffect;
    private Sprite hitSprite;
    /**
     * Collision box of the rising wall. It stays null until the explosion cleanup adds it to the
     * player's extra boxes, and update moves it up together with wallY.
     */
    private Rect wallBox;
    private Image holoImage;
    private Image wallImage;
    private MaxHpPickup pickup;
    /**
     * Gates the choice of the next attack in idle states. It is started only when the boss reaches
     * a perch, and after each gust its delay is rerolled to 1..2000 ms.
     */
    private final Timer attackTimer = new Timer(2000L);
    /**
     * Interval between post-fight loot drops. The seventh tick also spawns the max-HP pickup and
     * then stops the timer.
     */
    private final Timer spawnTimer = new Timer(600L);
    /**
     * Pixels the holo image has risen, from 0 to 30; it is no longer drawn once it reaches 30.
     */
    private int holoOffset;
    private int holoTick;
    private int spawnCount;
    /**
     * Dive aim point: the player's center shifted 23 px left when the boss is on the left perch or
     * 27 px right otherwise, at the fixed height 525.
     */
    private int targetX, targetY;
    /**
     * Top-left world position of the wall image. It starts at 1972,749 and climbs to 533.
     */
    private int wallX, wallY;
    /**
     * Destination of the straight move in update: the left perch 1445,417, the right perch
     * 1854,417, or the death spot 1645,511.
     */
    private int moveTargetX, moveTargetY;
    /**
     * Pixels per axis per tick: 1 for the entrance, 4 for perch and death moves, 8 for the dive.
     */
    private int moveSpeed = 2;
    /**
     * Pixels the boss was lifted during the dive windup, paid back downward while charging.
     */
    private int pendingDrop;
    /**
     * True when the boss is on, or heading to, the left perch. It sets the dive aim offset, the
     * wind push direction and the facing for a gust.
     */
    private boolean onLeftSide;
    /**
     * Set at explosion cleanup; from then on the boss body is not painted and the holo rises.
     */
    private boolean holoActive;
    /**
     * Set by startDeathSequence and cleared at burst 13; while it is set, paint chains one burst
     * after another.
     */
    private boolean explosionActive;
    /**
     * True while a move toward moveTargetX/Y is under way. Arrival clears it and either starts the
     * attack timer or, when dying, ends the fight.
     */
    private boolean movingToTarget;
    /**
     * True once the windup animation has finished and the boss is flying the dive itself.
     */
    private boolean chargingDive = false;
    /**
     * Set when the attack timer picks a dive; the boss then changes height until the dive line
     * meets the aim point.
     */
    private boolean awaitingAttack;
    /**
     * Allows one retreat-and-summon per perch visit; only arrival at a perch clears it.
     */
    private boolean summonedAlready;
    private boolean wallMoving;
    /**
     * Health reached zero; the next arrival freezes the boss in state 4.
     */
    private boolean dying;
    /**
     * Number of explosion bursts begun by paint; bursts 4, 11 and 13 trigger the shake, the boss
     * finish and the cleanup.
     */
    private int explosionStep;
    private int explosionX, explosionY;
    /**
     * Minions revived by the current takeDamage call; each hit resets it to 0.
     */
    private int revivedCount;

    /**
     * Loads the boss's images and builds the minion pool. Both timers start stopped, so the boss
     * stays still until startEntrance.
     */
    private Boss2Battle(Stage stage, TileMap tileMap, int[][] blockRows, int[][] edgeRows, Game game) {
        super(stage, tileMap, blockRows, edgeRows);
        this.game = game;
        camera = game.camera;

        try {
            movingToTarget = false;
            pickup = new MaxHpPickup();
            pickup.init(game);
            holoImage = Image.createImage("/battle/boss2/holo.png");
            explosion = new AnimatedSprite(
                Image.createImage("/battle/enemies-out.png"), 96, 61, 200L, 1);
            // Kept stopped so no burst plays until startDeathSequence restarts it.
            explosion.stop();
            windEffect = new AnimatedSprite(
                Image.createImage("/battle/boss2/wind.png"), 124, 42, 80L);
            minions = new Enemy[4];
            minions[0] = new Minion(game, 1001, -1, 1598, 612);
            minions[1] = new GoblinArcher(game, 1003, -1, 1666, 612);
            minions[2] = new Minion(game, 1004, -1, 1734, 612);
            minions[3] = new GoblinArcher(game, 1002, -1, 1802, 612);

            // Each minion starts marked dying, which keeps it inactive until takeDamage revives
            // it.
            for (int i = minions.length - 1; i >= 0; i--) {
                minions[i].target = game.player.world;
                minions[i].dying = true;
            }

            hitSprite = new Sprite(Image.createImage("/battle/boss2/hitted.png"));
            wallImage = Image.createImage("/battle/boss2/moving-wall-2.png");
            wallX = 1972;
            wallY = 749;
        } catch (IOException e) {
            e.printStackTrace();
        }

        health = 30;
        attackTimer.stop();
        spawnTimer.stop();
    }

    /**
     * Builds a five-state stage with one hit area per state and four sprite sheets. State 1 gets
     * the frame sequence 0,1,2,3,3,4, and states 0, 2 and 3 loop their sheets. The boss is placed
     * so its sprite's bottom edge rests at y 587.
     */
    public static Boss2Battle createBoss(Game game) {
        Rect[] hitAreas = new Rect[] {
            new Rect(60, 37, 45, 60),
            new Rect(54, 64, 45, 60),
            new Rect(60, 37, 45, 60),
            new Rect(60, 30, 45, 60),
            new Rect(60, 37, 45, 60)
        };
        Stage stage = new Stage(5, hitAreas);

        AnimatedSprite[] sprites = new AnimatedSprite[] {
            new AnimatedSprite("/battle/boss2/stand-by.png", 116, 117, 150L),
            new AnimatedSprite("/battle/boss2/attack-1.png", 122, 144, 100L),
            new AnimatedSprite("/battle/boss2/stand-by-hurt.png", 115, 113, 150L),
            new AnimatedSprite("/battle/boss2/attack-2.png", 123, 100, 100L)
        };
        stage.sprites = sprites;
        stage.mapLoop(0, 0);
        stage.defineAnimation(1, 1, new int[] {0, 1, 2, 3, 3, 4}, 1);
        stage.mapLoop(2, 2);
        stage.mapLoop(3, 3);
        stage.mapOnce(4, 2, 1);
        stage.setState(0);
        stage.setFacing(0);
        stage.setPosition(1777, 587 - stage.getSprite().getHeight());
        return new Boss2Battle(stage, game.tileMap, game.tileMap.solidColumns, game.tileMap.blockingColumns, game);
    }

    /**
     * Advances one tick in a fixed order: wall, minions, dive aiming, gust, attack choice, perch
     * movement, loot drops, dive, then facing. Nothing runs while disabled.
     */
    public final void update(long time) {
        if (disabled) {
            return;
        }

        // The wall climbs 6 px per tick while wallY is 536 or more. Starting from 749, this takes
        // 36 ticks and stops at 533, with the collision box following.
        if (wallMoving) {
            if (wallY >= 536) {
                wallY -= 6;
                wallBox.y = wallY;
            } else {
                wallMoving = false;
            }
        }

        // Minion contact costs the player 1 hp unless the player is still flashing, and collided
        // is cleared so one contact counts once. Inactive minions have their death timer held
        // stopped.
        for (int i = minions.length - 1; i >= 0; --i) {
            Enemy minion = minions[i];
            minion.update(time);
            camera.track(minion);
            if (minion.collided && game.player.hitFlashTicks <= 0) {
                game.player.takeDamage(1, minion.world.facing == 1);
                minion.collided = false;
            }

            if (minion.dying) {
                minion.deathTimer.stop();
            }
        }

        // Dive aiming: offset is the horizontal distance to the aim point minus the vertical drop
        // to y 525. The dive later moves both axes by the same step, so the boss rises or sinks 5
        // px until the two distances match within 4 px. Example: aim x 1600 with boss x 1800
        // (reference 1867) and boss y 417 gives 267 - 108 = 159, so the boss climbs.
        if ((world.state == 0 || world.state == 2) && awaitingAttack && !chargingDive) {
            targetX = game.player.world.x
                + game.player.world.getSprite().getWidth() / 2
                + (onLeftSide ? -23 : 27);
            targetY = 525;
            int offset = Math.abs(targetX - (world.x + 67)) - (targetY - world.y);
            if (Math.abs(offset) < 4) {
                // Starts the windup; pendingDrop is zeroed so it counts only this windup's lift.
                world.setState(1);
                pendingDrop = 0;
                chargingDive = false;
                awaitingAttack = false;
                // The windup plays once; when it ends, the state 1 branch below switches to the
                // looping charge frames.
                world.getSprite().setFrameSequence(new int[] {0, 1, 2, 3, 4});
                world.getSprite().setLoopCount(1);
            } else if (offset < 0) {
                world.y += 5;
            } else {
                world.y -= 5;
            }
        }

        // Gust: while the animation plays, each frame nudges the boss. The offsets for frames 0..5
        // add up to zero on both axes (x +6-6, y +8-8), so the boss returns to where it started on
        // each pass.
        if (world.state == 3) {
            if (world.getSprite().isPlaying()) {
                switch (world.getSprite().getFrame()) {
                case 0:
                    world.y += 4;
                    break;
                case 1:
                    world.x += onLeftSide ? 2 : -2;
                    world.y += 2;
                    break;
                case 2:
                    world.x += onLeftSide ? 2 : -2;
                    world.y += 2;
                    break;
                case 3:
                    world.x += onLeftSide ? 2 : -2;
                    world.y += 0;
                    break;
                case 4:
                    world.x += onLeftSide ? -4 : 4;
                    world.y -= 6;
                    break;
                case 5:
                    world.x += onLeftSide ? -2 : 2;
                    world.y -= 2;
                    break;
                default:
                    break;
                }

                // The wind pushes the player and the minions harder as the gust repeats.
                int strength = world.getSprite().getPassCount();
                // The push is passCount/2 + 1 px per tick away from the boss, e.g. 3 px on pass 5.
                // It skips a dead player and inactive minions, but archers' arrow speed is set
                // whether or not they are active.
                if (onLeftSide) {
                    if (game.player.health > 0) {
                        game.player.moveHorizontally(strength / 2 + 1);
                        game.player.needsGroundCheck = true;
                    }

                    for (int i = minions.length - 1; i >= 0; --i) {
                        if (!minions[i].dying) {
                            minions[i].moveHorizontally(strength / 2 + 1);
                            minions[i].falling = true;
                        }

                        if (minions[i] instanceof GoblinArcher) {
                            ((GoblinArcher) minions[i]).arrowSpeed = strength / 2 + 1;
                        }
                    }
                } else {
                    if (game.player.health > 0) {
                        game.player.moveHorizontally(-(strength / 2 + 1));
                        game.player.needsGroundCheck = true;
                    }

                    for (int i = minions.length - 1; i >= 0; --i) {
                        if (!minions[i].dying) {
                            minions[i].moveHorizontally(-(strength / 2 + 1));
                            minions[i].falling = true;
                        }

                        if (minions[i] instanceof GoblinArcher) {
                            ((GoblinArcher) minions[i]).arrowSpeed = -(strength / 2 + 1);
                        }
                    }
                }

                // The wind animation speeds up with the gust, from 150 ms through pass 2 down to
                // 80 ms on pass 13. setDelay is called only when the value changes.
                int delay = (int) windEffect.getTimer().getDelay();
                switch (world.getSprite().getPassCount()) {
                case 0:
                case 1:
                case 2:
                    if (delay != 150) {
                        windEffect.getTimer().setDelay(150);
                    }
                    break;
                case 3:
                    if (delay != 140) {
                        windEffect.getTimer().setDelay(140);
                    }
                    break;
                case 4:
                case 5:
                    if (delay != 130) {
                        windEffect.getTimer().setDelay(130);
                    }
                    break;
                case 6:
                case 7:
                    if (delay != 120) {
                        windEffect.getTimer().setDelay(120);
                    }
                    break;
                case 8:
                case 9:
                    if (delay != 110) {
                        windEffect.getTimer().setDelay(110);
                    }
                    break;
                case 10:
                case 11:
                    if (delay != 100) {
                        windEffect.getTimer().setDelay(100);
                    }
                    break;
                case 12:
                    if (delay != 90) {
                        windEffect.getTimer().setDelay(90);
                    }
                    break;
                case 13:
                    if (delay != 80) {
                        windEffect.getTimer().setDelay(80);
                    }
                    break;
                default:
                    break;
                }
            } else {
                // Gust over: the boss flies to the opposite perch at speed 4 and settles in state
                // 2 at 8 health or less, else state 0. The attack timer gets a fresh random delay
                // but stays stopped until arrival.
                if (onLeftSide) {
                    moveTargetX = 1854;
                    moveTargetY = 417;
                    onLeftSide = false;
                } else {
                    moveTargetX = 1445;
                    moveTargetY = 417;
                    onLeftSide = true;
                }

                moveSpeed = 4;
                if (health <= 8) {
                    world.setState(2);
                } else {
                    world.setState(0);
                }

                movingToTarget = true;
                chargingDive = false;
                awaitingAttack = false;

                for (int i = minions.length - 1; i >= 0; --i) {
                    if (minions[i] instanceof GoblinArcher) {
                        ((GoblinArcher) minions[i]).arrowSpeed = 0;
                    }
                }

                attackTimer.setDelay(1 + Game.random.nextInt(2000));
                attackTimer.stop();
            }
        }

        // On each attack-timer tick in an idle state, a gust is chosen with chance 1 in 3
        // (nextInt(3) == 2); otherwise the dive is armed. The timer is stopped either way.
        if (attackTimer.tick(time) && (world.state == 0 || world.state == 2)) {
            if (Game.random.nextInt(3) == 2) {
                awaitingAttack = false;
                world.setState(3);
                world.setFacing(onLeftSide ? 1 : 0);
                // Gives 5 to 13 passes, which matches the pass counts handled by the delay switch
                // and the wind drawing.
                world.getSprite().setLoopCount(5 + Game.random.nextInt(9));
                windEffect.setFrameDelay(150);
                if (onLeftSide) {
                    windEffect.setTransform(Sprite.TRANS_MIRROR);
                } else {
                    windEffect.setTransform(Sprite.TRANS_NONE);
                }
            } else {
                awaitingAttack = true;
            }

            attackTimer.stop();
        }

        // Straight move toward moveTargetX/Y, paused while hurt. An axis moves only while it is at
        // least moveSpeed away, so the boss ends within moveSpeed of the target. For example, at
        // speed 4 going from x 1450 to 1445 it steps to 1446 and stops.
        if (movingToTarget && !hurt) {
            int movedX = 0;
            if (Math.abs(world.x - moveTargetX) >= moveSpeed) {
                if (world.x < moveTargetX) {
                    world.x += moveSpeed;
                    movedX = 1;
                } else if (world.x > moveTargetX) {
                    world.x -= moveSpeed;
                    movedX = 1;
                }
            }

            int movedY = 0;
            if (Math.abs(world.y - moveTargetY) >= moveSpeed) {
                if (world.y > moveTargetY) {
                    world.y -= moveSpeed;
                    movedY = 1;
                } else if (world.y < moveTargetY) {
                    world.y += moveSpeed;
                    movedY = 1;
                }
            }

            // Arrival. A dying boss is frozen in state 4, and the minions and the clock are
            // stopped; otherwise the next attack countdown starts and summoning is allowed again.
            if (movedY == 0 && movedX == 0) {
                movingToTarget = false;
                if (dying) {
                    // The frame is read before setState and restored after stop, so the boss keeps
                    // the pose it had on arrival.
                    int frameIndex = world.getSprite().getFrame();
                    world.setState(4);
                    world.getSprite().stop();
                    world.getSprite().setFrame(frameIndex);

                    for (int i = minions.length - 1; i >= 0; --i) {
                        minions[i].freeze();
                    }

                    game.clock.pause();
                    game.hud.endCombo();
                    game.bossDead = true;
                } else {
                    attackTimer.start();
                    summonedAlready = false;
                }
            }
        }

        // Each drop picks one of six loot kinds at the boss's feet, and a bought coin booster
        // doubles it. The seventh drop adds the max-HP pickup 32 px higher and ends the drops.
        if (spawnTimer.tick(time)) {
            int kind = Game.random.nextInt(6);
            int x = world.x + 33;
            int y = world.y + world.getSprite().getHeight();
            if (game.saveData.coinBoosterBought) {
                spawnLoot(kind, game, x, y);
            }

            spawnLoot(kind, game, x, y);
            ++spawnCount;
            if (spawnCount >= 7) {
                pickup.spawn(x, y - 32, 0, -9);
                spawnTimer.stop();
            }
        }

        if (explosion.isPlaying()) {
            explosion.update(time);
        }

        // During the windup the boss lifts 5 px per tick on frame 2 and 2 px per tick on frame 3,
        // storing the total in pendingDrop. Once the windup stops, looping frames 5 and 6 at speed
        // 8 start the charge.
        if (world.state != 0 && world.state != 2) {
            if (world.state == 1) {
                // Charge: the sprite center heads for targetX and the top edge for targetY.
                // pendingDrop is paid back 5 px at a time while it is 10 or more, then 2 px at a
                // time. For example, 14 stored drops by 5, 2, 2, 2 and 2, leaving 1.
                if (chargingDive) {
                    int movedX = 0;
                    int centerX = world.x + world.getSprite().getWidth() / 2;
                    if (Math.abs(centerX - targetX) >= moveSpeed) {
                        if (centerX < targetX) {
                            world.x += moveSpeed;
                            movedX = 1;
                        } else if (centerX > targetX) {
                            world.x -= moveSpeed;
                            movedX = 1;
                        }
                    }

                    int movedY = 0;
                    if (Math.abs(world.y - targetY) >= moveSpeed) {
                        if (world.y > targetY) {
                            world.y -= moveSpeed;
                            movedY = 1;
                        } else if (world.y < targetY) {
                            world.y += moveSpeed;
                            movedY = 1;
                        }
                    }

                    if (pendingDrop >= 10) {
                        world.y += 5;
                        pendingDrop -= 5;
                    } else if (pendingDrop >= 2) {
                        world.y += 2;
                        pendingDrop -= 2;
                    }

                    // The dive hurts the player only while both axes still move. As soon as either
                    // axis reaches its target, the boss breaks off and retreats to the other
                    // perch.
                    if (movedX != 0 && movedY != 0) {
                        if (world.getSprite().collidesWith(game.player.world.getSprite(), true)
                            && game.player.hitFlashTicks <= 0) {
                            game.player.takeDamage(2, onLeftSide);
                        }
                    } else {
                        movingToTarget = true;
                        if (onLeftSide) {
                            moveTargetX = 1854;
                            moveTargetY = 417;
                            onLeftSide = false;
                        } else {
                            moveTargetX = 1445;
                            moveTargetY = 417;
                            onLeftSide = true;
                        }

                        moveSpeed = 4;
                        if (health <= 8) {
                            world.setState(2);
                        } else {
                            world.setState(0);
                        }

                        chargingDive = false;
                        awaitingAttack = false;
                        attackTimer.stop();
                    }
                } else if (!world.getSprite().isPlaying()) {
                    world.getSprite().setFrameSequence(new int[] {5, 6});
                    world.getSprite().setLoopCount(-1);
                    chargingDive = true;
                    moveSpeed = 8;
                } else if (world.getSprite().getFrame() == 2) {
                    world.y -= 5;
                    pendingDrop += 5;
                } else if (world.getSprite().getFrame() == 3) {
                    world.y -= 2;
                    pendingDrop += 2;
                }
            }
        } else if (world.x + 37 < game.player.world.x) {
            if (world.facing == 0) {
                world.setFacing(1);
            }
        } else if (world.x + 25 > game.player.world.x && world.facing == 1) {
            world.setFacing(0);
        }

        windEffect.update(time);
        super.update(time);
        camera.track(world);
        world.update(time);
        pickup.update(time);
    }

    /**
     * Draws the wall, the base layer, the boss or its hit pose, the explosion and the holo, then
     * the minions and the pickup. The explosion sequence advances here, so it progresses with
     * painted frames.
     */
    public final void paint(Graphics g) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        g.drawImage(wallImage, wallX - camera.getX(), wallY - camera.getY(), 20);
        super.paint(g);
        // While hurt, the hit sprite replaces the boss. It is mirrored when facing 0 and drawn 23
        // px left and 36 px up from the boss's offset position.
        if (hurt) {
            if (world.facing == 0) {
                hitSprite.setTransform(Sprite.TRANS_MIRROR);
            } else {
                hitSprite.setTransform(Sprite.TRANS_NONE);
            }

            hitSprite.setPosition(
                world.getSprite().getX()
                    + world.getOffsetX() - 23,
                world.getSprite().getY()
                    + world.getOffsetY() - 36);
            hitSprite.paint(g);
        } else {
            // Each time a burst ends, the next starts at a random spot within -25..24 px and
            // -20..19 px of the boss's upper center. Burst 4 slows the frames, shakes the camera
            // and flashes white, and burst 11 finishes the boss. Burst 13 ends the sequence; burst
            // 12 still plays but is not drawn.
            if (explosionActive && !explosion.isPlaying()) {
                ++explosionStep;
                int dx = Game.random.nextInt(50) - 25;
                explosionX =
                    world.x
                        + world.getSprite().getWidth() / 2
                        - 27
                        + dx;
                int dy = Game.random.nextInt(40) - 20;
                explosionY = world.y + dy + 10;
                if (explosionStep == 4) {
                    explosion.setFrameDelay(200);
                    game.camera.shake(100000L);
                    game.startWhiteFlash();
                }

                if (explosionStep == 11) {
                    game.finishBossDeath();
                }

                // Cleanup: the clock resumes, the holo starts rising and the loot drops begin.
                // Every minion is unfrozen and killed with 1000 damage, and the wall starts rising
                // with its box given to the player.
                if (explosionStep >= 13) {
                    game.clock.resume();
                    holoActive = true;
                    explosionActive = false;
                    game.effectLayer.fadeOut();
                    spawnTimer.start();

                    for (int i = minions.length - 1; i >= 0; i--) {
                        minions[i].unfreeze();
                        minions[i].takeHit(1000);
                    }

                    wallMoving = true;
                    wallBox = new Rect(1972, 534, 34, 216);
                    game.player.addExtraBox(wallBox);
                } else {
                    explosion.restart();
                }
            }

            // The holo rises 1 px every fifth paint and stops being drawn at 30 px; anchor 3
            // centers it on the point.
            if (holoActive && holoOffset < 30) {
                g.drawImage(
                    holoImage,
                    world.x + world.getSprite().getWidth() / 2 - camera.getX(),
                    world.y - camera.getY() + 40 - holoOffset,
                    3);
                ++holoTick;
                if (holoTick % 5 == 0) {
                    holoTick = 0;
                    if (holoOffset < 30) {
                        ++holoOffset;
                    }
                }
            }

            // Between burst 11 and cleanup the holo stands in for the boss at its current offset.
            // Before that the boss itself is drawn; after cleanup neither is drawn until reset.
            if (!holoActive && explosionStep >= 11) {
                g.drawImage(
                    holoImage,
                    world.x
                        + world.getSprite().getWidth() / 2
                        - camera.getX(),
                    world.y - camera.getY() + 40 - holoOffset,
                    3);
            } else if (!holoActive) {
                world.paint(g);
            }

            if (explosion.isPlaying() && explosionStep < 12) {
                explosion.setPosition(explosionX - camera.getX(), explosionY - camera.getY());
                explosion.paint(g);
            }
        }

        for (int i = minions.length - 1; i >= 0; --i) {
            minions[i].paint(g);
        }

        pickup.paint(g);
    }

    /**
     * Draws the explosion again when the effect layer is active, and during a gust paints the one
     * wind sprite at several fixed arena spots. Pass 0..2 draws one copy, pass 3 draws two, and
     * each higher group adds one, up to eight at pass 13; any other pass count draws none.
     */
    public final void paintEffects(Graphics g) {
        if (game.effectLayer.isActive() && explosion.isPlaying() && explosionStep < 12) {
            explosion.paint(g);
        }

        if (world.state == 3) {
            // Stronger gusts draw more wind sprites; the cases fall through on purpose.
            switch (world.getSprite().getPassCount()) {
            case 0:
            case 1:
            case 2:
                break;
            case 13:
                windEffect.setPosition(1820 - camera.getX(), 556 - camera.getY());
                windEffect.paint(g);
            case 12:
                windEffect.setPosition(1404 - camera.getX(), 530 - camera.getY());
                windEffect.paint(g);
            case 10:
            case 11:
                windEffect.setPosition(1528 - camera.getX(), 622 - camera.getY());
                windEffect.paint(g);
            case 8:
            case 9:
                windEffect.setPosition(1653 - camera.getX(), 579 - camera.getY());
                windEffect.paint(g);
            case 6:
            case 7:
                windEffect.setPosition(1605 - camera.getX(), 499 - camera.getY());
                windEffect.paint(g);
            case 4:
            case 5:
                windEffect.setPosition(1669 - camera.getX(), 641 - camera.getY());
                windEffect.paint(g);
            case 3:
                windEffect.setPosition(1513 - camera.getX(), 561 - camera.getY());
                windEffect.paint(g);
                break;
            default:
                return;
            }

            // This copy is drawn for every handled pass count, including 0..2.
            windEffect.setPosition(1768 - camera.getX(), 595 - camera.getY());
            windEffect.paint(g);
        }
    }

    /**
     * Entrance: a slow 1 px per tick flight to the right perch; arrival there starts the attack
     * timer.
     */
    public final void startEntrance() {
        movingToTarget = true;
        moveTargetX = 1854;
        moveTargetY = 417;
        moveSpeed = 1;
        onLeftSide = false;
    }

    /**
     * Restores the arena for a retry. The boss returns to its start spot with 30 health in state
     * 0, and every minion is reset, made inactive and has its arrows stopped. The wall is lowered,
     * the player's extra boxes are cleared and the pickup is reset.
     */
    public final void reset() {
        disabled = false;
        holoActive = false;
        health = 30;
        world.state = -1;
        dying = false;
        world.setFacing(0);
        movingToTarget = false;
        hurt = false;
        attackTimer.stop();
        spawnTimer.stop();
        world.setState(0);
        world.setPosition(1777, 587 - world.getSprite().getHeight());
        spawnCount = 0;
        holoOffset = 0;
        revivedCount = 0;
        explosionActive = false;
        explosionStep = 0;
        chargingDive = false;
        awaitingAttack = false;

        for (int i = minions.length - 1; i >= 0; --i) {
            minions[i].resetBattle();
            minions[i].dying = true;
            if (minions[i] instanceof GoblinArcher) {
                ((GoblinArcher) minions[i]).arrowSpeed = 0;
            }
        }

        wallMoving = false;
        wallX = 1972;
        wallY = 749;
        game.player.clearExtraBoxes();
        pickup.reset();
        wallBox = null;
    }

    /**
     * Resolves one player attack against the minions and the boss, returning true if anything was
     * hit. With the beam (player state 8), a minion is hit when beamHitbox or beamRange overlaps
     * its bounds and takes 8. Otherwise pixel collision decides, and skin 1 always deals 2.
     */
    final boolean applyDamage(int amount) {
        boolean hit = false;
        if (health <= 0) {
            return false;
        }

        for (int i = minions.length - 1; i >= 0; --i) {
            AnimatedSprite sprite = minions[i].world.getSprite();
            if (!minions[i].dying) {
                if (game.player.world.state == 8) {
                    if (!game.player.beamHitbox.intersects(sprite.getBounds())
                            && !game.player.beamRange.intersects(sprite.getBounds())) {
                        continue;
                    }
                    game.specialEffect.spawn(
                        minions[i].world.x
                            + minions[i].world.getSprite().getWidth() / 2,
                        minions[i].world.y
                            + minions[i].world.getSprite().getHeight() / 2);
                    minions[i].takeHit(8);
                } else {
                    if (!game.player.world.getSprite().collidesWith(sprite, true)) {
                        continue;
                    }
                    if (game.player.skinIndex == 1) {
                        minions[i].takeHit(2);
                    } else {
                        minions[i].takeHit(amount);
                    }
                }

                game.hud.countHit();
                hit = true;
            }
        }

        // Precedence groups this as (state not 4 and the beam overlaps) or (state not 1 and a
        // melee collision). So during the dive only the beam can hit the boss.
        if (world.state != 4 && game.player.world.state == 8
                && (game.player.beamHitbox.intersects(world.getSprite().getBounds())
                    || game.player.beamRange.intersects(world.getSprite().getBounds()))
            || world.state != 1 && world.getSprite().collidesWith(game.player.world.getSprite(), true)) {
            if (game.player.world.state == 8) {
                game.specialEffect.spawn(
                    world.x + world.getSprite().getWidth() / 2,
                    world.y + world.getSprite().getHeight() / 2);
            } else {
                game.player.effects.startStar(
                    world.x + world.getSprite().getWidth() / 2,
                    world.y + world.getSprite().getHeight() / 2);
            }

            hit = true;
            // Skin 1 deals 2 instead of amount unless amount is 8 or more.
            if (game.player.skinIndex == 1 && amount < 8) {
                takeDamage(2);
            } else {
                takeDamage(amount);
            }
        }

        return hit;
    }

    public final void pause() {
        super.pause();
        game.clock.pause();
    }

    public final void resume() {
        super.resume();
        game.clock.resume();
    }

    /**
     * Starts the first burst at 120 ms per frame; paint then chains the rest.
     */
    public final void startDeathSequence() {
        explosion.setFrameDelay(120);
        explosion.restart();
        explosionActive = true;
    }

    /**
     * Applies damage and picks the reaction. At 0 health or less the boss is marked dying, stops
     * attacking and flies to 1645,511, where update freezes it. Otherwise, if the hit came from
     * the beam or landed outside the dive and gust, and only once per perch visit, the boss
     * retreats to the other perch and revives minions.
     */
    private void takeDamage(int amount) {
        game.hud.countHit();
        super.takeHit(amount);
        health -= amount;
        revivedCount = 0;
        if (health <= 0) {
            dying = true;
            moveTargetX = 1645;
            moveTargetY = 511;
            moveSpeed = 4;
            movingToTarget = true;
            hurt = false;
            attackTimer.stop();
            spawnTimer.stop();
            chargingDive = false;
            awaitingAttack = false;
            game.bossKills++;
        } else if ((game.player.world.state == 8 || world.state != 1 && world.state != 3) && !summonedAlready) {
            summonedAlready = true;
            // Read before setState changes the state, so the archers' arrow speed is cleared only
            // when a gust was cut short.
            boolean inWind = world.state == 3;
            if (health <= 8) {
                world.setState(2);
            } else {
                world.setState(0);
            }

            if (onLeftSide) {
                moveTargetX = 1854;
                moveTargetY = 417;
                onLeftSide = false;
            } else {
                moveTargetX = 1445;
                moveTargetY = 417;
                onLeftSide = true;
            }

            moveSpeed = 4;
            movingToTarget = true;
            chargingDive = false;
            awaitingAttack = false;
            attackTimer.stop();
            if (inWind) {
                for (int i = minions.length - 1; i >= 0; --i) {
                    if (minions[i] instanceof GoblinArcher) {
                        ((GoblinArcher) minions[i]).arrowSpeed = 0;
                    }
                }
            }

            // Bring back a few of the inactive minions, more when the boss is weak.
            for (int i = minions.length - 1; i >= 0; --i) {
                // revivedCount was zeroed at the start of this call, so one hit revives up to 2
                // minions, or 3 at 8 health or less. For example, with all four inactive and
                // health 6, indices 3, 2 and 1 come back.
                if (minions[i].dying) {
                    minions[i].restart();
                    // Each revived minion turns toward the player: direction 1 when the player is
                    // to its right.
                    if (game.player.world.x > minions[i].world.x) {
                        minions[i].turnToward(1);
                    } else {
                        minions[i].turnToward(0);
                    }

                    ++revivedCount;
                    if (health > 8 && revivedCount >= 2 || health <= 8 && revivedCount >= 3) {
                        break;
                    }
                }
            }
        }

        camera.track(world);
    }

    /**
     * Pauses the base class, every minion, the explosion, the wind sprite, the pickup and both
     * timers.
     */
    public final void stop() {
        super.stop();
        int i = minions.length - 1;

        while (i >= 0) {
            minions[i].pauseAll();
            --i;
        }

        explosion.pause();
        windEffect.pause();
        pickup.pause();
        attackTimer.pause();
        spawnTimer.pause();
    }

    /**
     * Returns the active minions in index order, or null when none are active; the first pass
     * counts them so the array is sized exactly.
     */
    public final Enemy[] getAliveMinions() {
        int count = 0;

        for (int i = minions.length - 1; i >= 0; --i) {
            if (!minions[i].dying) {
                ++count;
            }
        }

        Enemy[] alive = null;
        if (count > 0) {
            alive = new Enemy[count];
            int next = 0;

            for (int i = 0; i < minions.length; ++i) {
                if (!minions[i].dying) {
                    alive[next++] = minions[i];
                }
            }
        }

        return alive;
    }

    /**
     * Hits every active minion, and the boss unless it is in state 4; the boss hit can trigger a
     * retreat and summon like any other. It always returns true.
     */
    public final boolean damageAll(int damage) {
        int i = minions.length - 1;

        while (i >= 0) {
            if (!minions[i].dying) {
                minions[i].takeHit(damage);
            }

            --i;
        }

        if (world.state != 4) {
            takeDamage(damage);
        }

        return true;
    }

    /**
     * Boss position in screen coordinates, taken from world.screenX and world.screenY.
     */
    public final int getX() {
        return world.screenX();
    }

    public final int getY() {
        return world.screenY();
    }
}
