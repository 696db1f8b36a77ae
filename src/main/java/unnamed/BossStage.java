/*
 * Runs the boss encounter for the current stage and builds its boss only for stages 2, 6 and 8; on
 * every other stage the boss stays null and each public method does nothing. The constructor picks
 * the boss, wall position and trigger point from the stage number. update then moves through fixed
 * phases: it waits for the player to cross a stage-specific line, marks the boss intro, raises a
 * wall once activateWall has run, and finally starts the boss music and entrance. The wall works
 * by writing into the tile map's collision columns, and reset puts every phase flag, the tiles and
 * the gate back to their starting values.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BossStage
{
    /**
     * Copied from game.stage once, at construction; it selects the boss, the coordinates and the
     * trigger test used by update.
     */
    private int stageNumber;
    public Enemy2 boss;
    Game game;
    private Camera camera;
    /**
     * True until the trigger test first passes; clearing it makes the trigger fire only once, and
     * reset sets it again.
     */
    private boolean armed = true;
    /**
     * Set when the trigger fires and cleared by activateWall; the boss can only start after it has
     * gone back to false.
     */
    private boolean triggered;
    /**
     * Set by activateWall and cleared in update once the wall has been shown and made solid.
     */
    private boolean wallPending;
    private AnimatedSprite wallSprite;
    private int wallX;
    private int wallY;
    private int triggerX;
    private int triggerY;
    private boolean bossStarted;
    private boolean triggerReached = false;
    /**
     * Working copies of the wall's column index and of that column's rows from the tile map;
     * writing through these arrays changes the tile map itself.
     */
    private int wallColumn;
    private int[] wallBlockingRows;
    private int[] wallSolidRows;
    /**
     * Pixel width of one tile column, used to turn wallX into a column index.
     */
    private int tileWidth = 17;

    public BossStage(Game game)
    {
        stageNumber = game.stage;
        this.game = game;
        camera = game.camera;
        // The wall stays stopped and hidden until update handles a pending wall.
        wallSprite = new AnimatedSprite("/battle/moving-wall.png", 16, 48, 100L, 1);
        wallSprite.stop();
        wallSprite.setVisible(false);
        switch(stageNumber)
        {
        case 0:
        case 1:
        case 3:
        case 4:
        case 5:
        case 7:
        default:
            break;

        // Wall at x 2074, which is tile column 2074 / 17 = 122.
        case 2:
        {
            boss = BossEnemy.create(game);
            wallX = 2074;
            wallY = 207;
            triggerX = 2395;
            triggerY = 238;
            break;
        }

        // No wall here, so wallX stays 0; hideWallTiles and the wall branch in update skip stage
        // 6, and the two gate flags close the arena instead.
        case 6:
        {
            boss = Boss2Battle.createBoss(game);
            triggerX = 1700;
            triggerY = 374;
            clearGate();
            break;
        }

        case 8:
        {
            Rect hitAreas[] = {
                new Rect(24, 45, 23, 53), new Rect(24, 45, 23, 53), new Rect(24, 45, 23, 53), new Rect(60, 51, 23, 53), new Rect(63, 45, 23, 53), new Rect(20, 32, 23, 53), new Rect(20, 32, 23, 53)
            };
            Stage stage = new Stage(7, hitAreas);
            AnimatedSprite sprites[] = {
                new AnimatedSprite("/battle/boss3/standby.png", 66, 123, 200L), new AnimatedSprite("/battle/boss3/attack-1.png", 87, 118, 150L), new AnimatedSprite("/battle/boss3/attack-2.png", 76, 123, 150L), new AnimatedSprite("/battle/boss3/attack-3.png", 116, 129, 150L), new AnimatedSprite("/battle/boss3/teleport.png", 117, 123, 120L), new AnimatedSprite("/battle/boss3/standby-hurt.png", 63, 106, 350L)
            };
            stage.sprites = sprites;
            stage.mapLoop(0, 0);
            stage.mapOnce(1, 1, 1);
            stage.mapOnce(2, 2, 1);
            stage.mapOnce(3, 3, 1);
            // Frames 0 to 8 play once, then frame 8 repeats eight more times, so the last frame is
            // held.
            stage.defineAnimation(4, 4, new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8}, 1);
            stage.defineAnimation(5, 5, new int[] {0});
            stage.mapLoop(6, 5);
            stage.setFacing(0);
            stage.setState(0);
            stage.setPosition(6528, 126);
            // The boss is given the tile map's solid and blocking column tables, the same arrays
            // the wall code writes into.
            boss = new Boss3Battle(stage, game.tileMap, game.tileMap.solidColumns, game.tileMap.blockingColumns, game);
            // Wall at x 6120, which is tile column 6120 / 17 = 360.
            wallX = 6120;
            wallY = 204;
            triggerX = 6460;
            triggerY = 374;
            break;
        }
        }
        // Makes the wall rows passable from the start, so the player can reach the arena before
        // the wall goes up.
        hideWallTiles();
    }

    public final void update(long timeMillis)
    {
        if(boss != null)
        {
            boss.update(timeMillis);
            // The sprite is drawn in screen space, so its world position is shifted by the camera
            // offset on every update.
            wallSprite.setPosition(wallX - camera.getX(), wallY - camera.getY());
            wallSprite.update(timeMillis);
            if(armed)
            {
                switch(stageNumber)
                {
                default:
                    break;

                case 2:
                {
                    // Each stage has its own trigger: x at least 2240 on stage 2, x at least 1394
                    // and y at least 374 on stage 6, x at least 6307 on stage 8.
                    if(game.player.world.x >= 2240)
                    {
                        triggerReached = true;
                    }
                    break;
                }

                case 6:
                {
                    if(game.player.world.x >= 1394 && game.player.world.y >= 374)
                    {
                        triggerReached = true;
                    }
                    break;
                }

                case 8:
                {
                    if(game.player.world.x >= 6307)
                    {
                        triggerReached = true;
                    }
                    break;
                }
                }
                // Disarms at once, which makes the intro setup run only once. The player is put
                // into state 1 and the camera follows the player.
                if(triggerReached)
                {
                    game.bossIntro = true;
                    triggered = true;
                    armed = false;
                    game.player.world.setState(1);
                    game.camera.track(game.player);
                }
            }
            // While the intro is running, the HUD is hidden as soon as the point half a screen
            // width left of the trigger is out of view.
            if(triggered && !camera.isVisible(triggerX - Screen.width / 2, triggerY))
            {
                game.hud.hide();
            }
            // Shows the wall and replays its animation. On stages 2 and 8, rows 12 to 14 of the
            // wall column get their own row index instead of -2000, which makes those three tiles
            // solid and blocking again.
            if(wallPending && camera.isVisible(game.camera.getX(), game.camera.getY()))
            {
                wallPending = false;
                wallSprite.setVisible(true);
                wallSprite.restart();
                if(game.stage == 2)
                {
                    wallColumn = wallX / tileWidth;
                    wallBlockingRows = game.tileMap.blockingColumns[wallColumn];
                    wallSolidRows = game.tileMap.solidColumns[wallColumn];
                    wallBlockingRows[12] = 12;
                    wallBlockingRows[13] = 13;
                    wallBlockingRows[14] = 14;
                    wallSolidRows[12] = 12;
                    wallSolidRows[13] = 13;
                    wallSolidRows[14] = 14;
                } else
				if(game.stage == 8)
                {
                    wallColumn = wallX / tileWidth;
                    wallBlockingRows = game.tileMap.blockingColumns[wallColumn];
                    wallSolidRows = game.tileMap.solidColumns[wallColumn];
                    wallBlockingRows[12] = 12;
                    wallBlockingRows[13] = 13;
                    wallBlockingRows[14] = 14;
                    wallSolidRows[12] = 12;
                    wallSolidRows[13] = 13;
                    wallSolidRows[14] = 14;
                }
            }
            // The boss starts only after activateWall has cleared triggered, the wall is no longer
            // pending and has finished animating, the intro flag is still set, the boss is not in
            // its stage-specific excluded state (5, 4 or 5) and the player is not in state 8.
            if(triggerReached && !wallPending && !triggered && !wallSprite.isPlaying() && game.bossIntro
                    && (stageNumber == 2 && boss.world.state != 5 || stageNumber == 6 && boss.world.state != 4 || stageNumber == 8 && boss.world.state != 5)
                    && !bossStarted && game.player.world.state != 8)
            {
                // bossStarted and the cleared bossIntro flag together stop this block from running
                // again until reset.
                bossStarted = true;
                DebugLog.log("Boss Start!");
                if(stageNumber == 8)
                {
                    game.app.playSound("boss3", true, 1);
                } else
				if(stageNumber == 6)
                {
                    // Stage 6 sets the last two player platform flags here, while clearGate left
                    // them false before the fight.
                    openGate();
                    game.app.playSound("boss2", true, 1);
                } else
                {
                    game.app.playSound("boss1", true, 1);
                }
                game.bossIntro = false;
                boss.startEntrance();
            }
        }
    }

    /**
     * Passes the hit to the boss and returns its result; returns false when the stage has no boss.
     */
    public final boolean damage(int amount)
    {
        if(boss != null)
        {
            return boss.applyDamage(amount);
        } else
        {
            return false;
        }
    }

    /**
     * Draws only the wall sprite; the boss's own effects are drawn by paintEffects.
     */
    public final void paint(Graphics g)
    {
        if(boss != null)
        {
            wallSprite.paint(g);
        }
    }

    public final void paintEffects(Graphics g)
    {
        if(boss != null)
        {
            boss.paintEffects(g);
        }
    }

    /**
     * Returns the encounter to its armed, pre-trigger state: wall hidden and passable, boss reset,
     * intro flag cleared and, on stage 6, gate flags cleared.
     */
    public final void reset()
    {
        if(boss != null)
        {
            triggerReached = false;
            wallSprite.stop();
            wallSprite.setVisible(false);
            boss.reset();
            hideWallTiles();
            armed = true;
            triggered = false;
            wallPending = false;
            game.bossIntro = false;
            if(stageNumber == 6)
            {
                clearGate();
            }
            bossStarted = false;
        }
    }

    public final void stop()
    {
        if(boss != null)
        {
            boss.stop();
        }
    }

    /**
     * Writes -2000 into rows 12 to 14 of the wall column on stages 2 and 8, undoing what update
     * writes when the wall is raised.
     */
    private void hideWallTiles()
    {
        if(game.stage == 2)
        {
            wallColumn = wallX / tileWidth;
            wallBlockingRows = game.tileMap.blockingColumns[wallColumn];
            wallSolidRows = game.tileMap.solidColumns[wallColumn];
            wallBlockingRows[12] = -2000;
            wallBlockingRows[13] = -2000;
            wallBlockingRows[14] = -2000;
            wallSolidRows[12] = -2000;
            wallSolidRows[13] = -2000;
            wallSolidRows[14] = -2000;
            return;
        }
		else if(game.stage == 8)
        {
            wallColumn = wallX / tileWidth;
            wallBlockingRows = game.tileMap.blockingColumns[wallColumn];
            wallSolidRows = game.tileMap.solidColumns[wallColumn];
            wallBlockingRows[12] = -2000;
            wallBlockingRows[13] = -2000;
            wallBlockingRows[14] = -2000;
            wallSolidRows[12] = -2000;
            wallSolidRows[13] = -2000;
            wallSolidRows[14] = -2000;
        }
    }

    /**
     * Moves the intro on to the wall phase: clearing triggered lets the start check pass later,
     * and wallPending makes the next update raise the wall.
     */
    final void activateWall()
    {
        if(boss != null)
        {
            triggered = false;
            wallPending = true;
        }
    }

    /**
     * Clears the last two entries of the player's platform flags.
     */
    public final void clearGate()
    {
        game.player.platformFlags[game.player.platformFlags.length - 1] = false;
        game.player.platformFlags[game.player.platformFlags.length - 2] = false;
    }

    /**
     * Sets the last two platform flags again; update calls it when the stage 6 boss starts.
     */
    public final void openGate()
    {
        game.player.platformFlags[game.player.platformFlags.length - 1] = true;
        game.player.platformFlags[game.player.platformFlags.length - 2] = true;
    }

    /**
     * Pause and resume pass straight to the boss when there is one.
     */
    public final void pause()
    {
        if(boss != null)
        {
            boss.pause();
        }
    }

    public final void resume()
    {
        if(boss != null)
        {
            boss.resume();
        }
    }
}
