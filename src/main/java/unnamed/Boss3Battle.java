package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Third boss battle. */
public final class Boss3Battle extends Battle {

    private static final int MINION_COUNT = 5;

    private final Timer attackTimer = new Timer(2000);

    private Game game;
    private Camera camera;

    private Enemy[] minions;

    private Sprite hitSprite;

    private AnimatedSprite shockwave, summonEffect;

    private Rect shockRect = new Rect(0, 0, 48, 57);
    private Rect hitRect = new Rect(0, 0, 26, 31);

    private Image fireImage;

    // Spikes
    private int[] spikeX = { 4180 };
    private int[] spikeY = { 3000 };
    private int[] spikeStep = { 0 };
    private int[] spikeFrame = { 0 };
    private Timer[] spikeTimers = { new Timer(200) };

    private int facing = Sprite.TRANS_NONE;
    private boolean enraged = false;
    private boolean shotLeft, active, summoning;
    private int shotX, shotY, summonCount, summonX, summonY;
    private int tickCounter, swayCounter;
    private boolean swayDown;
    private int[][] teleportSpots = {
        { 6171, 126 },
        { 6664, 126 },
        { 6426, 126 },
        { 6528, 126 },
        { 6545, 46 },
        { 6290, 46 }
    };
    
    private int teleportX, teleportY;
    private AnimatedSprite teleportEffect;

    private int teleportPhase = 3;
    
    private AnimatedSprite outEffect, inEffect; // teleporting sprites
    private Image teleportIn, teleportOut;

    private Timer teleportTimer = new Timer(3000);

    private boolean spikesActive;
    
    private int lastTeleportSpot = -1;
    
    public Boss3Battle(Stage stage, TileMap tileMap, int[][] zonesReserved, int[][] soundAreas, Game midlet) {
        super(stage, tileMap, zonesReserved, soundAreas);
        game = midlet;
        camera = midlet.camera;

        try {
            summonEffect = new AnimatedSprite(
                Image.createImage("/battle/enemies-out.png"),
                96, 61, 200, 1);
            summonEffect.rewind();

            minions = new Enemy[MINION_COUNT];
            minions[0] = new Minion(midlet, 1001, -1, 6409, 255);
            minions[1] = new GoblinArcher(midlet, 1003, -1, 6494, 255);
            minions[2] = new Minion(midlet, 1003, -1, 6749, 255);
            minions[3] = new GoblinArcher(midlet, 1002, -1, 6579, 255);
            minions[4] = new Minion(midlet, 1000, -1, 6239, 255);

            // Minions start inactive
            for (int i = minions.length - 1; i >= 0; --i) {
                minions[i].target = midlet.playerStats.player;
                minions[i].dying = true;
            }

            teleportEffect = new AnimatedSprite(
                "/battle/boss3/efek-1.png", 83, 73, 100);
            shockwave = new AnimatedSprite(
                "/battle/boss3/efek-2.png", 48, 57, 120, 1);
            outEffect = new AnimatedSprite(
                "/battle/boss3/out.png", 102, 157, 120, 1);
            inEffect = new AnimatedSprite(
                "/battle/boss3/in.png", 112, 191, 120, 1);
            fireImage = Image.createImage("/battle/boss3/efek-3.png");
            hitSprite = new Sprite(Image.createImage("/battle/boss3/hitted.png"));

            teleportEffect.setFrameSequence(new int[] { 0, 1, 2, 0, 1, 2, 0, 1, 2, 3, 4, 5, 6, 7 });
            teleportEffect.setRepeat(1);
            teleportEffect.rewind();

            teleportOut = Image.createImage("/battle/boss3/teleport-out.png");
            teleportIn = Image.createImage("/battle/boss3/teleport-in.png");

            shockwave.rewind();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        health = 40;
        attackTimer.reset();

        teleportTimer.reset();
    }

    public final void update(long delta) {
        if (ended) {
            return;
        }

        // Sway
        if (tickCounter++ % 3 == 0 && stage.state != 5) {
            if (swayDown) {
                --stage.y;
            } else {
                ++stage.y;
            }

            if (swayCounter++ > 3) {
                swayDown = !swayDown;
                swayCounter = 0;
                tickCounter = 0;
            }
        }

        
        // Update minions
        for (int i = minions.length - 1; i >= 0; --i) {
            minions[i].update(delta);
            camera.follow(minions[i]);

            if (minions[i].collided) {
                // Player collided with minion
                if (game.playerStats.health <= 0) {
                    game.playerStats.hurt(1, minions[i].body.facing == 1);
                    minions[i].collided = false;
                }
            }

            if (minions[i].dying) {
                // Hold the death timer while dying
                minions[i].deathTimer.reset();
            }
        }
        
        // Attack!
        if (attackTimer.update(delta)) {
            if (stage.state == 0 || stage.state == 6) {
                if (teleportPhase < 3) {
                    // Teleport again
                    teleportX = game.playerStats.player.x - 7;
                    teleportY = game.playerStats.player.y - 15;
                    teleportEffect.start();
                    ++teleportPhase;

                    if (teleportPhase == 3) {
                        attackTimer.setDuration(2000);
                    }
                    else {
                        attackTimer.setDuration(1000);
                    }

                    stage.setState(1);
                }
                else {                
                    int rand = game.random.nextInt(5);
                    
                    if (rand < 3 && (Math.abs(stage.x - game.playerStats.player.x) < 50) && stage.y >= 50) {
                        rand = 1; // Shockwave when close
                    }
                    else if (rand == 1) { // No shockwave from afar
                        rand = 2;
                    }

                    switch (rand) {
                        case 0: // Teleport
                            // Spawn teleported effect
                            stage.setState(1);
                            attackTimer.setDuration(1000);
                            
                            teleportPhase = 0;
                            teleportX = game.playerStats.player.x - 7;
                            teleportY = game.playerStats.player.y - 15;
                            teleportEffect.start();
                            ++teleportPhase;

                            break;
                        case 1: // Shockwave
                            stage.setState(2);

                            attackTimer.setDuration(2000);

                            break;
                        case 2: // Spikes
                            stage.setState(3);
                            attackTimer.setDuration(2000);
                            stage.getLayout().setFrameSequence(new int[] { 0, 1 });
                            stage.getLayout().setRepeat(1);

                            break;
                        case 3: // Teleport out
                        case 4:
                            stage.setState(4);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        if (summonEffect.isPlaying()) {
            summonEffect.update(delta);
        }

        // Teleport
        if (teleportTimer.update(delta)) {
            teleportTimer.reset();

            if (enraged) {
                // Reappear at a fixed screen position
                stage.x = camera.getX() + 260;
                stage.y = camera.getY() + 40;

                attackTimer.reset();
            }
            else {
                int teleportSpot = game.random.nextInt(teleportSpots.length);
                int xTPOS = teleportSpots[teleportSpot][0];
                int yTPOS = teleportSpots[teleportSpot][1];
                
                while (lastTeleportSpot == teleportSpot) {
                    teleportSpot = game.random.nextInt(teleportSpots.length);
                    xTPOS = teleportSpots[teleportSpot][0];
                    yTPOS = teleportSpots[teleportSpot][1];
                }
                lastTeleportSpot = teleportSpot;
                
                if (stage.state == 6) {
                    stage.x = xTPOS + 10;
                    stage.y = yTPOS + 10;
                }
                else {
                    stage.x = xTPOS;
                    stage.y = yTPOS;
                }
                attackTimer.setDuration(3000);
                attackTimer.start();
            }

            inEffect.start();
        }

        // State
        if (stage.state == 0 || stage.state == 6) {
            // Change facing direction
            if (stage.x < game.playerStats.player.x) {
                // Right
                if (stage.facing == 0) {
                    stage.setFacing(1);
                }
            }
            else if (stage.x > game.playerStats.player.x) {
                // Left
                if (stage.facing == 1) {
                    stage.setFacing(0);
                }
            }
        }
        else if (stage.state == 1) {
            if (!stage.getLayout().isPlaying()) {
                if (health <= 15) {
                    stage.setState(6);
                }
                else {
                    stage.setState(0);
                }
            }
        }
        else if (stage.state == 2) {
            if (!stage.getLayout().isPlaying()) {
                if (health <= 15) {
                    stage.setState(6);
                }
                else {
                    stage.setState(0);
                }
            }
            else if (stage.getLayout().getFrame() == 2 && !shockwave.isPlaying()) {
                // Shoot shockwave
                if (stage.facing == 1) {
                    shotX = stage.x + 10;
                    shotY = stage.y + 48;
                    shockwave.setTransform(Sprite.TRANS_MIRROR);
                    shotLeft = false;
                }
                else {
                    shotX = stage.x + 10;
                    shotY = stage.y + 48;
                    shockwave.setTransform(Sprite.TRANS_NONE);
                    shotLeft = true;
                }

                shockwave.start();
            }
        }
        else if (stage.state == 3) {
            // Spikes
            if (!stage.getLayout().isPlaying() && stage.getLayout().getFrame() == 1) {
                if (!game.bossLock.locked) {
                    game.sound.stop();

                    game.bossLock.locked = true;
                    game.bossLock.timer.setDuration(100);
                    game.bossLock.timer.start();
                }
                else if (game.bossLock.isFinished()) {
                    facing = stage.facing;

                    if (facing == 0) {
                        spikeX = new int[] { 6800, 6800, 6800, 6800, 6800 };
                        spikeY = new int[] { -741, -556, -370, -185, 0 };
                        spikeStep = new int[] { 9, 9, 9, 9, 9 };
                        spikeFrame = new int[] { 0, 0, 0, 0, 0 };
                        spikeTimers = new Timer[] {
                            new Timer(150),
                            new Timer(150),
                            new Timer(150),
                            new Timer(150),
                            new Timer(150)
                        };

                    }
                    else {
                        spikeX = new int[] { 6104, 6104, 6104, 6104, 6104 };
                        spikeY = new int[] { -741, -556, -370, -185, 0 };
                        spikeStep = new int[] { 9, 9, 9, 9, 9 };
                        spikeFrame = new int[] { 0, 0, 0, 0, 0 };
                        spikeTimers = new Timer[] {
                            new Timer(150),
                            new Timer(150),
                            new Timer(150),
                            new Timer(150),
                            new Timer(150)
                        };
                    }

                    stage.getLayout().setFrameSequence(new int[] { 2, 3, 4 });
                    stage.getLayout().setRepeat(1);
                }
            }
        }
        else if (stage.state == 4) {
            // Teleport out
            if (stage.getLayout().getFrame() == 9) { // Out
                if (!outEffect.isPlaying()) {
                    outEffect.start();
                }
            }
            else if (!stage.getLayout().isPlaying()) { // Teleport off screen
                // Teleport out of the battle arena
                stage.x = -5000;
                stage.y = -5000;

                // Reset stage
                if (health <= 15) {
                    stage.setState(6);
                }
                else {
                    stage.setState(0);
                }

                // Change facing direction
                if (stage.x < game.playerStats.player.x) {
                    // Right
                    if (stage.facing == 0) {
                        stage.setFacing(1);
                    }
                }
                else if (stage.x > game.playerStats.player.x) {
                    // Left
                    if (stage.facing == 1) {
                        stage.setFacing(0);
                    }
                }

                // Reset teleport timer
                if (enraged) {
                    teleportTimer.setDuration(500);
                }
                teleportTimer.start();
                attackTimer.reset();
            }
        }

        super.update(delta);
        
        camera.follow(stage);
        stage.update(delta);

        // Teleport effect
        teleportEffect.update(delta);
        teleportEffect.setPosition(teleportX - camera.getX(), teleportY - camera.getY());

        if (teleportEffect.getFrame() == 6) {
            // Collision
            if (teleportEffect.collidesWith(game.playerStats.player.getLayout(), true)) {
                if (game.playerStats.health <= 0) {
                    game.playerStats.hurt(2, stage.x < game.playerStats.player.x);
                    attackTimer.setDuration(3000);
                    teleportPhase = 3;
                }
            }
        }
        
        if (shockwave.isPlaying()) {
            // Fly
            if (shotLeft) {
                shotX -= 20;
            }
            else {
                shotX += 20;
            }

            shockwave.setPosition(shotX - camera.getX(), shotY - camera.getY());

            shockRect.x = shotX;
            shockRect.y = shotY;

            // Detect player collision
            if (shockwave.getFrame() < 3) {
                if (shockRect.intersects(game.playerStats.player.getHitBox())) {
                    // Collide
                    if (shockwave.collidesWith(game.playerStats.player.getLayout(), false)) {
                        if (game.playerStats.health <= 0) {
                            game.playerStats.hurt(2, stage.facing == 1);
                            game.playerStats.startHitFlash(15);
                        }
                        else {
                            game.playerStats.hurt(0, stage.facing == 1);
                            game.playerStats.startHitFlash(15);
                        }
                    }
                }
            }
        }

        // Spikes
        spikesActive = false;

        for (int i = spikeX.length - 1; i >= 0; --i) {
            if (spikeStep[i] != 0) { // Spike can move
                spikesActive = true;

                if (spikeTimers[i].update(delta)) {
                    spikeFrame[i] = spikeFrame[i] == 0 ? 1 : 0;
                }

                spikeX[i] += 2 * spikeStep[i] * (facing == Sprite.TRANS_NONE ? -1 : +1);
                spikeY[i] += 3 * spikeStep[i];
                
                hitRect.x = spikeX[i];
                hitRect.y = spikeY[i];

                // Detect player collision
                if (hitRect.intersects(game.playerStats.player.getHitBox())) {
                    if (game.playerStats.health <= 0) {
                        game.playerStats.hurt(2, spikeX[i] < game.playerStats.player.x);
                    }
                }

                if (spikeY[i] > 375) { // Destroyed
                    spikeStep[i] = 0;
                }
            }
        }

        if (!spikesActive && game.bossLock.isFinished()) {
            // Cleared
            game.bossLock.locked = false;
            game.bossLock.timer.setDuration(1);
            game.bossLock.timer.start();
            if (health <= 15) {
                stage.setState(6);
            }
            else {
                stage.setState(0);
            }
            camera.follow(stage);
        }

        // Shockwave
        shockwave.update(delta);

        // Teleport in
        if (inEffect.isPlaying()) {
            if (stage.facing == 0) {
                inEffect.setTransform(Sprite.TRANS_NONE);
                inEffect.setPosition(
                    stage.getLayout().getX() - 15,
                    stage.getLayout().getY() - 50);
            }
            else {
                inEffect.setTransform(Sprite.TRANS_MIRROR);
                inEffect.setPosition(
                    stage.getLayout().getX() - 15,
                    stage.getLayout().getY() - 50);
            }

            if (enraged && inEffect.getFrame() == 8) {
                stage.setState(5);
                inEffect.rewind();

                game.impactEffect.play();
            }
            else {
                inEffect.update(delta);
            }
        }

        // Teleport out
        if (outEffect.isPlaying()) {
            if (stage.facing == 0) {
                outEffect.setTransform(Sprite.TRANS_NONE);
                outEffect.setPosition(
                    stage.getLayout().getX() - 3,
                    stage.getLayout().getY() - 24);
            }
            else {
                outEffect.setTransform(Sprite.TRANS_MIRROR);
                outEffect.setPosition(
                    stage.getLayout().getX() + 15,
                    stage.getLayout().getY() - 24);
            }

            outEffect.update(delta);
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);

        if (battle) {
            if (stage.facing == 0) {
                hitSprite.setTransform(Sprite.TRANS_MIRROR);
            }
            else {
                hitSprite.setTransform(Sprite.TRANS_NONE);
            }

            hitSprite.setPosition(
                stage.getLayout().getX() - 4,   
                stage.getLayout().getY() + 6);

            hitSprite.paint(g);
        }
        else {
            if (summoning) {
                if (!summonEffect.isPlaying()) {
                    ++summonCount;

                    // Randomize placement
                    int dx = game.random.nextInt(50) - 25;
                    summonX = stage.x + stage.getLayout().getWidth() / 2 - 27 + dx;

                    int dy = game.random.nextInt(40) - 20;
                    summonY = stage.y + dy + 10;

                    if (summonCount == 4) {
                        summonEffect.update(250);
                        game.camera.shake(100000, Camera.SHAKE);
                        game.shakeScreen();
                    }

                    if (summonCount >= 11) {
                        game.finishBossDeath();
                    }
                    else {
                        summonEffect.start(); // Loop the effect
                    }
                }
            }
            
            if (summonCount < 11 && !outEffect.isPlaying() && !inEffect.isPlaying()) {
                stage.paint(g);
            }

            if (summonEffect.isPlaying() && summonCount < 12) {
                summonEffect.setPosition(
                    summonX - camera.getX(),
                    summonY - camera.getY());
                summonEffect.paint(g);
            }
        }
        
        if (outEffect.isPlaying()) { // Draw out
            int yClip = 123; // Height of the whole body

            switch (outEffect.getFrame()) {
                case 0: yClip = 123; break;
                case 1: yClip = 123; break;
                case 2: yClip = 90; break;
                case 3: yClip = 75; break;
                case 4: yClip = 60; break;
                case 5: yClip = 30; break;
                case 6: yClip = 15; break;
                case 7: yClip = 0; break;
            }

            g.drawRegion(
                teleportOut,
                0,
                0,
                117, // width
                yClip,
                stage.facing == 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                stage.getLayout().getX(),
                stage.getLayout().getY(),
                Graphics.TOP | Graphics.LEFT);

            outEffect.paint(g);
        }
        if (inEffect.isPlaying()) { // Draw in
            int yClip = 0;

            switch (inEffect.getFrame()) {
                case 0: yClip = 123; break;
                case 1: yClip = 123; break;
                case 2: yClip = 90; break;
                case 3: yClip = 75; break;
                case 4: yClip = 60; break;
                case 5: yClip = 30; break;
                case 6: yClip = 0; break;
                case 7: yClip = 0; break;
            }

            g.drawRegion(
                teleportIn,
                0,
                yClip, // Mask the hidden parts
                66, // width
                123 - yClip,
                stage.facing == 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                stage.getLayout().getX(),
                yClip + stage.getLayout().getY(),
                Graphics.TOP | Graphics.LEFT);

            inEffect.paint(g);
        }

        if (shockwave.isPlaying()) {
            shockwave.paint(g);
        }
        
        // Draw minions
        for (int i = minions.length - 1; i >= 0; --i) {
            minions[i].paint(g);
        }
        
        // Draw spikes
        for (int i = spikeX.length - 1; i >= 0; --i) {
            if (spikeY[i] <= 340) {
                g.drawRegion(
                    fireImage,
                    spikeFrame[i] == 0 ? 0 : 38,
                    0,
                    38, // width
                    45, // height
                    facing == 0 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR,
                    spikeX[i] - camera.getX(),
                    spikeY[i] - camera.getY(),
                    Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public final void paintEffects(Graphics g) {
        if (summonEffect.isPlaying() && summonCount < 12) {
            summonEffect.paint(g);
        }

        if (teleportEffect.isPlaying()) {
            teleportEffect.paint(g);
        }
    }

    public final void startAttackTimer() {
        attackTimer.start();
    }

    public final void dispose() {
        super.dispose();

        for (int i = minions.length - 1; i >= 0; --i) {
            minions[i].pauseAll();
        }

        shockwave.release();
        summonEffect.release();
        attackTimer.stop();
        teleportEffect.release();
        outEffect.release();
        inEffect.release();
    }

    public final void reset() {
        summonEffect.rewind();
        teleportEffect.rewind();
        shockwave.rewind();

        teleportTimer.setDuration(3000);
        teleportTimer.reset();
        attackTimer.reset();

        active = false;
        summoning = false;
        enraged = false;

        summonCount = 0;
        ended = false;
        health = 40;
        stage.state = -1;
        stage.setFacing(Sprite.TRANS_NONE);
        battle = false;

        tickCounter = 0;
        swayCounter = 0;
        swayDown = false;

        stage.loadFrames(5, 5, new int[] { 0 });
        stage.setState(0);
        stage.moveTo(6528, 126);

        summoning = false;
        summonCount = 0;

        lastTeleportSpot = -1;

        // Reset minions
        for (int i = minions.length - 1; i >= 0; --i) {
            minions[i].resetBattle();
            minions[i].dying = true;
        }

        teleportEffect.reset();
        outEffect.reset();
        inEffect.reset();
    }

    final boolean damageBoss(int damage) {
        boolean hit = false;

        if (health <= 0) {
            return hit;
        }

        // Check minions
        for (int i = minions.length - 1; i >= 0; --i) {
            AnimatedSprite enemy = minions[i].body.getLayout();

            if (!minions[i].dying) {
                // Check attack results
                if (game.playerStats.player.state == 8) {
                    // Check double attack box
                    if (game.playerStats.shieldZone.intersects(enemy.getBounds()) || 
                            game.playerStats.beamRange.intersects(enemy.getBounds())) {
                        // Hit double attack box
                        game.explosion.spawn(
                            minions[i].body.x + minions[i].body.getLayout().getWidth() / 2,
                            minions[i].body.y + minions[i].body.getLayout().getHeight() / 2);

                        minions[i].takeHit(8);
                        game.impactEffect.start();
                        hit = true;
                    }
                }
                else if (game.playerStats.player.getLayout().collidesWith(enemy, true)) {
                    // Hit simple attack box region
                    game.playerStats.hitSpark.spawn(
                        minions[i].body.x + minions[i].body.getLayout().getWidth() / 2,
                        minions[i].body.y + minions[i].body.getLayout().getHeight() / 2);

                    if (game.playerStats.armorLevel == 1) {
                        // Minions hit twice
                        minions[i].takeHit(2);
                    }
                    else {
                        // Deal normally
                        minions[i].takeHit(1);
                    }

                    game.impactEffect.start();
                    hit = true;
                }
            }
        }

        // Check boss
        int simpleHit = stage.state != 0 && stage.state != 6 || inEffect.isPlaying() ||
            outEffect.isPlaying() || !stage.getLayout().collidesWith(
                game.playerStats.player.getLayout(), true) ? 0 : 1;
        int doubleHit = game.playerStats.player.state == 8 &&
            (game.playerStats.shieldZone.intersects(stage.getLayout().getBounds()) || 
            game.playerStats.beamRange.intersects(stage.getLayout().getBounds())) ? 1 : 0;
        if ((simpleHit != 0 || doubleHit != 0) && !enraged && stage.state != 5) {
            hit = true;

            if ((game.playerStats.armorLevel == 1) && (damage < 8)) {
                // Weak hits deal 2 with this armor
                damage = 2;
            }

            health -= damage;

            if (health <= 0) {
                // Boss is entering final death state
                ++game.bossKills;

                if (game.playerStats.player.state == 8) {
                    // Hit double attack box
                    game.explosion.spawn(
                        stage.x + stage.getLayout().getWidth() / 2,
                        stage.y + stage.getLayout().getHeight() / 2);
                }
                else {
                    // Hit simple attack box region
                    game.playerStats.hitSpark.spawn(
                        stage.x + stage.getLayout().getWidth() / 2,
                        stage.y + stage.getLayout().getHeight() / 2);
                }
                game.impactEffect.start();

                game.bossDead = true;
                attackTimer.reset();
                stage.setState(4);
                enraged = true;

                // Despawn minions
                for (int i = minions.length - 1; i >= 0; --i) {
                    minions[i].freeze();
                }
            }
            else {
                if (stage.state == 0 || stage.state == 6 ||
                        game.playerStats.player.state == 8) {
                    super.damageBoss(damage);

                    if (health <= 15) {
                        stage.setState(6);
                    }
                    else {
                        stage.setState(0);
                    }

                    // Play impact effect
                    if (game.playerStats.player.state == 8) {
                        // Hit double attack box
                        game.explosion.spawn(
                            stage.x + stage.getLayout().getWidth() / 2,
                            stage.y + stage.getLayout().getHeight() / 2);
                    }
                    else {
                        // Hit simple attack box
                        game.playerStats.hitSpark.spawn(
                            stage.x + stage.getLayout().getWidth() / 2,
                            stage.y + stage.getLayout().getHeight() / 2);
                    }

                    game.impactEffect.start();

                    camera.follow(stage);

                    // Spawn non-alive units
                    int spawned = 0;

                    for (int i = minions.length - 1; i >= 0; --i) {
                        if (minions[i].dying) {
                            minions[i].restart();

                            if (game.playerStats.player.x > minions[i].body.x) {
                                minions[i].turnToward(1);
                            }
                            else {
                                minions[i].turnToward(0);
                            }

                            ++spawned;
                            if (spawned >= 2) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        return hit;
    }

    public final void startDeathSequence() {
        summonEffect.update(250);
        summonEffect.start();
        summoning = true;
    }

    public final Enemy[] aliveMinions() {
        int minions = 0;
        Enemy[] aliveMinions = null;

        for (int i = this.minions.length - 1; i >= 0; --i) {
            if (!this.minions[i].dying) {
                ++minions;
            }
        }

        if (minions > 0) {
            aliveMinions = new Enemy[minions];
            int index = 0;

            for (int i = 0; i < this.minions.length; ++i) {
                if (!this.minions[i].dying) {
                    aliveMinions[index++] = this.minions[i];
                }
            }
        }

        return aliveMinions;
    }

    public final int getBossX() {
        return stage.getX();
    }

    public final int getBossY() {
        return stage.getY();
    }

    public final boolean damageAll(int damage) {
        // Damage minions
        for (int i = minions.length - 1; i >= 0; --i) {
            if (!minions[i].dying) {
                minions[i].takeHit(damage);
            }
        }

        if (health <= 0) {
            return true;
        }

        health -= damage;

        if (health <= 0) {
            // Boss is entering final death state
            ++game.bossKills;

            if (game.playerStats.player.state == 8) {
                // Hit double attack box
                game.explosion.spawn(
                    stage.x + stage.getLayout().getWidth() / 2,
                    stage.y + stage.getLayout().getHeight() / 2);
            }
            else {
                // Hit simple attack box region
                game.playerStats.hitSpark.spawn(
                    stage.x + stage.getLayout().getWidth() / 2,
                    stage.y + stage.getLayout().getHeight() / 2);
            }
            game.impactEffect.start();

            game.bossDead = true;
            attackTimer.reset();
            stage.setState(4);
            enraged = true;

            // Despawn minions
            for (int i = minions.length - 1; i >= 0; --i) {
                minions[i].freeze();
            }
        }
        else {
            if (stage.state == 0 || stage.state == 6 ||
                    game.playerStats.player.state == 8) {
                super.damageBoss(damage);

                if (health <= 15) {
                    stage.setState(6);
                }
                else {
                    stage.setState(0);
                }

                // Play impact effect
                if (game.playerStats.player.state == 8) {
                    // Hit double attack box
                    game.explosion.spawn(
                        stage.x + stage.getLayout().getWidth() / 2,
                        stage.y + stage.getLayout().getHeight() / 2);
                }
                else {
                    // Hit simple attack box
                    game.playerStats.hitSpark.spawn(
                        stage.x + stage.getLayout().getWidth() / 2,
                        stage.y + stage.getLayout().getHeight() / 2);
                }

                game.impactEffect.start();

                camera.follow(stage);

                // Spawn non-alive units
                int spawned = 0;

                for (int i = minions.length - 1; i >= 0; --i) {
                    if (minions[i].dying) {
                        minions[i].restart();

                        if (game.playerStats.player.x > minions[i].body.x) {
                            minions[i].turnToward(1);
                        }
                        else {
                            minions[i].turnToward(0);
                        }

                        ++spawned;
                        if (spawned >= 2) {
                            break;
                        }
                    }
                }
            }
        }

        return true;
    }

}
