/*
 * Drops collectible coins onto platforms near the camera, lets the player pick them up, and plays
 * a particle effect for each pickup. placeCoins must run before update and render handle any
 * coins: it scans tile columns around the camera, spawns up to a stage-dependent number of coins
 * over one-way or roof tiles, and marks unused slots as taken. update then makes coins fall onto
 * their platforms, tests them against the player's hit box, ages them out, and clears
 * game.hud.coinsActive once none remain. render draws live coins, blinking them before they
 * expire. Stage 8 has no coins, and each public method returns at once there.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Managed collection of coins.
 * When "all" active coins are collected, "broadcast" this via screen.
 */
public final class CoinDrops {

	// Attributes
	private Game game;
	/**
	 * True from placeCoins until every coin is gone or stop is called; update and render skip
	 * coins while it is false.
	 */
	private boolean active;
	private Image coinImage;

	private Stage player;
	private Camera camera;

	/**
	 * The arrays are sized with 50 before the constructor lowers this per stage, so they always
	 * have room; stages outside 1 to 7 keep 50.
	 */
	private int capacity = 50;
	private int coinCount = 0;

	// Coin position
	private int[] coinX;
	private int[] coinY;

	private int[] originX;
	/**
	 * Resting y of each coin; the coin falls 20 per update until it reaches this value.
	 */
	private int[] targetY;
	/**
	 * Falls by 5 per update. Below 0 the coin is removed, and at 180 or less it blinks.
	 */
	private int[] lifetime;
	/**
	 * True for collected, expired or unused slots, and every coin loop skips these.
	 */
	private boolean[] taken;

	// Animation
	private Sprite2[] particles;
	private ObjectPool particlePool;

	// Map objects
	private TileMap tileMap;
	private int[][] brickLayer;
	private int[][] overlayLayer;

	private Random random = new Random();

	// Fast-working set
	private int[][] blockingColumns;
	/**
	 * Row indices of the blocking column being scanned. spawnCoin reads it, so it only holds
	 * meaning during placeCoins.
	 */
	private int[] column;
	private int leftLimit;
	private int scanX;
	private int scanColumn;

	private Rect coinBounds = new Rect(0, 0, 17, 17);
	private Rect playerBounds;

	private String tileType;
	private boolean anyRemaining;

	private int cameraX,
			cameraY;

	// /////////////////////////////////////
	// - Constructor / Life Cycle Methods
	// /////////////////////////////////////

	public CoinDrops(Game game) throws IOException {
		this.game = game;
		// On the boss stage nothing is loaded and the arrays stay null, which is why every method
		// checks the stage first.
		if (isBossStage()) {
			return;
		}

		// References
		tileMap = game.tileMap;
		blockingColumns = game.tileMap.blockingColumns;
		brickLayer = game.tileMap.brickLayer;
		overlayLayer = game.tileMap.overlayLayer;
		player = game.player.world;
		camera = game.camera;

		coinImage = Image.createImage("/battle/coin.png");

		coinX = new int[capacity];
		coinY = new int[capacity];
		originX = new int[capacity];
		targetY = new int[capacity];
		lifetime = new int[capacity];
		taken = new boolean[capacity];

		// Keeps direct references to the pool's ten sprites, so update and render can walk all of
		// them whether in use or not.
		particlePool = new ParticlePool(this, 10);
		Object[] itemArray = particlePool.getObjects();
		particles = new Sprite2[10];
		for (int i = particles.length - 1; i >= 0; i--) {
			particles[i] = (Sprite2) itemArray[i];
		}

		switch (game.stage) {
			case 1:
				capacity = 11;
				break;
			case 2:
				capacity = 17;
				break;
			case 3:
				capacity = 23;
				break;
			case 4:
				capacity = 27;
				break;
			case 5:
				capacity = 31;
				break;
			case 6:
				capacity = 36;
				break;
			case 7:
				capacity = 40;
				break;
		}
	}

	// Stage 8 is the boss battle, which has no coins.
	private boolean isBossStage() {
		return game.stage == 8;
	}

	// /////////////////////////////////////
	// - Methods
	// /////////////////////////////////////

	public void placeCoins() {
		if (isBossStage()) {
			return;
		}
		// Populate positions
		coinCount = 0;

		// The scan starts 150 pixels left of the camera but never left of camera.minX. With
		// 17-pixel tiles, camera x 500 gives scanX 350 and column 20, so columns 52 down to 20 are
		// scanned.
		leftLimit = camera.minX;
		scanX = camera.getX() - 150;
		if (scanX < leftLimit) {
			scanX = leftLimit;
		}
		scanColumn = scanX / 17;

		// Scan columns in reverse order.
		scan:
		for (int i = scanColumn + 32; i >= scanColumn; i--) {

			// Sanity check!
			if (i < 0 || i >= blockingColumns.length || blockingColumns[i] == null) {
				continue;
			}

			column = blockingColumns[i];

			// Scan the column's rows in ascending order.
			for (int j = 1; j < column.length; j++) {
				if (column[j - 1] * 17 < camera.minY) {
					continue;
				}

				// Brick and overlay layers are checked separately, so a row where both qualify
				// gets two coins.
				tileType = tileMap.tileProperty(brickLayer[column[j - 1]][i]);
				if (tileType != null
						&& (tileType.equals("one-way") || tileType.equals("roof"))) {
					spawnCoin(i, j);
					coinCount++;
					if (coinCount == capacity) {
						break scan;
					}
				}

				tileType = tileMap.tileProperty(overlayLayer[column[j - 1]][i]);
				if (tileType == null
						|| !(tileType.equals("one-way") || tileType.equals("roof"))) {
					continue;
				}

				spawnCoin(i, j);
				coinCount++;
				if (coinCount == capacity) {
					break scan;
				}
			}
		}

		DebugLog.log("CandyCounter: " + coinCount);

		// Slots from coinCount up to capacity are marked taken, which also clears any leftovers
		// from an earlier placement.
		for (int i = 0; i < capacity; i++) {
			if (i >= coinCount) {
				taken[i] = true;
			} else {
				taken[i] = false;
			}
		}

		active = true;
	}

	public void update(long millis) {
		if (isBossStage()) {
			return;
		}

		if (active) {
			playerBounds = player.getHitBox();
			anyRemaining = false;

			// Scan coins to see if any captured.
			for (int i = capacity - 1; i >= 0; i--) {
				if (taken[i]) {
					continue;
				}
				// This is set before the capture test, so the last coin grabbed keeps the drops
				// active until the next update.
				anyRemaining = true;

				// The 50-pixel horizontal check skips the rectangle test for distant coins; the
				// shared 17x17 coinBounds is moved onto each nearby coin.
				if (Math.abs(player.x - coinX[i]) < 50) {
					coinBounds.x = coinX[i];
					coinBounds.y = coinY[i];
					if (coinBounds.intersects(playerBounds)) {
						taken[i] = true;
						PlayerActor.sharedCount++;
						// totalCoinGather is the count BattleResult tallies at 10 points each.
						game.totalCoinGather++;

						// Particle spawning routine.
						Sprite2 particle;
						// acquire returns null once all ten particles are busy; the coin still
						// counts, just without an effect.
						if ((particle = (Sprite2) particlePool.acquire()) != null) {
							particle.setCoinCenter(coinX[i], coinY[i]);
						}
					}
				}

				// Expire the coin when its lifetime runs out.
				lifetime[i] -= 5;
				if (lifetime[i] < 0) {
					taken[i] = true;
				}
			}

			// Drop coins
			for (int i = capacity - 1; i >= 0; i--) {
				if (targetY[i] > coinY[i]) {
					if (coinY[i] + 20 >= targetY[i]) {
						coinY[i] = targetY[i];
					} else {
						coinY[i] += 20;
					}
				}
			}

			// Stop if all coins are collected.
			if (!anyRemaining) {
				active = false;
				game.hud.coinsActive = false;
			}
		}

		// Update particles
		for (int i = 9; i >= 0; i--) {
			if (!particles[i].coinAnimation.isPlaying()) {
				continue;
			}

			// Update particle until done!
			camera.track(particles[i]);
			particles[i].update(millis);
			if (!particles[i].coinAnimation.isPlaying()) {
				particlePool.release(particles[i]);
			}
		}
	}

	public void render(Graphics g) {
		if (isBossStage()) {
			return;
		}

		if (active) {
			cameraX = camera.getX();
			cameraY = camera.getY();
			for (int i = capacity - 1; i >= 0; i--) {
				if (taken[i]) {
					continue;
				}

				// This makes it blink just before it vanishes.
				if (lifetime[i] > 180 || lifetime[i] % 30 < 20) {
					g.drawImage(coinImage,
							coinX[i] - cameraX,
							coinY[i] - cameraY,
							Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		// Render particles
		for (int i = 9; i >= 0; i--) {
			particles[i].render(g);
		}
	}

	/**
	 * Writes slot coinCount, so it must run before coinCount is incremented; i is the tile column
	 * and j indexes column.
	 */
	private void spawnCoin(int i, int j) {
		if (isBossStage()) {
			return;
		}
		// x is the column's left edge plus a random 0 to 16 pixels, less 8.
		coinX[coinCount] = originX[coinCount] = (i * 17) + random.nextInt(17) - coinBounds.width / 2;
		targetY[coinCount] = column[j] * 17 - coinBounds.height;

		// The start y lies between -300 and -599 and is truncated toward zero to a multiple of 17,
		// so -350 becomes -340. That gives a lifetime of 1540, so coins that start higher live
		// longer to make up for the longer fall.
		coinY[coinCount] = -300 - random.nextInt(300);
		coinY[coinCount] = (coinY[coinCount] / 17) * 17;

		lifetime[coinCount] = 1200 + -coinY[coinCount];
	}

	public void stop() {
		if (isBossStage()) {
			return;
		}
		active = false;

		// Also clears the particle pool, ending any effect still playing.
		particlePool.clear();
	}

}
