/*
 * Screen with two choices, sound on or off, chosen with up/down keys or by tapping. Confirming
 * copies the selection into app.soundMode (0 for on, 1 for off), sets the loading screen's stage
 * to 0 and switches to a ScreenTransition.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.chocoarts.GameApp;

public final class SoundMenuScreen extends Screen
{
	private BitmapFont font;
	private int selected;
	
	/**
	 * Tap targets. The two boxes span x 200–300 and 340–440 and do not overlap.
	 */
	private Rect soundOnButton = new Rect(200, 140, 100, 80);
	private Rect soundOffButton = new Rect(340, 140, 100, 80);
	
	public SoundMenuScreen(GameApp app)
	{
		super(app);
	}
	
	public void loadResources() throws java.io.IOException
	{
		// The font holds only the glyphs this screen draws.
		font = new BitmapFont("/font/consola30White", "SOUNDonf><()", 12);
	}
	
	public void reset()
	{
	}
	
	public void update(long elapsedTime)
	{
	}
	
	public void paint(Graphics g)
	{
		g.setColor(0x0);
		g.fillRect(0, 0, Screen.width, Screen.height);
		
		g.setColor(0xffffff);
		// Anchor 17 is TOP | HCENTER.
		font.drawString(g, "SOUND", 320, 95, 17);
		font.drawString(g, "on", 260, 155, 17);
		font.drawString(g, "off", 375, 155, 17);
	
		g.setColor(0xffffff);
		switch (selected) {
			// The selected word is redrawn wrapped in parentheses at the same spot.
			case 0: font.drawString(g, "(on)", 260, 155, 17); break;
			case 1: font.drawString(g, "(off)", 375, 155, 17); break;
		}
	}
	
	public void keyPressed(int action, int key)
	{
		if (action == Canvas.UP) {
			if (selected > 0)
				selected--;
		} else if (action == Canvas.DOWN) {
			// Only moves from 0 to 1, so selected stays in 0..1.
			if (selected <= 0)
				selected++;
		} else if (action == Canvas.FIRE || key == Canvas.KEY_NUM5 
				|| key == 103 || key == 71) {
			switch (selected) {
				// The selection index is used directly as the sound mode.
				case 0: app.soundMode = 0; break;
				case 1: app.soundMode = 1; break;
			}
			app.getLoadingScreen().stage = 0;
			setScreen(new ScreenTransition(app, 0));
		}
	}	
	
	public void pointerPressed(int x, int y)
	{
		int distToSoundOn = distanceSquared(
				x, y, 
				soundOnButton.x + soundOnButton.width / 2, 
				soundOnButton.y + soundOnButton.height / 2);
		int distToSoundOff = distanceSquared(
				x, y, 
				soundOffButton.x + soundOffButton.width / 2, 
				soundOffButton.y + soundOffButton.height / 2);
		// A tie goes to "on". Example: a tap at (250,180) is on's centre, 19600 closer than off's
		// centre (390,180), so it selects 0.
		selected = distToSoundOn <= distToSoundOff? 0 : 1;
		// A tap outside both boxes only moves the highlight. A tap inside a box always selects
		// that box, since its own centre is the nearer one.
		if (soundOnButton.contains(x, y)) {
			switch (selected) {
				case 0: app.soundMode = 0; break;
				case 1: app.soundMode = 1; break;
			}
			app.getLoadingScreen().stage = 0;
			setScreen(new ScreenTransition(app, 0));
		} else if (soundOffButton.contains(x, y)) {
			switch (selected) {
				case 0: app.soundMode = 0; break;
				case 1: app.soundMode = 1; break;
			}
			app.getLoadingScreen().stage = 0;
			setScreen(new ScreenTransition(app, 0));
		}
	}
	
	public void hide()
	{
	}
	
	private static int distanceSquared(int x1, int y1, int x2, int y2)
	{
		int xDist = x1 - x2;
		int yDist = y1 - y2;
		return (xDist * xDist) + (yDist * yDist);
	}
}
