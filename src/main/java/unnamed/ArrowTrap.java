/*
 * Runs a wall trap that fires an arrow across its room until the arrow reaches a solid tile. It
 * then shows a landing sprite that sinks away, and the arrow resets to its origin. The constructor
 * scans the trap's tile row to find where flight stops. update drives one shared timer through the
 * arming, idle, flight and landing phases. Callers pass screen coordinates through setPosition,
 * and collidesWith reports contact only while firing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArrowTrap implements Updatable
{
  private static int[] idleFrames    = { 0, 1 };
  private static int[] firingFrames  = { 2, 3, 4 };

  private Rect hitBox;
  private AnimatedSprite arrowSprite, landingSprite, mouthSprite;

  private int tileRow;
  private TileMap tileMap;

  /**
   * World pixel positions: posX/posY change during a shot, originX/originY are where each shot
   * restarts, and stopX is where flight ends.
   */
  private int posX, posY, originX, originY, stopX, landingOffsetX, landingOffsetY;
  private int roomIndex;
  private int [][] tileGrid;
  int direction;

                              /**
                               * One timer serves every phase: each phase sets its delay, starts it
                               * and stops it after it fires, so only one wait is pending at a
                               * time.
                               */
                              private Timer timer = new Timer(1000L);
                              private boolean firing;
  private Stage player;
  private Game game;
  private int transform;
  private int armDelay = 1000, fireDelay = 1000;
                                                        private String tileType;
                                                        private boolean started;
                                                        private boolean oddFrame;

  public ArrowTrap(int x, int y, int dir, Game game) throws IOException
  {
    this.game = game;
    tileMap = game.tileMap;
    player = game.player.world;
    tileGrid = tileMap.brickLayer;
    
    arrowSprite = new AnimatedSprite(Image.createImage("/battle/arrow-trap.png"), 24, 3, 80L, 1);
    landingSprite = new AnimatedSprite(Image.createImage("/battle/arrow-trap-landing.png"), 33, 8, 80L);

    // Dividing by 17 turns pixels into tile indices, so the trap's row in brickLayer comes from y.
    tileRow = y / 17;
    
    posX = x;
    originX = x;
    posY = originY = y + 2;

    direction = dir;

    mouthSprite = new AnimatedSprite(Image.createImage("/battle/arrow-mouth.png"), 15, 11, 100L, 1);
    mouthSprite.setFrameSequence(new int[] { 1, 0, 1 });
    mouthSprite.stop();

    landingSprite.setVisible(false);

    roomIndex = tileMap.findRoom(x, y);

    // Direction 0 fires right. Example: x = 34 starts the scan at column 3, and a solid tile at
    // column 7 gives stopX = 6 * 17 = 102, then 101 after the decrement below.
    if (dir == 0)
    {
      transform = AnimatedSprite.TRANS_NONE;
      // scan right for the first solid tile within the room
      for (int col = x / 17 + 1; col < tileMap.columns; col++)
      {
        if (col * 17 < tileMap.rooms[roomIndex].right)
        {
          if (tileGrid[tileRow][col] != 0)
          {
            if ((tileType = tileMap.tileProperty(tileGrid[tileRow][col])) != null && tileType.equals("solid"))
            {
              stopX = (col - 1) * 17;
              break;
            }
          }
        }
        else
          break;
      }

      // If stopX is still 0, the scan left the room or grid without finding a solid tile, so the
      // arrow stops 51 pixels before the room's right edge.
      if (stopX == 0)
        stopX = tileMap.rooms[roomIndex].right - 51;

      landingOffsetX = -1;
      landingOffsetY = -3;

      stopX--;
    }
    else if (dir == 1)
    {
      // Shifts left so the mirrored sprite's right edge lines up with the right edge of the trap's
      // own tile.
      x = x - arrowSprite.getWidth() + 17;

      posX = x;
      originX = x;

      transform = AnimatedSprite.TRANS_MIRROR;

      // scan left for the first solid tile within the room
      for (int col = x / 17 - 1; col >= 0; col--)
      {
        if (col * 17 >= tileMap.rooms[roomIndex].left)
        {
          if (tileGrid[tileRow][col] != 0)
          {
            if ((tileType = tileMap.tileProperty(tileGrid[tileRow][col])) != null && tileType.equals("solid"))
            {
              stopX = col * 17;
              break;
            }
          }
        }
        else
          break;
      }

      if (stopX == 0)
        stopX = tileMap.rooms[roomIndex].left;

      landingOffsetY = -3;
    }
    else if (dir == 2)
    {
      // Directions 2 and 3 only set a rotated transform; stopX stays 0 and update has no movement
      // case for them.
      transform = AnimatedSprite.TRANS_MIRROR_ROT270;
    }
    else if (dir == 3)
    {
      transform = AnimatedSprite.TRANS_MIRROR_ROT90;
    }
    
    timer.setDelay(armDelay);

    arrowSprite.setVisible(false);
    
    arrowSprite.setTransform(transform);
    landingSprite.setTransform(transform);
    mouthSprite.setTransform(transform);
    arrowSprite.setFrameSequence(idleFrames);

    hitBox = new Rect(0, 0, arrowSprite.getWidth(), arrowSprite.getHeight());
  }

  public final void paint(Graphics g)
  {
    arrowSprite.paint(g);
    landingSprite.paint(g);

    mouthSprite.setPosition(originX - game.camera.getX() + (direction == 1 ? 8 : 0), originY - game.camera.getY() - 2);
    mouthSprite.paint(g);
  }
  
  /**
   * Phases: an initial wait of armDelay, then a 1000 ms idle wait, the firing animation, flight at
   * 8 pixels per update, and a fireDelay pause on the landing sprite before resetting.
   */
  public final void update(long deltaTime)
  {
    mouthSprite.update(deltaTime);
    
    if (!started)
    {
      if (timer.tick(deltaTime))
      {
        mouthSprite.setFrame(0);
        started = true;
        arrowSprite.setVisible(true);
        timer.stop();
      }
      return;
    }
    
    if (!arrowSprite.isPlaying())
    {
      if (!firing)                        // wait until it's time to fire
      {
        if (!timer.isRunning())
        {
          timer.setDelay(1000);
          timer.start();
        }
      }
      else
      {
        if (arrowSprite.isVisible())
        {
          switch (direction)
          {
            case 0:

              posX += 8;

              if (posX >= stopX)
              {
                posX = stopX;
                arrowSprite.setVisible(false);
                landingSprite.setVisible(true);
                timer.setDelay(fireDelay);
                timer.start();
              }

            break;

            case 1:

              posX -= 8;

              if (posX <= stopX)
              {
                posX = stopX;
                arrowSprite.setVisible(false);
                landingSprite.setVisible(true);
                timer.setDelay(fireDelay);
                timer.start();
              }

            break;
          }
        }
        else
        {
          // After landing, posY rises by one every second update. Once it is more than 13 pixels
          // below originY, after 14 steps, the landing sprite is hidden.
          oddFrame = !oddFrame;
          if (oddFrame)
            posY++;
        }
      }
    }

    // Each tick toggles between starting a shot and resetting the arrow to its origin.
    if (timer.tick(deltaTime))
    {
      if (!firing)
      {
        arrowSprite.setFrameSequence(firingFrames);
        arrowSprite.restart();
        firing = true;
        mouthSprite.restart();
      }
      else
      {
        arrowSprite.setFrameSequence(idleFrames);
        arrowSprite.setVisible(true);
        landingSprite.setVisible(false);

        posX = originX;
        posY = originY;

        arrowSprite.restart();
        
        firing = false;
      }
      timer.stop();
    }
    
    arrowSprite.update(deltaTime);
    landingSprite.update(deltaTime);
    
    if (posY - originY > 13)
    {
      landingSprite.setVisible(false);
    }

  }
 
  public final int getX()
  {
    return posX;
  }
  
  public final int getY()
  {
    return posY;
  }
  
  /**
   * Takes screen coordinates, unlike posX/posY, and offsets the landing sprite per direction.
   */
  public final void setPosition(int x, int y)
  {
    arrowSprite.setPosition(x, y);
    landingSprite.setPosition(x + landingOffsetX, y + landingOffsetY);
  }
  
  final boolean collidesWith(Rect target)
  {
    // The box follows the arrow's world position; the rectangle test filters cheaply before the
    // player's sprite check against the arrow.
    hitBox.x = posX;
    hitBox.y = posY;

    if (!firing || !target.intersects(hitBox))
      return false;

    else if (player.getSprite().collidesWith(arrowSprite, true))
    {
      return true;
    }

    return false;

  }

  /**
   * Sets the arm delay on the timer at once, so a pending initial wait uses 5000 ms; fireDelay
   * takes effect at the next landing.
   */
  final void lengthenArmDelay(int amount)
  {
    armDelay = 5000;
    timer.setDelay(5000);
  }
  final void lengthenFireDelay(int amount)
  {
    fireDelay = 5000;
  }
  
}
