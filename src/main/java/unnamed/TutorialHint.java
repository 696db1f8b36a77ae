/*
 * Blinks a tutorial image, loaded only on stage 1. Each update counts blinkTimer down by one, and
 * the image shows in alternate 20-tick windows (when (blinkTimer / 20 + 1) is even) until the
 * timer reaches 0. restart() sets the countdown again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TutorialHint 
{
	private Image image;
	private int blinkTimer;
	private boolean visible;
	
	public TutorialHint(Game level) throws IOException
	{
		blinkTimer = 420;
		visible = false;
		
		image = null;
		
		if (level.stage == 1)
			image = Image.createImage("/tutorial.png");
	}

	public void update()
	{
		visible = false;
		
		if (image != null && blinkTimer > 0) {
			blinkTimer--;
			int LAG = 20;
			int phase = (blinkTimer / LAG) + 1;

			if (phase % 2 == 0 && blinkTimer > 0)
				visible = true;
		}
	}
	
	public void paint(Graphics g)
	{
		if (image != null && visible)
			g.drawImage(image, 320, 0, Graphics.TOP | Graphics.HCENTER);
	}
	
	public void restart()
	{
		blinkTimer = 400;
	}
}
