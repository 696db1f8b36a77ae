/*
 * Overlay dialog for the player's death. A black overlay fades in over three timed steps. With
 * lives left it shows a try-again / skip-level / quit menu. With none left it runs a nine-second
 * continue countdown that turns into a purchase prompt. reset() arms the timers and update()
 * advances the fade and the countdown. keyPressed and pointerPressed pick and trigger options,
 * both working from game.player.lives and confirmingPurchase. Quitting, cancelling or letting the
 * countdown run out saves the inventory, sets the loading screen's stage to 0 and switches to the
 * main menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DeathDialog
{
	private FadeOverlay overlay;
	private Game game;
	/**
	 * Seconds shown in the countdown. reset sets it to 9, and update takes one off per countdown
	 * tick.
	 */
	private int secondsLeft;
	
	private Timer countdownTimer = new Timer(1000);
	/**
	 * Counts 400 ms fade ticks. Steps 0–2 raise the overlay alpha, and step 3 pauses the fade
	 * timer.
	 */
	private int fadeStep = 0;
	private Timer fadeTimer = new Timer(400);
	
	//game over
	private Image deadImage;
	/**
	 * Hit areas for the purchase prompt. Taps choose between them by distance to each centre.
	 */
	private Rect proceedButton = new Rect(200, 180, 110, 30),
							 cancelButton = new Rect(360, 180, 110, 30);
	private boolean confirmingPurchase = false;
	private int purchaseChoice = 0; //0 = proceed, 1 = cancel
	private BitmapFont font;

	//retry screen
	private int menuChoice;
	private Rect tryAgainButton = new Rect(230, 100, 180, 60),
							 skipLevelButton = new Rect(230, 170, 180, 60),
							 quitButton = new Rect(230, 240, 180, 60);
	
	public DeathDialog(Game game)
	{
		this.game = game;
		
		try {
			this.overlay = new FadeOverlay();
			overlay.setColor(0x000000);
			font = new BitmapFont("/font/consola22White");
			font.setSpaceWidth(12);
			deadImage = Image.createImage("/battle/you-dead.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The fade stays paused until reset starts it.
		fadeTimer.pause();
	}
	
	public void update(long elapsedTime)
	{
		// Trace: ticks 1–3 set alpha 0x55, 0x88 and 0xaa, with fadeStep reaching 3. Tick 4 pauses
		// the timer without changing the colour and leaves fadeStep at 4, so no later tick
		// arrives.
		if (fadeTimer.tick(elapsedTime)) {
			
			if (fadeStep == 3) fadeTimer.pause();
			
			switch (fadeStep) {
				case 0: overlay.setColor(0x55000000); break;
				case 1: overlay.setColor(0x88000000); break;
				case 2: overlay.setColor(0xaa000000); break;
			}
			fadeStep++;
		}
		
		//when player is dead and has 0 lives
		if (game.player.lives <= 0) {
			//count down to 0
			if (!confirmingPurchase)
				if (countdownTimer.tick(elapsedTime)) {
					secondsLeft--;
					
					// When the countdown reaches zero it saves, sends the loading screen back to
					// stage 0 and opens the main menu.
					if (secondsLeft == 0) {
						saveGame();
						game.app.getLoadingScreen().stage = 0;
						game.setScreen(new MainMenuScreen(game.app));
						return;
					}
				}
		} else {
			// With lives remaining the countdown is paused, so it does not run behind the retry
			// menu.
			countdownTimer.pause();
		}
	}
	
	public void paint(Graphics g)
	{
		overlay.paint(g);
		
		g.setColor(0x0ff00000);
		
		if (game.player.lives <= 0) {
			
			g.drawImage(deadImage, Screen.width / 2, 65, Graphics.TOP | Graphics.HCENTER);
			
			if (!confirmingPurchase) {
				font.drawString(g, "Continue ?", 320, 120, Graphics.TOP | Graphics.HCENTER);
				// The remaining seconds are drawn as a plain number below "Continue ?".
				font.drawString(g, "" + secondsLeft, 320, 150, Graphics.TOP | Graphics.HCENTER);
			} else {
				font.drawString(g, "Do you wish to buy 3 more credits?", 320, 120, Graphics.TOP | Graphics.HCENTER);
				font.drawString(g, "Proceed     Cancel", 320, 180, Graphics.TOP | Graphics.HCENTER);
				
				g.setColor(0xffffff);
				
				switch (purchaseChoice)
				{
					// A small dot marks the chosen word on the "Proceed     Cancel" line, at x 300
					// or 430.
					case 0: g.fillArc(300, 192, 4, 4, 0, 360); break;
					case 1: g.fillArc(430, 192, 4, 4, 0, 360); break;
				}
			}
		} else {
			g.drawImage(deadImage, Screen.width / 2, 65, Graphics.TOP | Graphics.HCENTER);
			font.drawString(g, "Try Again (" + game.player.lives + ")", 320, 120, Graphics.TOP | Graphics.HCENTER);
			font.drawString(g, "Skip Level", 320, 180, Graphics.TOP | Graphics.HCENTER);
			font.drawString(g, "Quit", 320, 240, Graphics.TOP | Graphics.HCENTER);
			
			g.setColor(0xffffff);
			
			// The highlighted entry is redrawn over its plain text with arrow markers around it.
			switch (menuChoice) {
				case 0: font.drawString(g, "> Try Again (" + game.player.lives + ") <", 320, 120, Graphics.TOP | Graphics.HCENTER); break;
				case 1: font.drawString(g, "> Skip Level <", 320, 180, Graphics.TOP | Graphics.HCENTER); break;
				case 2: font.drawString(g, "> Quit <", 320, 240, Graphics.TOP | Graphics.HCENTER); break;
			}
		}
	}
	
	public void reset()
	{
		confirmingPurchase = false;
		purchaseChoice = 0;
		
		secondsLeft = 9;
		countdownTimer.start();
		
		fadeStep = 0;
		overlay.setColor(0x00000000);
		
		fadeTimer.start();
	}
	
	public void stop() 
	{
		this.fadeTimer.pause();
		this.overlay.setColor(0x00000000);
		fadeStep = 0;
	}
	
	public void stopTimers()
	{
		fadeTimer.stop();
		countdownTimer.stop();
	}
	
	/**
	 * Up/down change menuChoice and left/right change purchaseChoice, whichever screen is showing.
	 * FIRE, the 5 key, or key codes 103 or 71 trigger the current option.
	 */
	public void keyPressed(int action, int code)
	{
		if (action == Canvas.UP) {
		
			if (menuChoice > 0)
				menuChoice--;
			
		} else if (action == Canvas.DOWN) {
			
			if (menuChoice < 2)
				menuChoice++;
			
		} else if (action == Canvas.LEFT) {
			
			if (purchaseChoice > 0)
				purchaseChoice--;
			
		} else if (action == Canvas.RIGHT) {
		
			// Only moves from 0 to 1, so purchaseChoice stays in 0..1.
			if (purchaseChoice <= 0)
				purchaseChoice++;
				
		} else if (action == Canvas.FIRE || code == Canvas.KEY_NUM5 
			|| code == 103 || code == 71) {
		
			// With no lives, the first confirm press opens the purchase prompt and later presses
			// act on purchaseChoice.
			if (game.player.lives <= 0) {
				
				if (!confirmingPurchase) {
					
					confirmingPurchase = true;
					
				} else {
					
					switch (purchaseChoice)
					{
						case 0: //yes
						{
							// Searches the store goods for the one whose id parses to 2 and buys
							// the first match, noting pendingPurchase 2. An id that is not a
							// decimal integer makes parseInt throw NumberFormatException.
							VirtualGood[] vgd = game.app.store.getGoods();
							if (vgd != null) {
								for (int i = 0; i < vgd.length; i++) {
									DebugLog.log("VGD ID: " + vgd[i].getId());
									if (Integer.parseInt(vgd[i].getId()) == 2) {
										game.app.store.purchase(vgd[i]);
										game.app.pendingPurchase = 2;
										DebugLog.log("showVirtualGoodPaymentDialog(vgd[" + i + "])");
										break;
									}
								}
							}
							break;
						}
			
						case 1: //no
						{
							game.player.stopAnimations();
							try {
								game.saveData.coins = PlayerActor.sharedCount;
								game.saveData.ankhs = game.player.extraLives;
								game.saveData.bombs = game.player.bombs;
								game.saveData.potions = game.player.potions;
								game.saveData.skinIndex = game.player.skinIndex;
								game.saveData.save();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							
							game.app.getLoadingScreen().stage = 0;
							game.setScreen(new MainMenuScreen(game.app));
							break;
						}
					}
				}
				
				// Pauses the countdown after any confirm press made with no lives.
				countdownTimer.pause();
				
			} else {
				switch (menuChoice) {
					case 0: //try again
					{
						// Only raises a flag. Game acts on it.
						game.retry = true;
						break;
					}
					
					case 1: //skip level
						
						//trigger purchase
						VirtualGood[] vgd = game.app.store.getGoods();
						if (vgd != null) {
							for (int i = 0; i < vgd.length; i++) {
								DebugLog.log("VGD ID: " + vgd[i].getId());
								if (Integer.parseInt(vgd[i].getId()) == 1) {
									game.app.store.purchase(vgd[i]);
									game.app.pendingPurchase = 1;
									DebugLog.log("showVirtualGoodPaymentDialog(vgd[" + i + "])");
									break;
								}
							}
						}
							
						break;
						
					case 2: //quit
					{						
						game.player.stopAnimations();
						try {
							game.saveData.coins = PlayerActor.sharedCount;
							game.saveData.ankhs = game.player.extraLives;
							game.saveData.bombs = game.player.bombs;
							game.saveData.potions = game.player.potions;
							game.saveData.skinIndex = game.player.skinIndex;
							game.saveData.save();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						
						game.app.getLoadingScreen().stage = 0;
						game.setScreen(new MainMenuScreen(game.app));
						
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Works in two passes. The first moves the highlight to the option whose centre is nearest the
	 * tap (squared distance). The second acts only if the tap falls inside a button's rectangle.
	 */
	public void pointerPressed(int x, int y)
	{
		if (game.player.lives <= 0) {
			
			if (confirmingPurchase) {
				int distProceedToXY = distanceSquared(x, y, proceedButton.x + proceedButton.width / 2, proceedButton.y + proceedButton.height / 2);
				int distCancelToXY = distanceSquared(x, y, cancelButton.x + cancelButton.width / 2, cancelButton.y + cancelButton.height / 2);
				// A tie goes to cancel. Example: a tap at (255,195) is proceed's centre (distance
				// 0), while cancel's centre (415,195) is 25600 away, so the choice is 0.
				purchaseChoice = distProceedToXY < distCancelToXY ? 0 : 1;
			}
			
		} else {
		
			int distTryAgainToXY = distanceSquared(x, y, tryAgainButton.x + tryAgainButton.width / 2, tryAgainButton.y + tryAgainButton.height / 2),
					distSkipLevelToXY = distanceSquared(x, y, skipLevelButton.x + skipLevelButton.width / 2, skipLevelButton.y + skipLevelButton.height / 2),
					distQuitToXY = distanceSquared(x, y, quitButton.x + quitButton.width / 2, quitButton.y + quitButton.height / 2);
			
			int currentClosest;
			int closestSoFar;
			
			//initially try again is closest
			currentClosest = 0;
			closestSoFar = distTryAgainToXY;
			
			// Strict comparisons let an earlier option win a tie.
			if (distSkipLevelToXY < closestSoFar) {
				//skip level is closer
				currentClosest = 1;
				closestSoFar = distSkipLevelToXY;
			}
			
			if (distQuitToXY < closestSoFar) {
				//quit is closer
				currentClosest = 2;
			}			
			
			menuChoice = currentClosest;
		}
		
		if (game.player.lives <= 0) {
			
			// With no lives, the first tap anywhere only opens the purchase prompt. Taps after
			// that must land inside proceed or cancel.
			if (confirmingPurchase == false) {
			
				confirmingPurchase = true;
				
			} else {
			
				if (proceedButton.contains(x, y)) {
					VirtualGood[] vgd = game.app.store.getGoods();
					if (vgd != null) {
						for (int i = 0; i < vgd.length; i++) {
							DebugLog.log("VGD ID: " + vgd[i].getId());
							if (Integer.parseInt(vgd[i].getId()) == 2) {
								game.app.store.purchase(vgd[i]);
								game.app.pendingPurchase = 2;
								DebugLog.log("showVirtualGoodPaymentDialog(vgd[" + i + "])");
								break;
							}
						}
					}
					
					
				} else if (cancelButton.contains(x, y)) {
					game.player.stopAnimations();
					saveGame();
					
					game.app.getLoadingScreen().stage = 0;
					game.setScreen(new MainMenuScreen(game.app));

				}
			}
			
		} else {
		
			if (tryAgainButton.contains(x, y)) {
				game.retry = true;
				
			} else if (quitButton.contains(x, y)) {
				game.player.stopAnimations();
				saveGame();
				
				game.app.getLoadingScreen().stage = 0;
				game.setScreen(new MainMenuScreen(game.app));
				
			} else if (skipLevelButton.contains(x, y)) {
				
				//trigger purchase
				VirtualGood[] vgd = game.app.store.getGoods();
				if (vgd != null) {
					for (int i = 0; i < vgd.length; i++) {
						DebugLog.log("VGD ID: " + vgd[i].getId());
						if (Integer.parseInt(vgd[i].getId()) == 1) {
							game.app.store.purchase(vgd[i]);
							game.app.pendingPurchase = 1;
							DebugLog.log("showVirtualGoodPaymentDialog(vgd[" + i + "])");
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Copies the shared coin count and the player's lives, bombs, potions and skin into saveData,
	 * then writes it. Any exception is printed and swallowed.
	 */
	private void saveGame()
	{
		try {
			game.saveData.coins = PlayerActor.sharedCount;
			game.saveData.ankhs = game.player.extraLives;
			game.saveData.bombs = game.player.bombs;
			game.saveData.potions = game.player.potions;
			game.saveData.skinIndex = game.player.skinIndex;
			game.saveData.save();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * Squared distance is enough for comparing and needs no square root. At these screen-scale
	 * coordinates it stays well inside int range.
	 */
	private static int distanceSquared(int x1, int y1, int x2, int y2) 
	{
		int xDist = x1 - x2;
		int yDist = y1 - y2;
		return (xDist * xDist) + (yDist * yDist);
	}
}
