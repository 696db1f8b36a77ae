package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Boss2Battle extends Enemy2 {

    private Game game;
    private Camera camera;
    private Enemy[] minions;
    private AnimatedSprite explosion;
    private AnimatedSprite windEffect;
    private Sprite hitSprite;
    private HitArea wallBox;
    private Image holoImage;
    private Image wallImage;
    private MaxHpPickup particles;
    private final Timer attackTimer = new Timer(2000L);
    private final Timer shootTimer = new Timer(600L);
    private int holoOffset;
    private int frameCounter;
    private int shotCount;
    private int targetX, targetY;
    private int wallX, wallY;
    private int moveTargetX, moveTargetY;
    private int moveSpeed = 2;
    private int pendingDrop;
    private boolean facingLeft;
    private boolean holoActive;
    private boolean explosionActive;
    private boolean returningToCenter;
    private boolean chargingDive = false;
    private boolean awaitingAttack;
    private boolean summonedAlready;
    private boolean wallMoving;
    private boolean dying;
    private int hitCount;
    private int explosionX, explosionY;
    private int idleCounter;

    static {
        int[] idleFrames = {0, 1, 2};
        int[] diveFrames = {3, 4, 5};
    }

    private Boss2Battle(Stage stage, TileMap tileMap, int[][] grid, int[][] gridLayer, Game game) {
        super(stage, tileMap, grid, gridLayer);
        new Timer(2000L);
        this.game = game;
        camera = game.camera;

        try {
            returningToCenter = false;
            particles = new MaxHpPickup();
            particles.init(game);
            holoImage = Image.createImage("/battle/boss2/holo.png");
            explosion = new AnimatedSprite(
                Image.createImage("/battle/enemies-out.png"), 96, 61, 200L, 1);
            explosion.stop();
            windEffect = new AnimatedSprite(
                Image.createImage("/battle/boss2/wind.png"), 124, 42, 80L);
            minions = new Enemy[4];
            minions[0] = new Minion(game, 1001, -1, 1598, 612);
            minions[1] = new GoblinArcher(game, 1003, -1, 1666, 612);
            minions[2] = new Minion(game, 1004, -1, 1734, 612);
            minions[3] = new GoblinArcher(game, 1002, -1, 1802, 612);

            for (int i = minions.length - 1; i >= 0; i--) {
                minions[i].target = game.player.playerSprite;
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
        attackTimer.reset();
        shootTimer.reset();
    }

    public static Boss2Battle createBoss(Game game) {
        HitArea[] hitAreas = new HitArea[] {
            new HitArea(60, 37, 45, 60),
            new HitArea(54, 64, 45, 60),
            new HitArea(60, 37, 45, 60),
            new HitArea(60, 30, 45, 60),
            new HitArea(60, 37, 45, 60)
        };
        Stage stage = new Stage(5, hitAreas);

        AnimatedSprite[] sprites = new AnimatedSprite[] {
            new AnimatedSprite("/battle/boss2/stand-by.png", 116, 117, 150L),
            new AnimatedSprite("/battle/boss2/attack-1.png", 122, 144, 100L),
            new AnimatedSprite("/battle/boss2/stand-by-hurt.png", 115, 113, 150L),
            new AnimatedSprite("/battle/boss2/attack-2.png", 123, 100, 100L)
        };
        stage.sprites = sprites;
        stage.addHitBox(0, 0);
        stage.addAnimationFrames(1, 1, new int[] {0, 1, 2, 3, 3, 4}, 1);
        stage.addHitBox(2, 2);
        stage.addHitBox(3, 3);
        stage.addAction(4, 2, 1);
        stage.setState(0);
        stage.setFacing(0);
        stage.setPosition(1777, 587 - stage.getSprite().getHeight());
        return new Boss2Battle(stage, game.tileMap, game.tileMap.grid, game.tileMap.gridLayer, game);
    }

    public final void update(long time) {
        if (falling) {
            return;
        }

        if (wallMoving) {
            if (wallY >= 536) {
                wallY -= 6;
                wallBox.y = wallY;
            } else {
                wallMoving = false;
            }
        }

        for (int i = minions.length - 1; i >= 0; --i) {
            Enemy minion = minions[i];
            minion.update(time);
            camera.follow(minion);
            if (minion.collided && game.player.hurtCooldown <= 0) {
                game.player.damage(1, minion.stage.facing == 1);
                minion.collided = false;
            }

            if (minion.dying) {
                minion.deathTimer.reset();
            }
        }

        if ((stage.state == 0 || stage.state == 2) && awaitingAttack && !chargingDive) {
            targetX = game.player.playerSprite.x
                + game.player.playerSprite.getSprite().getWidth() / 2
                + (facingLeft ? -23 : 27);
            targetY = 525;
            int offset = Math.abs(targetX - (stage.x + 67)) - (targetY - stage.y);
            if (Math.abs(offset) < 4) {
                stage.setState(1);
                pendingDrop = 0;
                chargingDive = false;
                awaitingAttack = false;
                stage.getSprite().setFrameSequence(new int[] {0, 1, 2, 3, 4});
                stage.getSprite().setRepeat(1);
            } else if (offset < 0) {
                stage.y += 5;
            } else {
                stage.y -= 5;
            }
        }

        if (stage.state == 3) {
            if (stage.getSprite().isPlaying()) {
                switch (stage.getSprite().getFrame()) {
                case 0:
                    stage.y += 4;
                    break;
                case 1:
                    stage.x += facingLeft ? 2 : -2;
                    stage.y += 2;
                    break;
                case 2:
                    stage.x += facingLeft ? 2 : -2;
                    stage.y += 2;
                    break;
                case 3:
                    stage.x += facingLeft ? 2 : -2;
                    stage.y += 0;
                    break;
                case 4:
                    stage.x += facingLeft ? -4 : 4;
                    stage.y -= 6;
                    break;
                case 5:
                    stage.x += facingLeft ? -2 : 2;
                    stage.y -= 2;
                    break;
                default:
                    break;
                }

                // The wind pushes the player and the minions harder as the gust repeats.
                int strength = stage.getSprite().getFrameIndex();
                if (facingLeft) {
                    if (game.player.health > 0) {
                        game.player.changeHealth(strength / 2 + 1);
                        game.player.healthChanged = true;
                    }

                    for (int i = minions.length - 1; i >= 0; --i) {
                        if (!minions[i].dying) {
                            minions[i].push(strength / 2 + 1);
                            minions[i].dirty = true;
                        }

                        if (minions[i] instanceof GoblinArcher) {
                            ((GoblinArcher) minions[i]).arrowSpeed = strength / 2 + 1;
                        }
                    }
                } else {
                    if (game.player.health > 0) {
                        game.player.changeHealth(-(strength / 2 + 1));
                        game.player.healthChanged = true;
                    }

                    for (int i = minions.length - 1; i >= 0; --i) {
                        if (!minions[i].dying) {
                            minions[i].push(-(strength / 2 + 1));
                            minions[i].dirty = true;
                        }

                        if (minions[i] instanceof GoblinArcher) {
                            ((GoblinArcher) minions[i]).arrowSpeed = -(strength / 2 + 1);
                        }
                    }
                }

                int d = (int) windEffect.getTimer().getDuration();
                switch (stage.getSprite().getFrameIndex()) {
                case 0:
                case 1:
                case 2:
                    if (d != 150) {
                        windEffect.getTimer().setInterval(150);
                    }
                    break;
                case 3:
                    if (d != 140) {
                        windEffect.getTimer().setInterval(140);
                    }
                    break;
                case 4:
                case 5:
                    if (d != 130) {
                        windEffect.getTimer().setInterval(130);
                    }
                    break;
                case 6:
                case 7:
                    if (d != 120) {
                        windEffect.getTimer().setInterval(120);
                    }
                    break;
                case 8:
                case 9:
                    if (d != 110) {
                        windEffect.getTimer().setInterval(110);
                    }
                    break;
                case 10:
                case 11:
                    if (d != 100) {
                        windEffect.getTimer().setInterval(100);
                    }
                    break;
                case 12:
                    if (d != 90) {
                        windEffect.getTimer().setInterval(90);
                    }
                    break;
                case 13:
                    if (d != 80) {
                        windEffect.getTimer().setInterval(80);
                    }
                    break;
                default:
                    break;
                }
            } else {
                if (facingLeft) {
                    moveTargetX = 1854;
                    moveTargetY = 417;
                    facingLeft = false;
                } else {
                    moveTargetX = 1445;
                    moveTargetY = 417;
                    facingLeft = true;
                }

                moveSpeed = 4;
                if (health <= 8) {
                    stage.setState(2);
                } else {
                    stage.setState(0);
                }

                returningToCenter = true;
                chargingDive = false;
                awaitingAttack = false;

                for (int i = minions.length - 1; i >= 0; --i) {
                    if (minions[i] instanceof GoblinArcher) {
                        ((GoblinArcher) minions[i]).arrowSpeed = 0;
                    }
                }

                attackTimer.setDuration(1 + Game.random.nextInt(2000));
                attackTimer.reset();
            }
        }

        if (attackTimer.isReady(time) && (stage.state == 0 || stage.state == 2)) {
            if (Game.random.nextInt(3) == 2) {
                awaitingAttack = false;
                stage.setState(3);
                stage.setFacing(facingLeft ? 1 : 0);
                stage.getSprite().setRepeat(5 + Game.random.nextInt(9));
                windEffect.setDelay(150);
                if (facingLeft) {
                    windEffect.setTransform(2);
                } else {
                    windEffect.setTransform(0);
                }
            } else {
                awaitingAttack = true;
            }

            attackTimer.reset();
        }

        if (returningToCenter && !hitFlash) {
            int movedX = 0;
            if (Math.abs(stage.x - moveTargetX) >= moveSpeed) {
                if (stage.x < moveTargetX) {
                    stage.x += moveSpeed;
                    movedX = 1;
                } else if (stage.x > moveTargetX) {
                    stage.x -= moveSpeed;
                    movedX = 1;
                }
            }

            int movedY = 0;
            if (Math.abs(stage.y - moveTargetY) >= moveSpeed) {
                if (stage.y > moveTargetY) {
                    stage.y -= moveSpeed;
                    movedY = 1;
                } else if (stage.y < moveTargetY) {
                    stage.y += moveSpeed;
                    movedY = 1;
                }
            }

            if (movedY == 0 && movedX == 0) {
                returningToCenter = false;
                if (dying) {
                    int frameIndex = stage.getSprite().getFrame();
                    stage.setState(4);
                    stage.getSprite().stop();
                    stage.getSprite().setFrame(frameIndex);

                    for (int i = minions.length - 1; i >= 0; --i) {
                        minions[i].freeze();
                    }

                    game.hitEffect.pause();
                    game.hitFeedback.finish();
                    game.dirty = true;
                } else {
                    attackTimer.stop();
                    summonedAlready = false;
                }
            }
        }

        if (shootTimer.isReady(time)) {
            int windType = Game.random.nextInt(6);
            int windX = stage.x + 33;
            int windY = stage.y + stage.getSprite().getHeight();
            if (game.hitboxView.showHitboxes) {
                spawnWind(windType, game, windX, windY);
            }

            spawnWind(windType, game, windX, windY);
            ++shotCount;
            if (shotCount >= 7) {
                particles.spawn(windX, windY - 32, 0, -9);
                shootTimer.reset();
            }
        }

        if (explosion.isPlaying()) {
            explosion.update(time);
        }

        if (stage.state != 0 && stage.state != 2) {
            if (stage.state == 1) {
                if (chargingDive) {
                    int movedX = 0;
                    int centerX = stage.x + stage.getSprite().getWidth() / 2;
                    if (Math.abs(centerX - targetX) >= moveSpeed) {
                        if (centerX < targetX) {
                            stage.x += moveSpeed;
                            movedX = 1;
                        } else if (centerX > targetX) {
                            stage.x -= moveSpeed;
                            movedX = 1;
                        }
                    }

                    int movedY = 0;
                    if (Math.abs(stage.y - targetY) >= moveSpeed) {
                        if (stage.y > targetY) {
                            stage.y -= moveSpeed;
                            movedY = 1;
                        } else if (stage.y < targetY) {
                            stage.y += moveSpeed;
                            movedY = 1;
                        }
                    }

                    if (pendingDrop >= 10) {
                        stage.y += 5;
                        pendingDrop -= 5;
                    } else if (pendingDrop >= 2) {
                        stage.y += 2;
                        pendingDrop -= 2;
                    }

                    if (movedX != 0 && movedY != 0) {
                        if (stage.getSprite().collidesWith(game.player.playerSprite.getSprite(), true)
                            && game.player.hurtCooldown <= 0) {
                            game.player.damage(2, facingLeft);
                        }
                    } else {
                        returningToCenter = true;
                        if (facingLeft) {
                            moveTargetX = 1854;
                            moveTargetY = 417;
                            facingLeft = false;
                        } else {
                            moveTargetX = 1445;
                            moveTargetY = 417;
                            facingLeft = true;
                        }

                        moveSpeed = 4;
                        if (health <= 8) {
                            stage.setState(2);
                        } else {
                            stage.setState(0);
                        }

                        chargingDive = false;
                        awaitingAttack = false;
                        attackTimer.reset();
                    }
                } else if (!stage.getSprite().isPlaying()) {
                    stage.getSprite().setFrameSequence(new int[] {5, 6});
                    stage.getSprite().setRepeat(-1);
                    chargingDive = true;
                    moveSpeed = 8;
                } else if (stage.getSprite().getFrame() == 2) {
                    stage.y -= 5;
                    pendingDrop += 5;
                } else if (stage.getSprite().getFrame() == 3) {
                    stage.y -= 2;
                    pendingDrop += 2;
                }
            }
        } else if (stage.x + 37 < game.player.playerSprite.x) {
            if (stage.facing == 0) {
                stage.setFacing(1);
            }
        } else if (stage.x + 25 > game.player.playerSprite.x && stage.facing == 1) {
            stage.setFacing(0);
        }

        windEffect.update(time);
        super.update(time);
        camera.follow(stage);
        stage.update(time);
        particles.update(time);
    }

    public final void paint(Graphics g) {
        g.drawImage(wallImage, wallX - camera.getX(), wallY - camera.getY(), 20);
        super.paint(g);
        if (hitFlash) {
            if (stage.facing == 0) {
                hitSprite.setTransform(2);
            } else {
                hitSprite.setTransform(0);
            }

            hitSprite.setPosition(
                stage.getSprite().getX()
                    + stage.getOffsetX() - 23,
                stage.getSprite().getY()
                    + stage.getOffsetY() - 36);
            hitSprite.paint(g);
        } else {
            if (explosionActive && !explosion.isPlaying()) {
                ++hitCount;
                int dx = Game.random.nextInt(50) - 25;
                explosionX =
                    stage.x
                        + stage.getSprite().getWidth() / 2
                        - 27
                        + dx;
                int dy = Game.random.nextInt(40) - 20;
                explosionY = stage.y + dy + 10;
                if (hitCount == 4) {
                    explosion.setDelay(200);
                    game.camera.shake(100000L);
                    game.showBossAlert();
                }

                if (hitCount == 11) {
                    game.showWarning();
                }

                if (hitCount >= 13) {
                    game.hitEffect.resume();
                    holoActive = true;
                    explosionActive = false;
                    game.effectLayer.stop();
                    shootTimer.stop();

                    for (int i = minions.length - 1; i >= 0; i--) {
                        minions[i].unfreeze();
                        minions[i].takeHit(1000);
                    }

                    wallMoving = true;
                    wallBox = new HitArea(1972, 534, 34, 216);
                    game.player.addHitBox(wallBox);
                } else {
                    explosion.restart();
                }
            }

            if (holoActive && holoOffset < 30) {
                g.drawImage(
                    holoImage,
                    stage.x + stage.getSprite().getWidth() / 2 - camera.getX(),
                    stage.y - camera.getY() + 40 - holoOffset,
                    3);
                ++frameCounter;
                if (frameCounter % 5 == 0) {
                    frameCounter = 0;
                    if (holoOffset < 30) {
                        ++holoOffset;
                    }
                }
            }

            if (!holoActive && hitCount >= 11) {
                g.drawImage(
                    holoImage,
                    stage.x
                        + stage.getSprite().getWidth() / 2
                        - camera.getX(),
                    stage.y - camera.getY() + 40 - holoOffset,
                    3);
            } else if (!holoActive) {
                stage.paint(g);
            }

            if (explosion.isPlaying() && hitCount < 12) {
                explosion.setPosition(explosionX - camera.getX(), explosionY - camera.getY());
                explosion.paint(g);
            }
        }

        for (int i = minions.length - 1; i >= 0; --i) {
            minions[i].paint(g);
        }

        particles.paint(g);
    }

    public final void renderWindEffects(Graphics g) {
        if (game.effectLayer.isActive() && explosion.isPlaying() && hitCount < 12) {
            explosion.paint(g);
        }

        if (stage.state == 3) {
            // Stronger gusts draw more wind sprites; the cases fall through on purpose.
            switch (stage.getSprite().getFrameIndex()) {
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

            windEffect.setPosition(1768 - camera.getX(), 595 - camera.getY());
            windEffect.paint(g);
        }
    }

    public final void startEntrance() {
        returningToCenter = true;
        moveTargetX = 1854;
        moveTargetY = 417;
        moveSpeed = 1;
        facingLeft = false;
    }

    public final void reset() {
        falling = false;
        holoActive = false;
        health = 30;
        stage.state = -1;
        dying = false;
        stage.setFacing(0);
        returningToCenter = false;
        hitFlash = false;
        attackTimer.reset();
        shootTimer.reset();
        stage.setState(0);
        stage.setPosition(1777, 587 - stage.getSprite().getHeight());
        shotCount = 0;
        holoOffset = 0;
        idleCounter = 0;
        explosionActive = false;
        hitCount = 0;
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
        game.player.reset();
        particles.clear();
        wallBox = null;
    }

    final boolean applyDamage(int amount) {
        boolean hit = false;
        if (health <= 0) {
            return false;
        }

        for (int i = minions.length - 1; i >= 0; --i) {
            AnimatedSprite sprite = minions[i].stage.getSprite();
            if (!minions[i].dying) {
                if (game.player.playerSprite.state == 8) {
                    if (!game.player.primaryAttackBox.intersects(sprite.getKey())
                            && !game.player.secondaryAttackBox.intersects(sprite.getKey())) {
                        continue;
                    }
                    game.sparkEffect.spawn(
                        minions[i].stage.x
                            + minions[i].stage.getSprite().getWidth() / 2,
                        minions[i].stage.y
                            + minions[i].stage.getSprite().getHeight() / 2);
                    minions[i].takeHit(8);
                } else {
                    if (!game.player.playerSprite.getSprite().collidesWith(sprite, true)) {
                        continue;
                    }
                    if (game.player.skinIndex == 1) {
                        minions[i].takeHit(2);
                    } else {
                        minions[i].takeHit(amount);
                    }
                }

                game.hitFeedback.trigger();
                hit = true;
            }
        }

        if (stage.state != 4 && game.player.playerSprite.state == 8
                && (game.player.primaryAttackBox.intersects(stage.getSprite().getKey())
                    || game.player.secondaryAttackBox.intersects(stage.getSprite().getKey()))
            || stage.state != 1 && stage.getSprite().collidesWith(game.player.playerSprite.getSprite(), true)) {
            if (game.player.playerSprite.state == 8) {
                game.sparkEffect.spawn(
                    stage.x + stage.getSprite().getWidth() / 2,
                    stage.y + stage.getSprite().getHeight() / 2);
            } else {
                game.player.playerEffects.spawn(
                    stage.x + stage.getSprite().getWidth() / 2,
                    stage.y + stage.getSprite().getHeight() / 2);
            }

            hit = true;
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
        game.hitEffect.pause();
    }

    public final void resume() {
        super.resume();
        game.hitEffect.resume();
    }

    public final void startDyingEffect() {
        explosion.setDelay(120);
        explosion.restart();
        explosionActive = true;
    }

    private void takeDamage(int amount) {
        game.hitFeedback.trigger();
        super.applyDamage(amount);
        health -= amount;
        idleCounter = 0;
        if (health <= 0) {
            dying = true;
            moveTargetX = 1645;
            moveTargetY = 511;
            moveSpeed = 4;
            returningToCenter = true;
            hitFlash = false;
            attackTimer.reset();
            shootTimer.reset();
            chargingDive = false;
            awaitingAttack = false;
            game.bossKills++;
        } else if ((game.player.playerSprite.state == 8 || stage.state != 1 && stage.state != 3) && !summonedAlready) {
            summonedAlready = true;
            if (health <= 8) {
                stage.setState(2);
            } else {
                stage.setState(0);
            }

            if (facingLeft) {
                moveTargetX = 1854;
                moveTargetY = 417;
                facingLeft = false;
            } else {
                moveTargetX = 1445;
                moveTargetY = 417;
                facingLeft = true;
            }

            moveSpeed = 4;
            returningToCenter = true;
            chargingDive = false;
            awaitingAttack = false;
            attackTimer.reset();
            if (stage.state == 3) {
                for (int i = minions.length - 1; i >= 0; --i) {
                    if (minions[i] instanceof GoblinArcher) {
                        ((GoblinArcher) minions[i]).arrowSpeed = 0;
                    }
                }
            }

            // Bring back a few of the inactive minions, more when the boss is weak.
            for (int i = minions.length - 1; i >= 0; --i) {
                if (minions[i].dying) {
                    minions[i].startEntrance();
                    if (game.player.playerSprite.x > minions[i].stage.x) {
                        minions[i].turnToward(1);
                    } else {
                        minions[i].turnToward(0);
                    }

                    ++idleCounter;
                    if (health > 10 && idleCounter >= 2 || health <= 8 && idleCounter >= 3) {
                        break;
                    }
                }
            }
        }

        camera.follow(stage);
    }

    final void pauseAll() {
        super.pauseAll();
        int i = minions.length - 1;

        while (i >= 0) {
            minions[i].pauseAll();
            --i;
        }

        explosion.pause();
        windEffect.pause();
        particles.pause();
        attackTimer.pause();
        shootTimer.pause();
    }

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

    public final boolean applyHit(int damage) {
        int i = minions.length - 1;

        while (i >= 0) {
            if (!minions[i].dying) {
                minions[i].takeHit(damage);
            }

            --i;
        }

        if (stage.state != 4) {
            takeDamage(damage);
        }

        return true;
    }

    public final int getWorldX() {
        return stage.getWorldX();
    }

    public final int getWorldY() {
        return stage.getWorldY();
    }
}
