/*
 * Drives fixed pools of 20 coins and 10 sprites every frame. spawnCoin takes a coin from coinPool;
 * update moves all coins and plays each sprite's coin animation, handing a sprite back to
 * spritePool once it stops. render paints everything.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteManager {

	/** helper */
	private Camera camera;
	private Game game;

	/** Coin pool */
	public ObjectPool coinPool;
	private Coin[] coins;

	/** Sprite pool */
	public ObjectPool spritePool;
	private Sprite2[] sprites;

	public SpriteManager(Game game) {
		this.game = game;
		this.camera = game.camera;
		this.coinPool = new EffectPool(this, 20);
		this.spritePool = new SpritePool(this, 10);

		coins = new Coin[20];
		sprites = new Sprite2[10];

		Object[] coinObjects = coinPool.getObjects();
		// Loop bounds 19 and 9 depend on the pool sizes 20 and 10 above.
		for (int i = 19; i >= 0; i--) {
			coins[i] = (Coin) coinObjects[i];
			coins[i].init(this.game);
		}

		Object[] sObjects = spritePool.getObjects();
		for (int i = 9; i >= 0; i--)
			sprites[i] = (Sprite2) sObjects[i];

	}

	
	public void spawnCoin(int worldX, int worldY, int vx, int vy) {
		Coin coin;
		worldY -= 5;
		// A null from acquire means no coin spawns.
		if ((coin = (Coin) coinPool.acquire()) != null)
			coin.spawn(worldX, worldY, vx, vy);
	}

	public void update(long deltaTime) {
		for (int i = 19; i >= 0; i--)
			coins[i].update(deltaTime);

		for (int i = 9; i >= 0; i--) {
			// Every sprite is tracked by the camera each frame, even idle ones.
			camera.track(sprites[i]);

			if (sprites[i].coinAnimation.isPlaying()) {
				sprites[i].update(deltaTime);

				if (!sprites[i].coinAnimation.isPlaying())
					spritePool.release(sprites[i]);
			}
		}
	}

	public void render(Graphics g) {
		for (int i = 19; i >= 0; i--)
			coins[i].paint(g);

		for (int i = 9; i >= 0; i--)
			sprites[i].render(g);
	}
}
