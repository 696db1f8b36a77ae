/*
 * Shows the logo centred on a white screen for two seconds, then replaces itself with the sound
 * menu screen. loadResources must run before paint, because it creates the logo sprite and
 * computes its position.
 */
package unnamed;

import com.chocoarts.GameApp;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SplashScreen extends Screen {
	private Timer splashTimer = new Timer(2000);
	private Image logoImage;
	private Sprite logoSprite;
	private int logoX, logoY;
	
	public SplashScreen(GameApp app) {
		super(app);
	}
	
	public final void loadResources() throws IOException {
		logoImage = Image.createImage("/logo-chocoarts.png");
		logoSprite = new Sprite(logoImage);
		// Centring example: a screen width of 240 and a logo width of 100 give x 70.
		logoX = (Screen.width - logoSprite.getWidth()) / 2;
		logoY = (Screen.height - logoSprite.getHeight()) / 2;
		logoSprite.setPosition(logoX, logoY);
	}
	
	public final void reset() {		
	}
	
	public final void update(long dt) {
		if (splashTimer.tick(dt)) {
			// Reset before switching so the timer does not fire again.
			splashTimer.reset();
			setScreen(new SoundMenuScreen(app));
		}
	}
	
	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, Screen.width, Screen.height);
		logoSprite.paint(g);
	}
	
	public final void onResize(int width, int height) {		
	}
	
	public final void pointerReleased(int x, int y) {
	}
	
	public final void hide() {		
	}

}
