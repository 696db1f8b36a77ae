package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteManager {

	/** helper */
	private Camera world;
	private Game game;

	/** Effect pool */
	public ObjectPool effectPool;
	private Coin[] effects;

	/** Sprite pool */
	public ObjectPool spritePool;
	private Sprite2[] sprites;

	public SpriteManager(Game game) {
		this.game = game;
		this.world = game.camera;
		this.effectPool = new EffectPool(this, 20);
		this.spritePool = new SpritePool(this, 10);

		effects = new Coin[20];
		sprites = new Sprite2[10];

		Object[] wObjects = effectPool.getObjects();
		for (int i = 19; i >= 0; i--) {
			effects[i] = (Coin) wObjects[i];
			effects[i].init(this.game);
		}

		Object[] sObjects = spritePool.getObjects();
		for (int i = 9; i >= 0; i--)
			sprites[i] = (Sprite2) sObjects[i];

	}

	
	public void spawnEffect(int worldX, int worldY, int worldWidth, int worldHeight) {
		Coin coin;
		worldY -= 5;
		if ((coin = (Coin) effectPool.acquire()) != null)
			coin.spawn(worldX, worldY, worldWidth, worldHeight);
	}

	public void update(long deltaTime) {
		for (int i = 19; i >= 0; i--)
			effects[i].update(deltaTime);

		for (int i = 9; i >= 0; i--) {
			world.track(sprites[i]);

			if (sprites[i].coinAnimation.isPlaying()) {
				sprites[i].update(deltaTime);

				if (!sprites[i].coinAnimation.isPlaying())
					spritePool.release(sprites[i]);
			}
		}
	}

	public void render(Graphics g) {
		for (int i = 19; i >= 0; i--)
			effects[i].paint(g);

		for (int i = 9; i >= 0; i--)
			sprites[i].render(g);
	}
}
