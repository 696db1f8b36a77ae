/*
 * Fades a white overlay over the screen. On each timer tick it rebuilds a 160 x 120 ARGB image at
 * a new alpha, and paint tiles that image 5 across and 3 down. fadeIn and fadeOut choose the
 * direction and tick rate, and update steps alpha and stops the timer at the end. The overlay
 * image is static, so all instances share it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenFade
{
  public Timer fadeTimer = new Timer(100L);

  private static Image overlayImage;

  private int alpha = 0;
  private Game game;
  
  private boolean fadingIn = true;

  
  public ScreenFade(Game game)
  {
    this.game = game;
    
    if (overlayImage == null)
    {
      // Built once with alpha 0 in the top byte, so the first overlay is fully transparent white.
      int [] rgbData = new int[160 * 120];

      for (int p=0; p < rgbData.length; ++p)
      {
        rgbData[p] = 0x00FFFFFF;          // a, r, g, b
      }

      overlayImage = Image.createRGBImage(rgbData, 160, 120, true);
    }

    fadeTimer.stop();
  }

  public final boolean isActive()
  {
    if (alpha != 0)
      return true;
    
    return false;
  }
  
  public final void update(long deltaTime)
  {
    if (fadeTimer.tick(deltaTime))
    {
      if (fadingIn)
      {
        // Alpha rises in steps of 5 every 100 ms, going from 250 to 255. The next tick clamps it
        // to 254, stops the timer and tells the camera the fade-in is done.
        if (alpha < 254)
          alpha += 5;

        else
        {
          alpha = 254;
          fadeTimer.stop();
          
          game.camera.onFadeInDone();
        }
          
          int [] rgbData = new int[160 * 120];

          for (int p=0; p < rgbData.length; ++p)
          {
            rgbData[p] = alpha << 24 | 0xFFFFFF;          // a, r, g, b
          }

          overlayImage = Image.createRGBImage(rgbData, 160, 120, true);
      }
      else
      {
        // Fades out in steps of 10 on a 1 ms delay and stops at 0. At 0, paint and isActive treat
        // the fade as over.
        if (alpha > 10)
          alpha -= 10;
        else
        {
          alpha = 0;
          fadeTimer.stop();
        }

        int [] rgbData = new int[160 * 120];

        for (int p=0; p < rgbData.length; ++p)
        {
          rgbData[p] = alpha << 24 | 0xFFFFFF;          // a, r, g, b
        }

        overlayImage = Image.createRGBImage(rgbData, 160, 120, true);
      }
    }
  }
  
  public final void fadeIn()
  {
    fadingIn = true;
    fadeTimer.setDelay(100);
    fadeTimer.start();
  }
  public final void fadeOut()
  {
    fadingIn = false;
    fadeTimer.setDelay(1);
    fadeTimer.start();
  }
  
  public final void paint(Graphics g)
  {
    if (alpha == 0)
      return;
    
    // Fifteen 160 x 120 tiles cover 800 x 360 pixels from the top-left corner.
    g.drawImage(overlayImage,   0,   0, Graphics.LEFT | Graphics.TOP);
    g.drawImage(overlayImage, 160,   0, Graphics.LEFT | Graphics.TOP);
    g.drawImage(overlayImage, 320,   0, Graphics.LEFT | Graphics.TOP);
    g.drawImage(overlayImage, 480,   0, Graphics.LEFT | Graphics.TOP);
    g.drawImage(overlayImage, 640,   0, Graphics.LEFT | Graphics.TOP);
    
    g.drawImage(overlayImage,   0, 120, Graphics.LEFT | Graphics.TOP);
    g.drawImage(overlayImage, 160, 120, Graphics.LEFT | Graphics.TOP);
    g.drawImage(overlayImage, 320, 120, Graphics.LEFT | Graphics.TOP);
    g.drawImage(overlayImage, 480, 120, Graphics.LEFT | Graphics.TOP);
    g.drawImage(overlayImage, 640, 120, Graphics.LEFT | Graphics.TOP);
    
    g.drawImage(overlayImage,   0, 240, Graphics.LEFT | Graphics.TOP);
    g.drawImage(overlayImage, 160, 240, Graphics.LEFT | Graphics.TOP);
    g.drawImage(overlayImage, 320, 240, Graphics.LEFT | Graphics.TOP);
    g.drawImage(overlayImage, 480, 240, Graphics.LEFT | Graphics.TOP);
    g.drawImage(overlayImage, 640, 240, Graphics.LEFT | Graphics.TOP);
  }
  
  public final void reset()
  {
    int [] rgbData = new int[160 * 120];

    for (int p=0; p < rgbData.length; ++p)
    {
      rgbData[p] = alpha << 24 | 0xFFFFFF;          // a, r, g, b
    }

    overlayImage = Image.createRGBImage(rgbData, 160, 120, true);
    
    // After this, paint draws nothing until fadeIn or fadeOut restarts the timer.
    fadingIn = false;
    alpha = 0;
    fadeTimer.stop();
  }
}
