package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BossStage
{
    private int stageType;
    public Enemy2 battle;
    Game game;
    private Camera camera;
    private boolean armed = true;
    private boolean triggered;
    private boolean wallPending;
    private AnimatedSprite wallSprite;
    private int wallX;
    private int wallY;
    private int triggerX;
    private int triggerY;
    private boolean bossStarted;
    private boolean triggerReached = false;
    private int wallIndex;
    private int[] tileRow;
    private int[] tileFlagRow;
    private int segmentWidth = 17;

    public BossStage(Game game)
    {
        stageType = game.stageId;
        this.game = game;
        camera = game.camera;
        wallSprite = new AnimatedSprite("/battle/moving-wall.png", 16, 48, 100L, 1);
        wallSprite.reset();
        wallSprite.setVisible(false);
        switch(stageType)
        {
        case 0: // '\0'
        case 1: // '\001'
        case 3: // '\003'
        case 4: // '\004'
        case 5: // '\005'
        case 7: // '\007'
        default:
            break;

        case 2: // '\002'
        {
            battle = BossEnemy.create(game);
            wallX = 2074;
            wallY = 207;
            triggerX = 2395;
            triggerY = 238;
            break;
        }

        case 6: // '\006'
        {
            battle = Boss2Battle.createBoss(game);
            triggerX = 1700;
            triggerY = 374;
            clearGate();
            break;
        }

        case 8: // '\b'
        {
            Game game1 = game;
            Rect arect[] = {
                new Rect(24, 45, 23, 53), new Rect(24, 45, 23, 53), new Rect(24, 45, 23, 53), new Rect(60, 51, 23, 53), new Rect(63, 45, 23, 53), new Rect(20, 32, 23, 53), new Rect(20, 32, 23, 53)
            };
            Stage stage = new Stage(7, arect);
            AnimatedSprite aanimatedsprite[] = {
                new AnimatedSprite("/battle/boss3/standby.png", 66, 123, 200L), new AnimatedSprite("/battle/boss3/attack-1.png", 87, 118, 150L), new AnimatedSprite("/battle/boss3/attack-2.png", 76, 123, 150L), new AnimatedSprite("/battle/boss3/attack-3.png", 116, 129, 150L), new AnimatedSprite("/battle/boss3/teleport.png", 117, 123, 120L), new AnimatedSprite("/battle/boss3/standby-hurt.png", 63, 106, 350L)
            };
            stage.sprites = aanimatedsprite;
            stage.setOrigin(0, 0);
            stage.setFrames(1, 1, 1);
            stage.setFrames(2, 2, 1);
            stage.setFrames(3, 3, 1);
            stage.setFrameOrder(4, 4, new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8}, 1);
            stage.setFrameOrder(5, 5, new int[] {0});
            stage.setOrigin(6, 5);
            stage.setPhase(0);
            stage.setState(0);
            stage.setStart(6528, 126);
            battle = new Boss3Battle(stage, game1.levelData, game1.levelData.tileFlags, game1.levelData.tileRows, game1);
            wallX = 6120;
            wallY = 204;
            triggerX = 6460;
            triggerY = 374;
            break;
        }
        }
        hideWallTiles();
    }

    public final void update(long timeMillis)
    {
        if(battle != null)
        {
            battle.update(timeMillis);
            wallSprite.setPosition(wallX - camera.getScrollX(), wallY - camera.getScrollY());
            wallSprite.update(timeMillis);
            if(armed)
            {
                int i = Math.abs(game.level.stage.x - battle.body.x);
                int j = Math.abs(game.level.stage.y - battle.body.y);
                switch(stageType)
                {
                default:
                    break;

                case 2: // '\002'
                {
                    if(game.level.stage.x >= 2240)
                    {
                        triggerReached = true;
                    }
                    break;
                }

                case 6: // '\006'
                {
                    if(game.level.stage.x >= 1394 && game.level.stage.y >= 374)
                    {
                        triggerReached = true;
                    }
                    break;
                }

                case 8: // '\b'
                {
                    if(game.level.stage.x >= 6307)
                    {
                        triggerReached = true;
                    }
                    break;
                }
                }
                if(triggerReached)
                {
                    game.bossIntro = true;
                    triggered = true;
                    armed = false;
                    game.level.stage.setState(1);
                    game.camera.follow(game.level);
                }
            }
            if(triggered && !camera.isVisible(triggerX - Screen.width / 2, triggerY))
            {
                game.bossBar.hide();
            }
            if(wallPending && !camera.isVisible(game.camera.getX(), game.camera.getY()))
            {
                wallPending = false;
                wallSprite.setVisible(true);
                wallSprite.start();
                if(game.stageId == 2)
                {
                    wallIndex = wallX / segmentWidth;
                    tileRow = game.levelData.tileRows[wallIndex];
                    tileFlagRow = game.levelData.tileFlags[wallIndex];
                    tileRow[12] = 12;
                    tileRow[13] = 13;
                    tileRow[14] = 14;
                    tileFlagRow[12] = 12;
                    tileFlagRow[13] = 13;
                    tileFlagRow[14] = 14;
                } else
				if(game.stageId == 8)
                {
                    wallIndex = wallX / segmentWidth;
                    tileRow = game.levelData.tileRows[wallIndex];
                    tileFlagRow = game.levelData.tileFlags[wallIndex];
                    tileRow[12] = 12;
                    tileRow[13] = 13;
                    tileRow[14] = 14;
                    tileFlagRow[12] = 12;
                    tileFlagRow[13] = 13;
                    tileFlagRow[14] = 14;
                }
            }
            if(triggerReached && !wallPending && !triggered && !wallSprite.isFinished() && game.bossIntro
                    && (stageType == 2 && battle.body.state != 5 || stageType == 6 && battle.body.state != 4 || stageType == 8 && battle.body.state != 5)
                    && !bossStarted && game.level.stage.state != 8)
            {
                bossStarted = true;
                Log.log("Boss Start!");
                if(stageType == 8)
                {
                    game.sound.play("boss3", true, 1);
                } else
				if(stageType == 6)
                {
                    openGate();
                    game.sound.play("boss2", true, 1);
                } else
                {
                    game.sound.play("boss1", true, 1);
                }
                game.bossIntro = false;
                battle.startEntrance();
            }
        }
    }

    public final boolean damage(int i)
    {
        if(battle != null)
        {
            return battle.applyDamage(i);
        } else
        {
            return false;
        }
    }

    public final void paint(Graphics g)
    {
        if(battle != null)
        {
            wallSprite.paint(g);
        }
    }

    public final void paintEffects(Graphics g)
    {
        if(battle != null)
        {
            battle.paintEffects(g);
        }
    }

    public final void reset()
    {
        if(battle != null)
        {
            triggerReached = false;
            wallSprite.reset();
            wallSprite.setVisible(false);
            battle.reset();
            hideWallTiles();
            armed = true;
            triggered = false;
            wallPending = false;
            game.bossIntro = false;
            if(stageType == 6)
            {
                clearGate();
            }
            bossStarted = false;
        }
    }

    public final void stop()
    {
        if(battle != null)
        {
            battle.stop();
        }
    }

    private void hideWallTiles()
    {
        if(game.stageId == 2)
        {
            wallIndex = wallX / segmentWidth;
            tileRow = game.levelData.tileRows[wallIndex];
            tileFlagRow = game.levelData.tileFlags[wallIndex];
            tileRow[12] = -2000;
            tileRow[13] = -2000;
            tileRow[14] = -2000;
            tileFlagRow[12] = -2000;
            tileFlagRow[13] = -2000;
            tileFlagRow[14] = -2000;
            return;
        }
		else if(game.stageId == 8)
        {
            wallIndex = wallX / segmentWidth;
            tileRow = game.levelData.tileRows[wallIndex];
            tileFlagRow = game.levelData.tileFlags[wallIndex];
            tileRow[12] = -2000;
            tileRow[13] = -2000;
            tileRow[14] = -2000;
            tileFlagRow[12] = -2000;
            tileFlagRow[13] = -2000;
            tileFlagRow[14] = -2000;
        }
    }

    final void activateWall()
    {
        if(battle != null)
        {
            triggered = false;
            wallPending = true;
        }
    }

    public final void clearGate()
    {
        game.gateFlags.flags[game.gateFlags.flags.length - 1] = false;
        game.gateFlags.flags[game.gateFlags.flags.length - 2] = false;
    }

    public final void openGate()
    {
        game.gateFlags.flags[game.gateFlags.flags.length - 1] = true;
        game.gateFlags.flags[game.gateFlags.flags.length - 2] = true;
    }

    public final void pause()
    {
        if(battle != null)
        {
            battle.pause();
        }
    }
}
