/*
 * Runs a boss fight as a state machine on world.state. update handles, in order, the sway, the
 * minions, the attack choice, teleports, the shockwave, the falling spikes and the teleport
 * overlays, and paint draws all of them by subtracting camera offsets. attackTimer chooses a new
 * attack only while the boss is in state 0 or 6, and state 6 replaces 0 once health is 15 or less.
 * Attack states 1 to 4 return to one of those two states when their animation ends. applyDamage
 * and damageAll lower health and revive up to two inactive minions per hit; reaching zero sets
 * dying and state 4, teleportTimer brings the boss back, and startDeathSequence begins the
 * explosion loop that paint runs until finishBossDeath. The constructor and reset leave
 * attackTimer stopped, so startEntrance must be called before any attack happens.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Third boss battle. */
public final class Boss3Battle extends Enemy2 {

    /**
     * The constructor fills indices 0 to 4 one by one, so a new value here needs matching
     * assignments there.
     */
    private static final int MINION_COUNT = 5;

    /**
     * Fires the next attack choice. Its delay is rewritten as the fight goes on: 1000 between
     * chained teleport strikes, 2000 after a shockwave, spikes or the last strike, and 3000 after
     * a reappearance or a strike that lands.
     */
    private final Timer attackTimer = new Timer(2000);

    private Game game;
    /**
     * Taken from game.camera. A world coordinate minus camera.getX()/getY() gives the screen
     * position of every effect drawn here.
     */
    private Camera camera;

    /**
     * A minion whose dying flag is true counts as inactive. The player cannot hit it, its death
     * timer is held in update, and a hit on the boss may restart it.
     */
    private Enemy[] minions;

    /**
     * Drawn in place of the boss sprite while hurt is set.
     */
    private Sprite hitSprite;

    /**
     * shockwave is moved by shotX in update; paint restarts explosion over and over while the
     * death sequence runs.
     */
    private AnimatedSprite shockwave, explosion;

    /**
     * Collision boxes in world coordinates, moved in every update to shotX/shotY and to each
     * spike. hitRect covers the top-left 26x31 of each 38x45 spike frame.
     */
    private Rect shockRect = new Rect(0, 0, 48, 57);
    private Rect hitRect = new Rect(0, 0, 26, 31);

    /**
     * Sprite sheet with two 38-pixel-wide frames side by side; spikeFrame picks which one is
     * drawn.
     */
    private Image fireImage;

    // Spikes
    private int[] spikeX = { 4180 };
    /**
     * Parallel arrays that share one index: position, speed multiplier (0 means the spike is
     * spent), frame 0 or 1, and the timer that toggles the frame. The starting entry has step 0
     * and y 3000, so update skips it and paint, which draws only y up to 340, never shows it.
     */
    private int[] spikeY = { 3000 };
    private int[] spikeStep = { 0 };
    private int[] spikeFrame = { 0 };
    private Timer[] spikeTimers = { new Timer(200) };

    /**
     * Direction of the spike volley, copied from world.facing when the volley spawns. 0
     * (TRANS_NONE) moves spikes left; any other value moves them right, and paint mirrors the fire
     * image for that case.
     */
    private int facing = Sprite.TRANS_NONE;
    /**
     * Set once health reaches zero. It makes teleportTimer bring the boss back at a fixed screen
     * spot, and it makes inEffect frame 8 switch the boss to state 5.
     */
    private boolean dying = false;
    private boolean shotLeft, active, exploding;
    /**
     * shotX/shotY are the shockwave's world position; explosionStep counts how many times the
     * death explosion has replayed.
     */
    private int shotX, shotY, explosionStep, explosionX, explosionY;
    /**
     * Bobbing counters: every third update moves world.y by one pixel, and swayCounter flips
     * swayDown after five moves.
     */
    private int tickCounter, swayCounter;
    private boolean swayDown;
    /**
     * World positions where the boss may reappear after teleporting out. The same index is never
     * used twice in a row.
     */
    private int[][] teleportSpots = {
        { 6171, 126 },
        { 6664, 126 },
        { 6426, 126 },
        { 6528, 126 },
        { 6545, 46 },
        { 6290, 46 }
    };
    
    /**
     * World position of the teleport strike, taken from the player's position shifted by -7, -15
     * when each strike starts.
     */
    private int teleportX, teleportY;
    private AnimatedSprite teleportEffect;

    /**
     * Counts the strikes in a teleport chain; 3 means no chain is pending. Attack case 0 sets it
     * to 1, and later firings raise it to 2 and then 3, so a chain gives three strikes unless one
     * lands and ends it early.
     */
    private int teleportPhase = 3;
    
    /**
     * Overlays played while the boss vanishes and reappears. paint also draws
     * teleportOut/teleportIn cut off at a height that depends on the frame.
     */
    private AnimatedSprite outEffect, inEffect; // teleporting sprites
    private Image teleportIn, teleportOut;

    /**
     * Delay between vanishing at the end of state 4 and reappearing: 3000 normally, 500 once
     * dying. It is stopped as soon as it fires.
     */
    private Timer teleportTimer = new Timer(3000);

    /**
     * Worked out again in every update; true while any spike has a nonzero step.
     */
    private boolean spikesActive;
    
    /**
     * -1 means no previous spot, so any index may be chosen.
     */
    private int lastTeleportSpot = -1;
    
    /**
     * Loads every image and builds the minions. An IOException is printed and not rethrown. Health
     * starts at 40, and both timers stay stopped until startEntrance.
     */
    public Boss3Battle(Stage stage, TileMap tileMap, int[][] blockRows, int[][] edgeRows, Game game) {
        super(stage, tileMap, blockRows, edgeRows);
        this.game = game;
        camera = game.camera;

        try {
            explosion = new AnimatedSprite(
                Image.createImage("/battle/enemies-out.png"),
                96, 61, 200, 1);
            explosion.stop();

            minions = new Enemy[MINION_COUNT];
            // Two kinds of minion, alternating, at fixed world x positions from 6239 to 6749 along
            // y 255.
            minions[0] = new Minion(game, 1001, -1, 6409, 255);
            minions[1] = new GoblinArcher(game, 1003, -1, 6494, 255);
            minions[2] = new Minion(game, 1003, -1, 6749, 255);
            minions[3] = new GoblinArcher(game, 1002, -1, 6579, 255);
            minions[4] = new Minion(game, 1000, -1, 6239, 255);

            // Minions start inactive
            for (int i = minions.length - 1; i >= 0; --i) {
                // Every minion aims at the player and starts inactive; a damaging hit on the boss
                // later restarts two at a time.
                minions[i].target = game.player.world;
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

            // Frames 0 to 2 repeat three times, then 3 to 7 play, once only. update damages the
            // player only while getFrame() reports 6.
            teleportEffect.setFrameSequence(new int[] { 0, 1, 2, 0, 1, 2, 0, 1, 2, 3, 4, 5, 6, 7 });
            teleportEffect.setLoopCount(1);
            teleportEffect.stop();

            teleportOut = Image.createImage("/battle/boss3/teleport-out.png");
            teleportIn = Image.createImage("/battle/boss3/teleport-in.png");

            shockwave.stop();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // 40 health; at 15 or below the boss idles in state 6 instead of 0.
        health = 40;
        attackTimer.stop();

        teleportTimer.stop();
    }

    /**
     * Per-frame logic; it returns at once while disabled. Attack selection and state handling run
     * before super.update and world.update, so a state set here is animated in the same call.
     * Overlay positions are read after world.update.
     */
    public final void update(long delta) {
        if (disabled) {
            return;
        }

        // Sway
        if (tickCounter++ % 3 == 0 && world.state != 5) {
            if (swayDown) {
                --world.y;
            } else {
                ++world.y;
            }

            if (swayCounter++ > 3) {
                swayDown = !swayDown;
                swayCounter = 0;
                tickCounter = 0;
            }
        }

        
        // Update minions
        for (int i = minions.length - 1; i >= 0; --i) {
            // Each minion is updated and passed to camera.track, whether or not it is inactive.
            minions[i].update(delta);
            camera.track(minions[i]);

            // The collided flag is cleared only when damage is applied. During the player's hit
            // flash it stays set, and the check runs again on the next frame.
            if (minions[i].collided) {
                // Player collided with minion
                if (game.player.hitFlashTicks <= 0) {
                    game.player.takeDamage(1, minions[i].world.facing == 1);
                    minions[i].collided = false;
                }
            }

            if (minions[i].dying) {
                // Hold the death timer while dying
                minions[i].deathTimer.stop();
            }
        }
        
        // Attack!
        if (attackTimer.tick(delta)) {
            if (world.state == 0 || world.state == 6) {
                // Continues a chain started by case 0. When the third strike begins, the delay
                // goes back to 2000 and the chain ends.
                if (teleportPhase < 3) {
                    // Teleport again
                    teleportX = game.player.world.x - 7;
                    teleportY = game.player.world.y - 15;
                    teleportEffect.restart();
                    ++teleportPhase;

                    if (teleportPhase == 3) {
                        attackTimer.setDelay(2000);
                    }
                    else {
                        attackTimer.setDelay(1000);
                    }

                    world.setState(1);
                }
                else {                
                    // A draw of 0 to 4. With the player within 50 pixels horizontally and world.y
                    // at least 50, draws 0 to 2 all become a shockwave. Otherwise 1 becomes
                    // spikes, so from afar: 0 is a teleport chain (1 in 5), 1 and 2 are spikes (2
                    // in 5), and 3 and 4 teleport out (2 in 5). The y 46 spots are under 50 in
                    // state 0, so no shockwave happens there.
                    int rand = game.random.nextInt(5);
                    
                    if (rand < 3 && (Math.abs(world.x - game.player.world.x) < 50) && world.y >= 50) {
                        rand = 1; // Shockwave when close
                    }
                    else if (rand == 1) { // No shockwave from afar
                        rand = 2;
                    }

                    switch (rand) {
                        case 0: // Teleport
                            // Spawn teleported effect
                            world.setState(1);
                            attackTimer.setDelay(1000);
                            
                            teleportPhase = 0;
                            teleportX = game.player.world.x - 7;
                            teleportY = game.player.world.y - 15;
                            teleportEffect.restart();
                            ++teleportPhase;

                            break;
                        case 1: // Shockwave
                            world.setState(2);

                            attackTimer.setDelay(2000);

                            break;
                        case 2: // Spikes
                            world.setState(3);
                            attackTimer.setDelay(2000);
                            // Plays frames 0 and 1 once; state 3 waits for this to stop on frame 1
                            // before starting the volley.
                            world.getSprite().setFrameSequence(new int[] { 0, 1 });
                            world.getSprite().setLoopCount(1);

                            break;
                        case 3: // Teleport out
                        case 4:
                            // The delay stays as it is. attackTimer is stopped when the vanish
                            // finishes, and the reappearance sets it to 3000.
                            world.setState(4);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        if (explosion.isPlaying()) {
            explosion.update(delta);
        }

        // Teleport
        if (teleportTimer.tick(delta)) {
            teleportTimer.stop();

            if (dying) {
                // Reappear at a fixed screen position
                world.x = camera.getX() + 260;
                world.y = camera.getY() + 40;

                attackTimer.stop();
            }
            else {
                // Draws again until the index differs from the last one; with six spots, each
                // retry has a 5 in 6 chance of ending the loop.
                int teleportSpot = game.random.nextInt(teleportSpots.length);
                int spotX = teleportSpots[teleportSpot][0];
                int spotY = teleportSpots[teleportSpot][1];
                
                while (lastTeleportSpot == teleportSpot) {
                    teleportSpot = game.random.nextInt(teleportSpots.length);
                    spotX = teleportSpots[teleportSpot][0];
                    spotY = teleportSpots[teleportSpot][1];
                }
                lastTeleportSpot = teleportSpot;
                
                // In state 6 the boss lands 10 pixels right of and below the listed spot.
                if (world.state == 6) {
                    world.x = spotX + 10;
                    world.y = spotY + 10;
                }
                else {
                    world.x = spotX;
                    world.y = spotY;
                }
                // The first attack after a reappearance comes 3000 after it.
                attackTimer.setDelay(3000);
                attackTimer.start();
            }

            inEffect.restart();
        }

        // State
        if (world.state == 0 || world.state == 6) {
            // Change facing direction
            if (world.x < game.player.world.x) {
                // Right
                if (world.facing == 0) {
                    world.setFacing(1);
                }
            }
            else if (world.x > game.player.world.x) {
                // Left
                if (world.facing == 1) {
                    world.setFacing(0);
                }
            }
        }
        else if (world.state == 1) {
            // Once the teleport-strike animation has stopped, the boss goes back to the idle state
            // that matches its health.
            if (!world.getSprite().isPlaying()) {
                if (health <= 15) {
                    world.setState(6);
                }
                else {
                    world.setState(0);
                }
            }
        }
        else if (world.state == 2) {
            if (!world.getSprite().isPlaying()) {
                if (health <= 15) {
                    world.setState(6);
                }
                else {
                    world.setState(0);
                }
            }
            else if (world.getSprite().getFrame() == 2 && !shockwave.isPlaying()) {
                // Shoot shockwave
                if (world.facing == 1) {
                    shotX = world.x + 10;
                    shotY = world.y + 48;
                    shockwave.setTransform(Sprite.TRANS_MIRROR);
                    shotLeft = false;
                }
                else {
                    shotX = world.x + 10;
                    shotY = world.y + 48;
                    shockwave.setTransform(Sprite.TRANS_NONE);
                    shotLeft = true;
                }

                shockwave.restart();
            }
        }
        else if (world.state == 3) {
            // Spikes
            if (!world.getSprite().isPlaying() && world.getSprite().getFrame() == 1) {
                if (!game.fadeScreen.fadingIn) {
                    game.app.stopSound();

                    game.fadeScreen.fadingIn = true;
                    game.fadeScreen.fadeTimer.setDelay(100);
                    game.fadeScreen.fadeTimer.start();
                }
                else if (game.fadeScreen.isFinished()) {
                    facing = world.facing;

                    if (facing == 0) {
                        // A column of five spikes at x 6800, spaced about 185 apart, starting
                        // above the top. With step 9, each update moves them 18 left and 27 down.
                        // The top one at y -741 needs 42 updates to pass 375, and by then x is
                        // 6800 - 756 = 6044.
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
                        // The same column, mirrored: it starts at x 6104 and moves right by 18 per
                        // update.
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

                    world.getSprite().setFrameSequence(new int[] { 2, 3, 4 });
                    world.getSprite().setLoopCount(1);
                }
            }
        }
        else if (world.state == 4) {
            // Teleport out
            if (world.getSprite().getFrame() == 9) { // Out
                if (!outEffect.isPlaying()) {
                    outEffect.restart();
                }
            }
            else if (!world.getSprite().isPlaying()) { // Teleport off screen
                // Teleport out of the battle arena
                world.x = -5000;
                world.y = -5000;

                // Reset stage
                if (health <= 15) {
                    world.setState(6);
                }
                else {
                    world.setState(0);
                }

                // Change facing direction
                if (world.x < game.player.world.x) {
                    // Right
                    if (world.facing == 0) {
                        world.setFacing(1);
                    }
                }
                else if (world.x > game.player.world.x) {
                    // Left
                    if (world.facing == 1) {
                        world.setFacing(0);
                    }
                }

                // Reset teleport timer
                if (dying) {
                    // The dying boss comes back after 500 instead of 3000. The delay is not set
                    // back here; reset does that.
                    teleportTimer.setDelay(500);
                }
                teleportTimer.start();
                attackTimer.stop();
            }
        }

        // The base update runs first, then camera tracking, then world.update with the state
        // chosen above.
        super.update(delta);
        
        camera.track(world);
        world.update(delta);

        // Teleport effect
        teleportEffect.update(delta);
        // Placed in screen coordinates on every frame, even when the effect is not playing.
        teleportEffect.setPosition(teleportX - camera.getX(), teleportY - camera.getY());

        // A landed strike ends the chain: the phase is forced to 3 and the next attack waits 3000.
        if (teleportEffect.getFrame() == 6) {
            // Collision
            if (teleportEffect.collidesWith(game.player.world.getSprite(), true)) {
                if (game.player.hitFlashTicks <= 0) {
                    game.player.takeDamage(2, world.x < game.player.world.x);
                    attackTimer.setDelay(3000);
                    teleportPhase = 3;
                }
            }
        }
        
        // The shockwave moves 20 pixels per update in the direction set when it was launched. It
        // can hurt only during its first three frames, and the cheap rectangle test runs before
        // the sprite collision test.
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
                if (shockRect.intersects(game.player.world.getHitBox())) {
                    // Collide
                    if (shockwave.collidesWith(game.player.world.getSprite(), false)) {
                        // During the hit flash, damage 0 is still passed along with the knockback,
                        // so a shockwave always pushes the player back.
                        if (game.player.hitFlashTicks <= 0) {
                            game.player.takeDamage(2, world.facing == 1);
                            game.player.knockBack(15);
                        }
                        else {
                            game.player.takeDamage(0, world.facing == 1);
                            game.player.knockBack(15);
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

                if (spikeTimers[i].tick(delta)) {
                    // Switches the spike between its two image frames each time its 150 timer
                    // fires.
                    spikeFrame[i] = spikeFrame[i] == 0 ? 1 : 0;
                }

                // Moves two units sideways and three down per step unit, in the direction stored
                // in facing. With step 9, that is 18 sideways and 27 down per update.
                spikeX[i] += 2 * spikeStep[i] * (facing == Sprite.TRANS_NONE ? -1 : +1);
                spikeY[i] += 3 * spikeStep[i];
                
                hitRect.x = spikeX[i];
                hitRect.y = spikeY[i];

                // Detect player collision
                if (hitRect.intersects(game.player.world.getHitBox())) {
                    if (game.player.hitFlashTicks <= 0) {
                        // Spikes damage only outside the hit flash and give no knockback. The
                        // knockback side depends on whether the spike is left of the player.
                        game.player.takeDamage(2, spikeX[i] < game.player.world.x);
                    }
                }

                // Past y 375 the spike stops moving. paint already stopped drawing it above 340.
                if (spikeY[i] > 375) { // Destroyed
                    spikeStep[i] = 0;
                }
            }
        }

        // Once no spike is moving and the fade has finished, the fade is reversed with delay 1 and
        // the boss returns to its idle state.
        if (!spikesActive && game.fadeScreen.isFinished()) {
            // Cleared
            game.fadeScreen.fadingIn = false;
            game.fadeScreen.fadeTimer.setDelay(1);
            game.fadeScreen.fadeTimer.start();
            if (health <= 15) {
                world.setState(6);
            }
            else {
                world.setState(0);
            }
            camera.track(world);
        }

        // Shockwave
        shockwave.update(delta);

        // Teleport in
        if (inEffect.isPlaying()) {
            if (world.facing == 0) {
                inEffect.setTransform(Sprite.TRANS_NONE);
                inEffect.setPosition(
                    world.getSprite().getX() - 15,
                    world.getSprite().getY() - 50);
            }
            else {
                inEffect.setTransform(Sprite.TRANS_MIRROR);
                inEffect.setPosition(
                    world.getSprite().getX() - 15,
                    world.getSprite().getY() - 50);
            }

            // For the dying boss, frame 8 of the reappearance switches to state 5 and stops the
            // effect there instead of letting it finish.
            if (dying && inEffect.getFrame() == 8) {
                world.setState(5);
                inEffect.stop();

                game.hud.endCombo();
            }
            else {
                inEffect.update(delta);
            }
        }

        // Teleport out
        if (outEffect.isPlaying()) {
            // The horizontal offset depends on facing: -3 when facing left (0), +15 when facing
            // right.
            if (world.facing == 0) {
                outEffect.setTransform(Sprite.TRANS_NONE);
                outEffect.setPosition(
                    world.getSprite().getX() - 3,
                    world.getSprite().getY() - 24);
            }
            else {
                outEffect.setTransform(Sprite.TRANS_MIRROR);
                outEffect.setPosition(
                    world.getSprite().getX() + 15,
                    world.getSprite().getY() - 24);
            }

            outEffect.update(delta);
        }
    }

    /**
     * Draws the base first, then either the hurt overlay or the boss with its explosions, then the
     * clipped teleport images, the shockwave and the minions. The spikes are drawn last.
     */
    public final void paint(Graphics g) {
        super.paint(g);

        // While hurt, hitSprite replaces the boss sprite and the explosion step is skipped. The
        // hit image is mirrored for facing 0.
        if (hurt) {
            if (world.facing == 0) {
                hitSprite.setTransform(Sprite.TRANS_MIRROR);
            }
            else {
                hitSprite.setTransform(Sprite.TRANS_NONE);
            }

            hitSprite.setPosition(
                world.getSprite().getX() - 4,   
                world.getSprite().getY() + 6);

            hitSprite.paint(g);
        }
        else {
            // Each time an explosion ends, explosionStep rises and a new spot is drawn: dx from
            // -25 to 24 and dy from -20 to 19 around the sprite's centre line minus 27. Step 4
            // adds a camera shake and a white flash. Steps 1 to 10 restart the explosion, and step
            // 11 calls finishBossDeath, giving eleven explosions in all.
            if (exploding) {
                if (!explosion.isPlaying()) {
                    ++explosionStep;

                    // Randomize placement
                    int dx = game.random.nextInt(50) - 25;
                    explosionX = world.x + world.getSprite().getWidth() / 2 - 27 + dx;

                    int dy = game.random.nextInt(40) - 20;
                    explosionY = world.y + dy + 10;

                    if (explosionStep == 4) {
                        explosion.setFrameDelay(250);
                        game.camera.shake(100000, Camera.SHAKE_BOTH);
                        game.startWhiteFlash();
                    }

                    if (explosionStep >= 11) {
                        game.finishBossDeath();
                    }
                    else {
                        explosion.restart(); // Loop the effect
                    }
                }
            }
            
            // The boss stays hidden while either teleport overlay plays and after the final
            // explosion step.
            if (explosionStep < 11 && !outEffect.isPlaying() && !inEffect.isPlaying()) {
                world.paint(g);
            }

            if (explosion.isPlaying() && explosionStep < 12) {
                explosion.setPosition(
                    explosionX - camera.getX(),
                    explosionY - camera.getY());
                explosion.paint(g);
            }
        }
        
        if (outEffect.isPlaying()) { // Draw out
            // The top yClip rows of teleportOut are drawn, shrinking from 123 to 0 over frames 0
            // to 7. Frames not listed keep the full 123 rows.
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
                world.facing == 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                world.getSprite().getX(),
                world.getSprite().getY(),
                Graphics.TOP | Graphics.LEFT);

            outEffect.paint(g);
        }
        if (inEffect.isPlaying()) { // Draw in
            // Rows from yClip to 123 of teleportIn are drawn, shifted down by yClip, so the body
            // appears from the bottom up. For example, frame 3 draws rows 75 to 122 (48 rows) at
            // sprite y + 75. Frames 0 and 1 draw no rows, and frames not listed keep yClip 0, the
            // full body.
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
                world.facing == 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                world.getSprite().getX(),
                yClip + world.getSprite().getY(),
                Graphics.TOP | Graphics.LEFT);

            inEffect.paint(g);
        }

        // Uses the screen position set in update.
        if (shockwave.isPlaying()) {
            shockwave.paint(g);
        }
        
        // Draw minions
        for (int i = minions.length - 1; i >= 0; --i) {
            minions[i].paint(g);
        }
        
        // Draw spikes
        for (int i = spikeX.length - 1; i >= 0; --i) {
            // Spikes below y 340 are not drawn. spikeFrame picks the left or right 38-pixel frame
            // of fireImage, and the image is mirrored when facing is not 0.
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

    /**
     * Draws the explosion and the teleport strike again, at positions already set by paint and
     * update; drawing order against other layers is left to the caller.
     */
    public final void paintEffects(Graphics g) {
        if (explosion.isPlaying() && explosionStep < 12) {
            explosion.paint(g);
        }

        if (teleportEffect.isPlaying()) {
            teleportEffect.paint(g);
        }
    }

    /**
     * Starts the first attack countdown. The only other place attackTimer starts is a non-dying
     * reappearance.
     */
    public final void startEntrance() {
        attackTimer.start();
    }

    /**
     * Besides super.stop, pauses every minion, this class's animations and attackTimer.
     */
    public final void stop() {
        super.stop();

        for (int i = minions.length - 1; i >= 0; --i) {
            minions[i].pauseAll();
        }

        shockwave.pause();
        explosion.pause();
        attackTimer.pause();
        teleportEffect.pause();
        outEffect.pause();
        inEffect.pause();
    }

    /**
     * Puts back the state at the start of the fight: 40 health, state 0 at 6528, 126 (the same as
     * teleportSpots[3]), no last spot, all minions inactive and attackTimer stopped. Effects
     * paused by stop are resumed at the end.
     */
    public final void reset() {
        explosion.stop();
        teleportEffect.stop();
        shockwave.stop();

        teleportTimer.setDelay(3000);
        teleportTimer.stop();
        attackTimer.stop();

        active = false;
        exploding = false;
        dying = false;

        explosionStep = 0;
        disabled = false;
        health = 40;
        world.state = -1;
        world.setFacing(Sprite.TRANS_NONE);
        hurt = false;

        tickCounter = 0;
        swayCounter = 0;
        swayDown = false;

        world.defineAnimation(5, 5, new int[] { 0 });
        world.setState(0);
        world.setPosition(6528, 126);

        exploding = false;
        explosionStep = 0;

        lastTeleportSpot = -1;

        // Reset minions
        for (int i = minions.length - 1; i >= 0; --i) {
            minions[i].resetBattle();
            minions[i].dying = true;
        }

        teleportEffect.resume();
        outEffect.resume();
        inEffect.resume();
    }

    /**
     * Returns true if the player's current attack hit any minion or the boss; it returns false at
     * once if the boss is already at zero. Minion damage is fixed: 8 in player state 8, otherwise
     * 1 or 2 by skinIndex, whatever damage is passed in.
     */
    final boolean applyDamage(int damage) {
        boolean hit = false;

        if (health <= 0) {
            return hit;
        }

        // Check minions
        for (int i = minions.length - 1; i >= 0; --i) {
            AnimatedSprite minionSprite = minions[i].world.getSprite();

            if (!minions[i].dying) {
                // Check attack results
                if (game.player.world.state == 8) {
                    // Check double attack box
                    if (game.player.beamHitbox.intersects(minionSprite.getBounds()) || 
                            game.player.beamRange.intersects(minionSprite.getBounds())) {
                        // Hit double attack box
                        game.specialEffect.spawn(
                            minions[i].world.x + minions[i].world.getSprite().getWidth() / 2,
                            minions[i].world.y + minions[i].world.getSprite().getHeight() / 2);

                        minions[i].takeHit(8);
                        game.hud.countHit();
                        hit = true;
                    }
                }
                else if (game.player.world.getSprite().collidesWith(minionSprite, true)) {
                    // Hit simple attack box region
                    game.player.effects.startStar(
                        minions[i].world.x + minions[i].world.getSprite().getWidth() / 2,
                        minions[i].world.y + minions[i].world.getSprite().getHeight() / 2);

                    if (game.player.skinIndex == 1) {
                        // Minions hit twice
                        minions[i].takeHit(2);
                    }
                    else {
                        // Deal normally
                        minions[i].takeHit(1);
                    }

                    game.hud.countHit();
                    hit = true;
                }
            }
        }

        // Check boss
        int simpleHit = world.state != 0 && world.state != 6 || inEffect.isPlaying() ||
            outEffect.isPlaying() || !world.getSprite().collidesWith(
                game.player.world.getSprite(), true) ? 0 : 1;
        int doubleHit = game.player.world.state == 8 &&
            (game.player.beamHitbox.intersects(world.getSprite().getBounds()) || 
            game.player.beamRange.intersects(world.getSprite().getBounds())) ? 1 : 0;
        if ((simpleHit != 0 || doubleHit != 0) && !dying && world.state != 5) {
            hit = true;

            // With skinIndex 1, any damage below 8 becomes exactly 2, so 1 rises to 2 and 3 falls
            // to 2; 8 and above pass unchanged.
            if ((game.player.skinIndex == 1) && (damage < 8)) {
                // Weak hits deal 2 with this armor
                damage = 2;
            }

            health -= damage;

            // A fatal hit counts the kill, marks bossDead and sends the boss into state 4 with
            // dying set. From there the vanish, the fixed-spot reappearance and state 5 follow in
            // update.
            if (health <= 0) {
                // Boss is entering final death state
                ++game.bossKills;

                if (game.player.world.state == 8) {
                    // Hit double attack box
                    game.specialEffect.spawn(
                        world.x + world.getSprite().getWidth() / 2,
                        world.y + world.getSprite().getHeight() / 2);
                }
                else {
                    // Hit simple attack box region
                    game.player.effects.startStar(
                        world.x + world.getSprite().getWidth() / 2,
                        world.y + world.getSprite().getHeight() / 2);
                }
                game.hud.countHit();

                game.bossDead = true;
                attackTimer.stop();
                world.setState(4);
                dying = true;

                // Despawn minions
                for (int i = minions.length - 1; i >= 0; --i) {
                    minions[i].freeze();
                }
            }
            else {
                if (world.state == 0 || world.state == 6 ||
                        game.player.world.state == 8) {
                    super.takeHit(damage);

                    if (health <= 15) {
                        world.setState(6);
                    }
                    else {
                        world.setState(0);
                    }

                    // Play impact effect
                    if (game.player.world.state == 8) {
                        // Hit double attack box
                        game.specialEffect.spawn(
                            world.x + world.getSprite().getWidth() / 2,
                            world.y + world.getSprite().getHeight() / 2);
                    }
                    else {
                        // Hit simple attack box
                        game.player.effects.startStar(
                            world.x + world.getSprite().getWidth() / 2,
                            world.y + world.getSprite().getHeight() / 2);
                    }

                    game.hud.countHit();

                    camera.track(world);

                    // Spawn non-alive units
                    int spawned = 0;

                    for (int i = minions.length - 1; i >= 0; --i) {
                        if (minions[i].dying) {
                            minions[i].restart();

                            if (game.player.world.x > minions[i].world.x) {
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

    /**
     * Starts the explosion loop that paint keeps replaying until explosionStep reaches 11.
     */
    public final void startDeathSequence() {
        explosion.setFrameDelay(250);
        explosion.restart();
        exploding = true;
    }

    /**
     * Counts first so the array has the exact size, then fills it in index order. Returns null,
     * not an empty array, when no minion is active.
     */
    public final Enemy[] getAliveMinions() {
        int count = 0;
        Enemy[] aliveMinions = null;

        for (int i = this.minions.length - 1; i >= 0; --i) {
            if (!this.minions[i].dying) {
                ++count;
            }
        }

        if (count > 0) {
            aliveMinions = new Enemy[count];
            int index = 0;

            for (int i = 0; i < this.minions.length; ++i) {
                if (!this.minions[i].dying) {
                    aliveMinions[index++] = this.minions[i];
                }
            }
        }

        return aliveMinions;
    }

    /**
     * Screen coordinates, taken from world rather than world.x/y.
     */
    public final int getX() {
        return world.screenX();
    }

    public final int getY() {
        return world.screenY();
    }

    /**
     * Hits every active minion for the full damage, then the boss, without checking collision,
     * boss state or skinIndex. Always returns true, including when the boss was already at zero
     * and only minions were hit.
     */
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

            if (game.player.world.state == 8) {
                // Hit double attack box
                game.specialEffect.spawn(
                    world.x + world.getSprite().getWidth() / 2,
                    world.y + world.getSprite().getHeight() / 2);
            }
            else {
                // Hit simple attack box region
                game.player.effects.startStar(
                    world.x + world.getSprite().getWidth() / 2,
                    world.y + world.getSprite().getHeight() / 2);
            }
            game.hud.countHit();

            game.bossDead = true;
            attackTimer.stop();
            world.setState(4);
            dying = true;

            // Despawn minions
            for (int i = minions.length - 1; i >= 0; --i) {
                minions[i].freeze();
            }
        }
        else {
            // If the boss is in an attack state and the player is not in state 8, health still
            // drops, but there is no reaction, no effect, no hit count and no minion revival.
            if (world.state == 0 || world.state == 6 ||
                    game.player.world.state == 8) {
                super.takeHit(damage);

                if (health <= 15) {
                    world.setState(6);
                }
                else {
                    world.setState(0);
                }

                // Play impact effect
                if (game.player.world.state == 8) {
                    // Hit double attack box
                    game.specialEffect.spawn(
                        world.x + world.getSprite().getWidth() / 2,
                        world.y + world.getSprite().getHeight() / 2);
                }
                else {
                    // Hit simple attack box
                    game.player.effects.startStar(
                        world.x + world.getSprite().getWidth() / 2,
                        world.y + world.getSprite().getHeight() / 2);
                }

                game.hud.countHit();

                camera.track(world);

                // Spawn non-alive units
                int spawned = 0;

                for (int i = minions.length - 1; i >= 0; --i) {
                    if (minions[i].dying) {
                        minions[i].restart();

                        if (game.player.world.x > minions[i].world.x) {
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
