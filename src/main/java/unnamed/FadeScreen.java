/*
 * Darkens the screen with a black overlay whose alpha steps once per fadeTimer tick, then lifts it
 * and resumes play. fadingIn picks the direction: rising alpha ends at 254, which isFinished
 * reports. Falling alpha ends at 0, where the energy cost of hud.skillLevel is paid and enemies,
 * battle stage and input are released.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FadeScreen {
	private Image fadeImage;
	public Timer fadeTimer = new Timer(100L);
	int fadeAlpha = 0;
	private Game game;
	

	public boolean fadingIn = false;

	public FadeScreen(Game game)
	{
		this.game = game;
		if(fadeImage == null){
			int[] rgbData = new int[160*120];
			for(int i=0; i<rgbData.length; i++)
				rgbData[i]= 0x00000000;
			fadeImage = Image.createRGBImage(rgbData, 160, 120, true);
			
		}
		fadeTimer.stop();
	}

	public void update(long deltaTime) {

		if(fadeTimer.tick(deltaTime)){
			if(fadingIn){
				// Fade-in goes 0, 40, ..., 240; the tick after 240 clamps to 254 and stops the
				// timer.
				if(fadeAlpha<214)
					fadeAlpha+=40;
				else{
					fadeAlpha = 254;
					
					fadeTimer.stop();
				}
					
				int[] rgbData = new int[160*120];
				for(int i=0; i<rgbData.length; i++)
					rgbData[i] = (fadeAlpha << 24);
				fadeImage = Image.createRGBImage(rgbData, 160, 120, true);
			}else{

				// From 254 the fade-out goes 204, 154, 104, 54, 4 and reaches 0 on the sixth tick,
				// which runs the release steps.
				if(fadeAlpha>50)
					fadeAlpha-=50;
				else{
					fadeAlpha = 0;
					fadeTimer.stop();
					game.player.energy -= game.hud.skillLevel;
					game.hud.skillLevel = 0;
					game.enemyGroup.unfreeze();
					game.battleStage.resume();
					game.inputLocked = false;
					
				}
				int[] rgbData = new int[160*120];
				for(int i=0; i<rgbData.length; i++)
					rgbData[i] = (fadeAlpha << 24);
				fadeImage = Image.createRGBImage(rgbData, 160, 120, true);
			}
				
		}
	}

	public void draw(Graphics g) {
		if(fadeAlpha == 0)
			return;
		
		// Fifteen copies of the 160x120 tile cover 800x360 from the origin.
		g.drawImage(fadeImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(fadeImage, 160, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(fadeImage, 320, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(fadeImage, 480, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(fadeImage, 640, 0, Graphics.TOP | Graphics.LEFT);

		g.drawImage(fadeImage, 0, 120, Graphics.TOP | Graphics.LEFT);
		g.drawImage(fadeImage, 160, 120, Graphics.TOP | Graphics.LEFT);
		g.drawImage(fadeImage, 320, 120, Graphics.TOP | Graphics.LEFT);
		g.drawImage(fadeImage, 480, 120, Graphics.TOP | Graphics.LEFT);
		g.drawImage(fadeImage, 640, 120, Graphics.TOP | Graphics.LEFT);

		g.drawImage(fadeImage, 0, 240, Graphics.TOP | Graphics.LEFT);
		g.drawImage(fadeImage, 160, 240, Graphics.TOP | Graphics.LEFT);
		g.drawImage(fadeImage, 320, 240, Graphics.TOP | Graphics.LEFT);
		g.drawImage(fadeImage, 480, 240, Graphics.TOP | Graphics.LEFT);
		g.drawImage(fadeImage, 640, 240, Graphics.TOP | Graphics.LEFT);
		
	}

	public boolean isFinished() {
		return fadingIn && fadeAlpha == 254;
	}

	/**
	 * Returns to transparent and stopped without running the fade-out's release steps.
	 */
	public void reset() {
		int[] rgbData = new int[160*120];
		for(int i=0; i<rgbData.length; i++)
			rgbData[i]= 0x00000000;
		fadeImage = Image.createRGBImage(rgbData, 160, 120, true);
		fadeAlpha = 0;
		fadeTimer.stop();
		fadingIn = false;
	}
}
