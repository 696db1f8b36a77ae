/*
 * Full-screen loading screen. stage picks which picture to show: 0 shows only the generic loading
 * text, 1–8 show loading-N.png over a shared background, and 9 releases the stage pictures. Only
 * one stage picture is kept at a time. counter is drawn as a progress number until onFinishLoad
 * switches to a press-any prompt, after which a key or tap calls app.advance().
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.chocoarts.GameApp;

public final class ProfileData extends Screen 
{
	private Sprite loadingSprite;										//loading.png
	private Sprite loadingTextSprite;								//loading-text.png
	private Sprite progressTextSprite;							//loading-text2.png
	private Sprite pressAnyTextSprite;							//loading-press-any.png
	
	private AnimatedSprite spinner;
	
	private Image[] stageImages;
	
	private BitmapFont counterFont;
	
	/**
	 * Set from outside. 0 is generic, 1–8 show a stage picture, and 9 releases the stage images.
	 */
	public int stage = 0;
	
	private boolean finished = false;
	/**
	 * Progress number, written from outside and drawn while loading is not finished.
	 */
	public int counter = 0;
	
	/**
	 * Makes the first update after reset try once to preload the current stage's picture.
	 */
	private boolean needsLoad = true;
	
	public ProfileData(GameApp app)
	{
		super(app);
	}
	
	public void loadResources() throws IOException
	{
		loadingSprite = new Sprite(Image.createImage("/loading.png"));
		loadingTextSprite	= new Sprite(Image.createImage("/loading-text.png"));
		pressAnyTextSprite	= new Sprite(Image.createImage("/loading-press-any.png"));
		
		spinner = new AnimatedSprite("/loading-animation.png", 31, 26, 200);
		// Frame 4 fills five of the sequence's nine entries.
		spinner.setFrameSequence(new int[] { 0, 1, 2, 3, 4, 4, 4, 4, 4 });
		
		// One slot per stage, at index stage - 1.
		stageImages = new Image[8];
		
		loadingTextSprite.setPosition(510, 320);
		pressAnyTextSprite.setPosition(365, 325);
		spinner.setPosition(600, 320);
		
		progressTextSprite = new Sprite(Image.createImage("/loading-text2.png"));
		progressTextSprite.setPosition(410, 320);
		
		counterFont = new BitmapFont("/font/dkcrayon33White", "0123456789", 1);
	}
	
	public void reset()
	{
		counter = 0;
		spinner.pause();
		spinner.restart();
		
		for (int i = stageImages.length - 1; i >= 0; i--) {
			stageImages[i] = null;
		}
		
		needsLoad = true;
		finished = false;
	}
	
	public void update(long elapsedTime)
	{
		if (needsLoad) {
			
			// Every slot is cleared before loading, so at most one stage picture is held. Example:
			// stage 3 loads "/loading-3.png" into slot 2.
			if (stage > 0 && stage <= 8 && stageImages[stage - 1] == null) {
				try {
					for (int i = stageImages.length - 1; i >= 0; i--) {
						stageImages[i] = null;
					}
					stageImages[stage - 1] = Image.createImage("/loading-" + (stage) + ".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Cleared even when the stage is out of range or loading failed. paint retries on its
			// own when the slot is still empty.
			needsLoad = false;
			finished = false;
		}
		
		spinner.update(elapsedTime);
	}
	
	public void paint(Graphics g)
	{
		g.setColor(0x0);
		g.fillRect(0, 0, Screen.width, Screen.height);
		
		// For stage 9 the background is reloaded just below in the same call, so only the stage
		// pictures stay released.
		if (stage == 9) {
			for (int i = stageImages.length - 1; i >= 0; i--) {
				stageImages[i] = null;
			}
			loadingSprite = null;
		}
		
		if (stage != 0) {
			
			// Stage 8 draws its own picture without the shared background.
			if (stage != 8) {
				if (loadingSprite == null) {
					try {
						loadingSprite = new Sprite(Image.createImage("/loading.png"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				loadingSprite.paint(g);
			}
			
			if (stage > 0 && stage <= 8) {
				if (stageImages[stage - 1] == null) {
					try {
						for (int i = stageImages.length - 1; i >= 0; i--) {
							stageImages[i] = null;
						}
						stageImages[stage - 1] = Image.createImage("/loading-" + (stage) + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			
				switch (stage) {
					// Anchor 20 is TOP | LEFT. Each stage picture has its own offset.
					case 1: g.drawImage(stageImages[stage - 1], 244, 30, 20); break;
					case 2: g.drawImage(stageImages[stage - 1], 244, 26, 20); break;
					case 3: g.drawImage(stageImages[stage - 1], 245, 31, 20); break;
					case 4: g.drawImage(stageImages[stage - 1], 253, 29, 20); break;
					case 5: g.drawImage(stageImages[stage - 1], 246, 32, 20); break;
					case 6: g.drawImage(stageImages[stage - 1], 252, 32, 20); break;
					case 7: g.drawImage(stageImages[stage - 1], 249, 29, 20); break;
					case 8: g.drawImage(stageImages[stage - 1], 225, 23, 20); break;
				}
			}
		}
			
		// Once finished, the prompt replaces both the progress text and the counter.
		if (finished)	pressAnyTextSprite.paint(g);
		else {
			
			if (stage != 0) {
				progressTextSprite.paint(g);
				// Anchor 24 is TOP | RIGHT, so the number's right edge sits at x 549.
				counterFont.drawString(g, "" + counter, 549, 319, 24);
			} else {
				loadingTextSprite.paint(g);
			}
		}

		spinner.paint(g);
	}
	
	public void keyPressed(int action, int key)
	{
		// Input is ignored until onFinishLoad has run.
		if (finished)	app.advance();
	}
	
	public void onFinishLoad()
	{
		DebugLog.log("onFinishLoad-A");
		
		finished = true;
		
		spinner.resume();
		// After resuming, the spinner is set to frame 5.
		spinner.setFrame(5);
		
		DebugLog.log("onFinishLoad-B");
	}
	
	public void pointerPressed(int x, int y)
	{
		if (finished)	app.advance();
	}
	
	public void hide()
	{
	}
}
