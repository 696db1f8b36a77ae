/*
 * Handles a store payment result. It reads and clears app.pendingPurchase, then grants the
 * purchase only if the payment went through. Skipping a level copies the player's counts into the
 * save, advances the stage, saves, and opens the next Game or the ending screen. Credits add three
 * lives; coin packs add to the shared coin count and save.
 */
package unnamed;

import com.chocoarts.GameApp;
import com.mon.SaveData;

/*
 * Store callback: a payment finished. Grants the good that was asked for
 * (app.pendingPurchase): 1 skip level, 2 three credits, 5..8 coin packs.
 */
public final class GameListener {
	private final GameApp app;

	public GameListener(GameApp app) {
		this.app = app;
	}

	public void onPaymentResult(boolean paid) {
		int what = app.pendingPurchase;
		// Cleared first, so each pending purchase is settled by one result, whether it was paid or
		// not.
		app.pendingPurchase = 0;
		if (!paid) {
			DebugLog.log("Payment not done for " + what);
			return;
		}
		DebugLog.log("Payment done for " + what);
		SaveData saveData = app.getSaveData();
		Screen screen = app.getScreen();
		// The level skip and the credits act only when the current screen is a Game; on any other
		// screen they do nothing.
		Game g = screen instanceof Game ? (Game) screen : null;
		switch (what) {
			case 1:
				if (g != null) {
					saveData.coins = PlayerActor.sharedCount;
					saveData.ankhs = g.player.extraLives;
					saveData.bombs = g.player.bombs;
					saveData.potions = g.player.potions;
					saveData.skinIndex = g.player.skinIndex;
					// Example: stage 3 gives 4, and stage 8 gives 9, the save's game-finished
					// value, which leads to the ending.
					int next = g.stage == 8 ? 9 : g.stage + 1;
					saveData.stage = next;
					try {
						saveData.save();
					} catch (Exception e) {
						e.printStackTrace();
					}
					app.prepareLoading();
					if (next <= 8) {
						app.getLoadingScreen().stage = next;
						g.setScreen(new Game(app, next));
					} else {
						app.getLoadingScreen().stage = 0;
						g.setScreen(new ScreenTransition(app, 2));
					}
				}
				break;
			case 2:
				if (g != null) {
					g.player.setLives(g.player.lives + 3);
				}
				break;
			case 5:
			case 6:
			case 7:
			case 8:
				// Packs 5, 6, 7 and 8 add 300, 1000, 2400 and 5000 coins.
				if (what == 5) PlayerActor.sharedCount += 300;
				else if (what == 6) PlayerActor.sharedCount += 1000;
				else if (what == 7) PlayerActor.sharedCount += 2400;
				else PlayerActor.sharedCount += 5000;
				saveData.coins = PlayerActor.sharedCount;
				try {
					saveData.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
