package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Image;

public final class PiggyBank extends Actor {
	private int hopsLeft = 8;
	
	public PiggyBank(int x, int y) throws IOException {
		super(1, new AnimatedSprite(Image.createImage("/battle/piggy-bank.png"), 46, 40, 100, 1), x - 12, y);
		sprite.stop();
	}
	
	public final void update(long gameTicks) {
		sprite.update(gameTicks);
	}

	public final void onHit() {
		if (hopsLeft >= 0) {
			hopsLeft--;
			if (hopsLeft == 0) {
				visible = false;
				sprite.setFrame(2);
			} else if (hopsLeft > 0) sprite.setFrame(1);
			int rand = Game.random.nextInt(10);
			/*
			 * Rewards Distribution
			 * 0x coin: 40%
			 * 1x coin: 20%
			 * 2x coins: 20%
			 * 3x coins: 10%
			 * 4x coins: 10%
			 */
			int fx = y + sprite.getHeight();
			if (game.saveData.coinBoosterBought) {
				rand = Game.random.nextInt(3);
				rand += Game.random.nextInt(3);
				switch (rand) {
				case 0: return;
				case 1: {
					game.coins.spawnEffect(x, fx - 11, 0, -7);
				}; break;
				case 2: {
					game.coins.spawnEffect(x, fx - 11, -5, -7);
					game.coins.spawnEffect(x, fx - 11, 5, -7);
				}; return;
				case 3: {
					game.coins.spawnEffect(x, fx - 11, 0, -7);
					game.coins.spawnEffect(x, fx - 11, -6, -7);
					game.coins.spawnEffect(x, fx - 11, 6, -7);
				}; return;
				case 4: {
					game.coins.spawnEffect(x, fx - 11, -8, -5);
					game.coins.spawnEffect(x, fx - 11, 8, -5);
					game.coins.spawnEffect(x, fx - 11, -5, -7);
					game.coins.spawnEffect(x, fx - 11, 5, -7);
				}; return;
				case 5: {
					game.coins.spawnEffect(x, fx - 11, 0, -10);
					game.coins.spawnEffect(x, fx - 11, -8, -5);
					game.coins.spawnEffect(x, fx - 11, 8, -5);
					game.coins.spawnEffect(x, fx - 11, -5, -7);
					game.coins.spawnEffect(x, fx - 11, 5, -7);
				}; break;
				}
				return;
			}
			switch (rand) {
			case 2: break;
			case 3: break;
			case 4: { 
				game.coins.spawnEffect(x, fx - 11, 0, -7);
			}; break;
			case 5: {
				game.coins.spawnEffect(x, fx - 11, 0, -7);
			}; break;
			case 6: {
				game.coins.spawnEffect(x, fx - 11, -5, -7);
				game.coins.spawnEffect(x, fx - 11, 5, -7);
				return;
			}
			case 7: {
				game.coins.spawnEffect(x, fx - 11, -5, -7);
				game.coins.spawnEffect(x, fx - 11, 5, -7);
				return;
			}
			case 8: {
				game.coins.spawnEffect(x, fx - 11, 0, -7);
				game.coins.spawnEffect(x, fx - 11, -6, -7);
				game.coins.spawnEffect(x, fx - 11, 6, -7);
			}; return;
			case 9: {
				game.coins.spawnEffect(x, fx - 11, -8, -5);
				game.coins.spawnEffect(x, fx - 11, 8, -5);
				game.coins.spawnEffect(x, fx - 11, -5, -7);
				game.coins.spawnEffect(x, fx - 11, 5, -7);
			}; return;
			}
		}
	}

	public final void collect() {
		
	}

	public final void reset() {
		hopsLeft = 8;
		super.reset();
	}

	public final void destroy() {
		hopsLeft = 0;
		sprite.setFrame(2);
	}
}
