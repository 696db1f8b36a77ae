package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BossEnemy extends Enemy2 {
    private Game game;
    private Camera camera;
    private Minion[] minions;
    private int attackX;
    private int attackY;
    private int deathGroundY;
    private int spawnCount = 0;
    private int fallSpeed;
    private Sprite hitSprite;
    private Sprite faceDirectionSprite;
    private static int[] riseFrames = {0, 1, 2};
    private static int[] fallFrames = {3, 4, 5};
    private final Timer attackTimer = new Timer(5000L);
    private final Timer jumpTimer = new Timer(7200L);
    private final Timer spawnTimer = new Timer(600L);
    private final Timer collapseTimer = new Timer(5000L);
    private Rect attackHitBox = new Rect(0, 0, 40, 21);
    private MaxHpPickup pickup;
    private AnimatedSprite attackEffect;
    private AnimatedSprite attackImpactEffect;
    private AnimatedSprite outEffect;
    private boolean attackMovingLeft;
    private int explosionStep;
    private int explosionX;
    private int explosionY;
    private Image holoImage;
    private boolean showFaceDirection;
    private int hitCounter;
    private boolean holoRising;
    private boolean rising;
    private boolean exploding;
    private int holoOffset = 0;
    private int holoTick;

    private BossEnemy(Stage actor, TileMap level, int[][] groundMap, int[][] wallMap, Game game) {
        super(actor, level, groundMap, wallMap);
        this.game = game;
        this.camera = game.camera;

        try {
            this.pickup = new MaxHpPickup();
            this.pickup.init(game);
            this.holoImage = Image.createImage("/battle/boss1/holo.png");
            this.outEffect = new AnimatedSprite(Image.createImage("/battle/enemies-out.png"), 96, 61, 200L, 1);
            this.outEffect.stop();
            this.minions = new Minion[5];
            this.minions[0] = new Minion(game, 1001, -1, 2329, 255);
            this.minions[1] = new Minion(game, 1003, -1, 2414, 255);
            this.minions[2] = new Minion(game, 1003, -1, 2669, 255);
            this.minions[3] = new Minion(game, 1002, -1, 2499, 255);
            this.minions[4] = new Minion(game, 1000, -1, 2159, 255);

            for (int i = this.minions.length - 1; i >= 0; --i) {
                this.minions[i].target = game.player.actor;
                this.minions[i].inactive = true;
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

        this.hp = 30;
        this.attackTimer.stop();
        this.jumpTimer.stop();
        this.spawnTimer.stop();
    }

    // States: 0 stand-by, 1 to-collapse, 2 collapsed, 3 attack, 4 jump, 5 dying, 6 stand-by while hurt
    public static BossEnemy create(Game game) {
        Rect[] hitBoxes = new Rect[]{
                new Rect(13, 37, 60, 60),
                new Rect(27, 34, 60, 60),
                new Rect(14, 29, 60, 60),
                new Rect(37, 46, 60, 60),
                new Rect(27, 80, 60, 60),
                new Rect(14, 26, 60, 60),
                new Rect(15, 29, 60, 60)};
        Stage actor = new Stage(7, hitBoxes);
        actor.animations = new AnimatedSprite[]{
                new AnimatedSprite("/battle/boss1/stand-by.png", 90, 98, 200L),
                new AnimatedSprite("/battle/boss1/to-collapse.png", 105, 94, 150L),
                new AnimatedSprite("/battle/boss1/collapse.png", 95, 90, 300L),
                new AnimatedSprite("/battle/boss1/attack.png", 176, 106, 100L),
                new AnimatedSprite("/battle/boss1/jump.png", 122, 141, 100L),
                new AnimatedSprite("/battle/boss1/dead.png", 109, 86, 100L),
                new AnimatedSprite("/battle/boss1/stand-by-hurt.png", 86, 90, 350L)};
        actor.linkAnimation(0, 0);
        actor.linkAnimation(1, 1);
        actor.linkAnimation(2, 2);
        actor.defineAnimation(3, 3, new int[]{0, 1, 2, 2, 2, 3, 4, 4, 4, 4}, 1);
        actor.defineAnimation(4, 4, new int[]{0, 1, 2}, 1);
        actor.defineAnimation(5, 5, new int[]{0});
        actor.linkAnimation(6, 6);
        actor.setState(0);
        actor.setDirection(0);
        actor.setPosition(2448, 255 - actor.sprite().getHeight());
        return new BossEnemy(actor, game.level, game.level.groundMap, game.level.wallMap, game);
    }

    public final void update(long time) {
        if (this.disabled) {
            return;
        }

        for (int i = this.minions.length - 1; i >= 0; --i) {
            this.minions[i].update(time);
            this.camera.track(this.minions[i]);
            if (this.minions[i].touchedPlayer && this.game.player.invulnerability <= 0) {
                this.game.player.hurt(1, this.minions[i].actor.direction == 1);
                this.minions[i].touchedPlayer = false;
            }

            if (this.minions[i].inactive) {
                this.minions[i].actionTimer.stop();
            }
        }

        if (this.attackTimer.tick(time)) {
            if (this.actor.state == 0 || this.actor.state == 6) {
                this.actor.setState(3);
            }
        } else if (this.jumpTimer.tick(time) && (this.actor.state == 0 || this.actor.state == 6)) {
            this.actor.setState(4);
            this.actor.sprite().setRepeat(1);
            this.actor.sprite().setFrameSequence(riseFrames);
            this.rising = true;
        }

        if (this.spawnTimer.tick(time)) {
            int kind = Game.random.nextInt(6);
            int x = this.actor.x + this.actor.sprite().getWidth() / 2;
            int y = this.actor.y + this.actor.sprite().getHeight();
            if (this.game.options.extraSpawns) {
                spawnMinion(kind, this.game, x, y);
            }

            spawnMinion(kind, this.game, x, y);
            ++this.spawnCount;
            if (this.spawnCount >= 7) {
                this.pickup.launch(x, y - 32, 0, -9);
                this.spawnTimer.stop();
            }
        }

        if (this.outEffect.isPlaying()) {
            this.outEffect.update(time);
        }

        if (this.collapseTimer.tick(time)) {
            if (this.actor.state == 2) {
                this.hitCounter = 0;
                if (this.hp <= 10) {
                    this.actor.setState(6);
                } else {
                    this.actor.setState(0);
                }
            }

            this.collapseTimer.stop();
        }

        if (this.actor.state != 0 && this.actor.state != 6) {
            if (this.actor.state == 3) {
                if (!this.actor.sprite().isPlaying()) {
                    if (this.hp <= 10) {
                        this.actor.setState(6);
                    } else {
                        this.actor.setState(0);
                    }
                } else if (this.actor.sprite().getFrame() == 5 && !this.attackEffect.isPlaying()) {
                    if (this.actor.direction == 1) {
                        this.attackX = this.actor.x + 23;
                        this.attackY = this.actor.y + 40;
                        this.attackEffect.setTransform(0);
                        this.attackMovingLeft = false;
                    } else {
                        this.attackX = this.actor.x;
                        this.attackY = this.actor.y + 40;
                        this.attackEffect.setTransform(2);
                        this.attackMovingLeft = true;
                    }

                    this.attackEffect.play();
                    if (this.game.level.progress >= 3) {
                        this.camera.shake(600L);
                    }
                }
            } else if (this.actor.state == 4) {
                if (!this.actor.sprite().isPlaying()) {
                    this.showFaceDirection = false;
                    if (this.rising) {
                        this.actor.y -= 30;
                        if (this.actor.y + 500 < 0) {
                            this.actor.sprite().setFrameSequence(fallFrames);
                            this.actor.sprite().setRepeat(1);
                            this.actor.sprite().stop();
                            this.rising = false;
                        }
                    } else {
                        if (this.actor.y >= -450 && this.actor.y < -410 && this.game.level.progress == 4) {
                            this.actor.x = this.game.player.actor.x - 20;
                        }

                        if (this.actor.y >= -430 && this.actor.y < -100) {
                            this.showFaceDirection = true;
                        }

                        if (this.actor.y < 114) {
                            this.actor.y += 30;
                            if (this.actor.sprite().collidesWith(this.game.player.actor.sprite(), true) && this.game.player.invulnerability <= 0) {
                                this.game.player.hurt(2, this.actor.x < this.game.player.actor.x);
                            }

                            if (this.actor.y >= 114) {
                                this.actor.y = 114;
                                this.actor.sprite().play();
                                if (this.game.level.progress >= 3) {
                                    this.camera.shake(200L);
                                }
                            }
                        } else if (this.hp > 10 && this.hitCounter >= 8 || this.hp <= 10 && this.hitCounter >= 5) {
                            this.actor.setState(2);
                            this.collapseTimer.start();
                        } else if (this.hp <= 10) {
                            this.actor.setState(6);
                        } else {
                            this.actor.setState(0);
                        }
                    }
                } else if (this.rising && this.actor.sprite().getFrame() == 2) {
                    this.actor.y -= 20;
                }
            } else if (this.actor.state == 5 && this.actor.sprite().isPlaying()) {
                if (this.actor.direction == 0) {
                    this.actor.x++;
                } else {
                    this.actor.x--;
                }

                this.actor.y += this.fallSpeed;
                ++this.fallSpeed;
                if (this.actor.y >= this.deathGroundY) {
                    this.actor.y = this.deathGroundY;
                    this.actor.sprite().setFrameSequence(new int[]{1});
                    this.actor.sprite().setFrame(0);
                    this.actor.sprite().stop();

                    for (int i = this.minions.length - 1; i >= 0; --i) {
                        this.minions[i].vanish();
                    }

                    this.game.sound.playDeath();
                    this.game.levelComplete = true;
                }
            }
        } else if (this.actor.x < this.game.player.actor.x) {
            if (this.actor.direction == 0) {
                this.actor.setDirection(1);
            }
        } else if (this.actor.x > this.game.player.actor.x && this.actor.direction == 1) {
            this.actor.setDirection(0);
        }

        super.update(time);
        this.camera.track(this.actor);
        this.actor.update(time);
        this.pickup.update(time);
        if (this.attackEffect.isPlaying()) {
            if (this.attackMovingLeft) {
                this.attackX -= 8;
                if (this.attackX <= 2080) {
                    this.attackImpactEffect.play();
                    this.attackImpactEffect.setTransform(2);
                    this.attackX = 2080;
                    this.attackY -= 15;
                    this.attackEffect.stop();
                    this.game.camera.shake(100L);
                }
            } else {
                this.attackX += 8;
                if (this.attackX >= 2600) {
                    this.attackEffect.stop();
                    this.attackImpactEffect.play();
                    this.attackImpactEffect.setTransform(0);
                    this.attackX = 2600;
                    this.attackY -= 15;
                    this.attackEffect.stop();
                    this.game.camera.shake(100L);
                }
            }

            this.attackEffect.setPosition(this.attackX - this.camera.scrollX(), this.attackY - this.camera.scrollY());
            this.attackHitBox.x = this.attackEffect.getX() + (this.attackMovingLeft ? 0 : 48) + this.camera.scrollX();
            this.attackHitBox.y = this.attackEffect.getY() + 22 + this.camera.scrollY();
            if (this.attackHitBox.intersects(this.game.player.actor.hitBox())
                    && this.attackEffect.collidesWith(this.game.player.actor.sprite(), true)
                    && this.game.player.invulnerability <= 0) {
                this.game.player.hurt(1, this.attackX < this.game.player.actor.x);
            }
        }

        if (this.attackImpactEffect.isPlaying()) {
            this.attackImpactEffect.setPosition(this.attackX - this.camera.scrollX() - 7, this.attackY - this.camera.scrollY());
        }

        this.attackEffect.update(time);
        this.attackImpactEffect.update(time);
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);
        if (this.hurt) {
            if (this.actor.direction == 0) {
                this.hitSprite.setTransform(2);
            } else {
                this.hitSprite.setTransform(0);
            }

            this.hitSprite.setPosition(this.actor.sprite().getX() + this.actor.offsetX() - 15, this.actor.sprite().getY() + this.actor.offsetY() - 33);
            this.hitSprite.paint(graphics);
        } else {
            if (this.exploding && !this.outEffect.isPlaying()) {
                ++this.explosionStep;
                int offsetX = Game.random.nextInt(50) - 25;
                this.explosionX = this.actor.x + this.actor.sprite().getWidth() / 2 - 27 + offsetX;
                int offsetY = Game.random.nextInt(40) - 20;
                this.explosionY = this.actor.y + offsetY + 10;
                if (this.explosionStep == 4) {
                    this.outEffect.playFor(200);
                    this.game.camera.shake(100000L);
                    this.game.showBossIntro();
                }

                if (this.explosionStep == 11) {
                    this.game.dismissDialog();
                }

                if (this.explosionStep >= 13) {
                    this.holoRising = true;
                    this.exploding = false;
                    this.game.krono.start();
                    this.spawnTimer.start();

                    for (int i = this.minions.length - 1; i >= 0; --i) {
                        this.minions[i].interrupt();
                        this.minions[i].damage(1000);
                    }

                    this.game.battle.finish();
                } else {
                    this.outEffect.play();
                }
            }

            // The holo image slowly rises once the explosion is over
            if (this.holoRising && this.holoOffset < 30) {
                graphics.drawImage(this.holoImage, this.actor.x + this.actor.sprite().getWidth() / 2 - this.camera.scrollX(), this.actor.y - this.camera.scrollY() + 40 - this.holoOffset, 3);
                ++this.holoTick;
                if (this.holoTick % 5 == 0) {
                    this.holoTick = 0;
                    if (this.holoOffset < 30) {
                        ++this.holoOffset;
                    }
                }
            }

            if (!this.holoRising && this.explosionStep >= 11) {
                graphics.drawImage(this.holoImage, this.actor.x + this.actor.sprite().getWidth() / 2 - this.camera.scrollX(), this.actor.y - this.camera.scrollY() + 40 - this.holoOffset, 3);
            } else if (!this.holoRising) {
                this.actor.paint(graphics);
            }

            if (this.outEffect.isPlaying() && this.explosionStep < 12) {
                this.outEffect.setPosition(this.explosionX - this.camera.scrollX(), this.explosionY - this.camera.scrollY());
                this.outEffect.paint(graphics);
            }
        }

        if (this.showFaceDirection) {
            this.faceDirectionSprite.setPosition(this.actor.sprite().getX() + 22, 1);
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

    public final void paintOverlay(Graphics graphics) {
        if (this.outEffect.isPlaying() && this.explosionStep < 12) {
            this.outEffect.paint(graphics);
        }

    }

    public final void activate() {
        this.attackTimer.start();
        this.jumpTimer.start();
    }

    public final void stop() {
        super.stop();

        for (int i = this.minions.length - 1; i >= 0; --i) {
            this.minions[i].pause();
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
        this.hp = 30;
        this.actor.state = -1;
        this.actor.setDirection(0);
        this.rising = false;
        this.hurt = false;
        this.showFaceDirection = false;
        this.actor.defineAnimation(5, 5, new int[]{0});
        this.actor.setState(0);
        this.actor.setPosition(2448, 255 - this.actor.sprite().getHeight());
        this.spawnCount = 0;
        this.holoOffset = 0;
        this.hitCounter = 0;
        this.exploding = false;
        this.explosionStep = 0;

        for (int i = this.minions.length - 1; i >= 0; --i) {
            this.minions[i].reset();
            this.minions[i].inactive = true;
        }

    }

    final boolean takeHit(int damage) {
        boolean hit = false;
        if (this.hp <= 0) {
            return false;
        }

        for (int i = this.minions.length - 1; i >= 0; --i) {
            AnimatedSprite minionSprite = this.minions[i].actor.sprite();
            if (!this.minions[i].inactive) {
                if (this.game.player.actor.state == 8) {
                    if (!this.game.player.specialHitBox.intersects(minionSprite.getBounds()) && !this.game.player.specialHitBox2.intersects(minionSprite.getBounds())) {
                        continue;
                    }

                    this.game.specialEffect.spawn(this.minions[i].actor.x + this.minions[i].actor.sprite().getWidth() / 2,
                            this.minions[i].actor.y + this.minions[i].actor.sprite().getHeight() / 2);
                    this.minions[i].damage(8);
                } else {
                    if (!this.game.player.actor.sprite().collidesWith(minionSprite, true)) {
                        continue;
                    }

                    if (this.game.player.weaponLevel == 1) {
                        this.minions[i].damage(2);
                    } else {
                        this.minions[i].damage(1);
                    }
                }

                this.game.sound.playHit();
                hit = true;
            }
        }

        if (this.actor.state != 5 && (this.actor.sprite().collidesWith(this.game.player.actor.sprite(), true)
                || this.game.player.actor.state == 8 && (this.game.player.specialHitBox.intersects(this.actor.sprite().getBounds()) || this.game.player.specialHitBox2.intersects(this.actor.sprite().getBounds())))) {
            hit = true;
            if (this.actor.state == 2) {
                if (this.game.player.weaponLevel == 1 && damage < 8) {
                    super.takeHit(2);
                } else {
                    super.takeHit(damage);
                }

                this.hp -= damage;
                if (this.game.player.actor.state == 8) {
                    this.game.specialEffect.spawn(this.actor.x + this.actor.sprite().getWidth() / 2, this.actor.y + this.actor.sprite().getHeight() / 2);
                } else {
                    this.game.player.hitEffect.spawn(this.actor.x + this.actor.sprite().getWidth() / 2, this.actor.y + this.actor.sprite().getHeight() / 2);
                }

                this.game.sound.playHit();
                this.camera.track(this.actor);
                if (this.hp <= 0) {
                    ++this.game.victories;
                    this.actor.setState(5);
                    this.fallSpeed = -10;
                    this.deathGroundY = this.actor.y;
                }
            } else if (this.actor.state == 0 || this.actor.state == 6 || this.game.player.actor.state == 8) {
                if (this.game.player.actor.state == 8) {
                    this.game.specialEffect.spawn(this.actor.x + this.actor.sprite().getWidth() / 2, this.actor.y + this.actor.sprite().getHeight() / 2);
                } else {
                    this.game.player.hitEffect.spawnAt(this.actor.x + this.actor.sprite().getWidth() / 2, this.actor.y + this.actor.sprite().getHeight() / 2);
                }

                this.game.sound.playHit();
                this.hitCounter += damage;
                if (this.hp > 10 && this.hitCounter >= 8 || this.hp <= 10 && this.hitCounter >= 5) {
                    if (this.hp > 10 && this.hitCounter >= 8) {
                        if (this.hitCounter - 8 > 0) {
                            super.takeHit(this.hitCounter - 8);
                        }
                    } else if (this.hp <= 10 && this.hitCounter >= 5 && this.hitCounter - 5 > 0) {
                        super.takeHit(this.hitCounter - 5);
                    }

                    if (this.actor.state != 4) {
                        this.actor.setState(2);
                        this.collapseTimer.start();
                    }

                    this.camera.track(this.actor);
                    int released = 0;

                    for (int i = this.minions.length - 1; i >= 0; --i) {
                        if (this.minions[i].inactive) {
                            this.minions[i].activate();
                            if (this.game.player.actor.x > this.minions[i].actor.x) {
                                this.minions[i].face(1);
                            } else {
                                this.minions[i].face(0);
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

    public final void explode() {
        this.outEffect.playFor(120);
        this.outEffect.play();
        this.exploding = true;
    }

    public final Enemy[] getActiveMinions() {
        int count = 0;

        for (int i = this.minions.length - 1; i >= 0; --i) {
            if (!this.minions[i].inactive) {
                ++count;
            }
        }

        Enemy[] active = null;
        if (count > 0) {
            active = new Enemy[count];
            int index = 0;

            for (int i = 0; i < this.minions.length; ++i) {
                if (!this.minions[i].inactive) {
                    active[index++] = this.minions[i];
                }
            }
        }

        return active;
    }

    public final int getX3() {
        return this.actor.getWidth();
    }

    public final int getY3() {
        return this.actor.getHeight();
    }

    public final boolean damageAll(int damage) {
        for (int i = this.minions.length - 1; i >= 0; --i) {
            if (!this.minions[i].inactive) {
                this.minions[i].damage(damage);
            }
        }

        if (this.actor.state == 2) {
            this.hp -= damage;
            this.game.sound.playHit();
            this.camera.track(this.actor);
            if (this.hp <= 0) {
                ++this.game.victories;
                this.actor.setState(5);
                this.fallSpeed = -10;
                this.deathGroundY = this.actor.y;
            }
        } else if (this.actor.state == 0 || this.actor.state == 6 || this.game.player.actor.state == 8) {
            this.game.sound.playHit();
            this.hitCounter += damage;
            if (this.hp > 10 && this.hitCounter >= 8 || this.hp <= 10 && this.hitCounter >= 5) {
                if (this.hp > 10 && this.hitCounter >= 8) {
                    if (this.hitCounter - 8 > 0) {
                        super.takeHit(this.hitCounter - 8);
                    }
                } else if (this.hp <= 10 && this.hitCounter >= 5 && this.hitCounter - 5 > 0) {
                    super.takeHit(this.hitCounter - 5);
                }

                if (this.actor.state != 4) {
                    this.actor.setState(2);
                    this.collapseTimer.start();
                }

                this.camera.track(this.actor);
                int released = 0;

                for (int i = this.minions.length - 1; i >= 0; --i) {
                    if (this.minions[i].inactive) {
                        this.minions[i].activate();
                        if (this.game.player.actor.x > this.minions[i].actor.x) {
                            this.minions[i].face(1);
                        } else {
                            this.minions[i].face(0);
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
