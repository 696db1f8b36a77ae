/*
 * A breakable piggy bank that takes eight hits, showing a cracked frame while damaged and a broken
 * frame once emptied. Each hit spills a random number of coins. Coins come from game.coins and
 * start 11 pixels above the bank's bottom with an upward speed. reset restores the eight hits.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Image;

public final class PiggyBank extends Actor {
	private int hitsLeft = 8;
	
	public PiggyBank(int x, int y) throws IOException {
		// Drawn 12 pixels left of the given x.
		super(1, new AnimatedSprite(Image.createImage("/battle/piggy-bank.png"), 46, 40, 100, 1), x - 12, y);
		sprite.stop();
	}
	
	public final void update(long delta) {
		sprite.update(delta);
	}

	public final void onHit() {
		// At hitsLeft 0 a hit still decrements once more and rolls a reward; once the count is
		// negative, hits do nothing.
		if (hitsLeft >= 0) {
			hitsLeft--;
			if (hitsLeft == 0) {
				visible = false;
				sprite.setFrame(2);
			} else if (hitsLeft > 0) sprite.setFrame(1);
			int rand = Game.random.nextInt(10);
			/*
			 * Rewards Distribution
			 * 0x coin: 40%
			 * 1x coin: 20%
			 * 2x coins: 20%
			 * 3x coins: 10%
			 * 4x coins: 10%
			 */
			int floorY = y + sprite.getHeight();
			// With the coin booster the roll is the sum of two 0-to-2 draws, so no coins 1/9, one
			// coin 2/9, two 3/9, three 2/9 and four 1/9.
			if (game.saveData.coinBoosterBought) {
				rand = Game.random.nextInt(3);
				rand += Game.random.nextInt(3);
				switch (rand) {
				case 0: return;
				case 1: {
					game.coins.spawnCoin(x, floorY - 11, 0, -7);
				}; break;
				case 2: {
					game.coins.spawnCoin(x, floorY - 11, -5, -7);
					game.coins.spawnCoin(x, floorY - 11, 5, -7);
				}; return;
				case 3: {
					game.coins.spawnCoin(x, floorY - 11, 0, -7);
					game.coins.spawnCoin(x, floorY - 11, -6, -7);
					game.coins.spawnCoin(x, floorY - 11, 6, -7);
				}; return;
				case 4: {
					game.coins.spawnCoin(x, floorY - 11, -8, -5);
					game.coins.spawnCoin(x, floorY - 11, 8, -5);
					game.coins.spawnCoin(x, floorY - 11, -5, -7);
					game.coins.spawnCoin(x, floorY - 11, 5, -7);
				}; return;
				case 5: {
					game.coins.spawnCoin(x, floorY - 11, 0, -10);
					game.coins.spawnCoin(x, floorY - 11, -8, -5);
					game.coins.spawnCoin(x, floorY - 11, 8, -5);
					game.coins.spawnCoin(x, floorY - 11, -5, -7);
					game.coins.spawnCoin(x, floorY - 11, 5, -7);
				}; break;
				}
				return;
			}
			// Rolls 0 to 3 match no coin-spawning case, which gives the 40 percent no-coin share
			// in the table above.
			switch (rand) {
			case 2: break;
			case 3: break;
			case 4: { 
				game.coins.spawnCoin(x, floorY - 11, 0, -7);
			}; break;
			case 5: {
				game.coins.spawnCoin(x, floorY - 11, 0, -7);
			}; break;
			case 6: {
				game.coins.spawnCoin(x, floorY - 11, -5, -7);
				game.coins.spawnCoin(x, floorY - 11, 5, -7);
				return;
			}
			case 7: {
				game.coins.spawnCoin(x, floorY - 11, -5, -7);
				game.coins.spawnCoin(x, floorY - 11, 5, -7);
				return;
			}
			case 8: {
				game.coins.spawnCoin(x, floorY - 11, 0, -7);
				game.coins.spawnCoin(x, floorY - 11, -6, -7);
				game.coins.spawnCoin(x, floorY - 11, 6, -7);
			}; return;
			case 9: {
				game.coins.spawnCoin(x, floorY - 11, -8, -5);
				game.coins.spawnCoin(x, floorY - 11, 8, -5);
				game.coins.spawnCoin(x, floorY - 11, -5, -7);
				game.coins.spawnCoin(x, floorY - 11, 5, -7);
			}; return;
			}
		}
	}

	public final void collect() {
		
	}

	public final void reset() {
		hitsLeft = 8;
		super.reset();
	}

	public final void destroy() {
		// Sets the broken frame without hiding the bank.
		hitsLeft = 0;
		sprite.setFrame(2);
	}
}
