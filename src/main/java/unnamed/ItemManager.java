/*
 * Owns the stage's fixed pickups, built from the tile map's item lists, and two pools of five
 * droppable potions. init must run after construction and before update, paint or reset, because
 * it sets the player reference and fills the potion arrays from the pools. Each update advances
 * every item, tracks it with the camera and hit-tests it against the player's hit box, then
 * advances the pooled potions.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemManager {

	/**
	 * One actor per tile map item entry, kept in the same order as the map lists.
	 */
	public Actor items[];
	private Stage player;
	private Camera camera;
	public ObjectPool potionPool;
	public ObjectPool mpPotionPool;
	private PotionPickup potions[];
	private MpPotion mpPotions[];
	private Rect playerBox;

	public ItemManager(Game game)
	{
		camera = game.camera;
		// Both pools hold five objects; every loop over potions and mpPotions counts down from
		// index 4 to match this size.
		potionPool = new PotionPool(this, 5);
		mpPotionPool = new CoinPool(this, 5);
		potions = new PotionPickup[5];
		mpPotions = new MpPotion[5];
		createItems(game.tileMap.itemList, game.tileMap.itemX, game.tileMap.itemY);
	}

	/**
	 * Drops a health potion 6 pixels above the given point with an upward speed of -7, whatever vy
	 * is; nothing spawns when the pool has no free object.
	 */
	public final void spawnPotion(int x, int y, int vx, int vy)
	{
		y -= 6;
		PotionPickup potionpickup;
		if((potionpickup = (PotionPickup)potionPool.acquire()) != null)
			potionpickup.spawn(x, y, vx, -7);
	}

	/**
	 * Like spawnPotion, but the drop also ignores vx and always starts with zero horizontal speed.
	 */
	public final void spawnMpPotion(int x, int y, int vx, int vy)
	{
		y -= 6;
		MpPotion mppotion;
		if((mppotion = (MpPotion)mpPotionPool.acquire()) != null)
			mppotion.spawn(x, y, 0, -7);
	}

	/**
	 * The three vectors line up by index: entry j holds the type tag, x and y of item j.
	 */
	private void createItems(Vector itemList, Vector itemX, Vector itemY)
	{
		int count = itemList.size();
		items = new Actor[count];
		for(int j = 0; j < count; j++)
		{
			int type = ((Integer)itemList.elementAt(j)).intValue();
			try
			{
				// Tags 0, 1, 2, 4, 5 and 10 each pick their own class, and tags 3 and 6 to 9 all
				// become CoinCollect.
				if(type == 0)
					items[j] = new Coin2(((Integer)itemX.elementAt(j)).intValue(), ((Integer)itemY.elementAt(j)).intValue());
				else
				if(type == 1)
					items[j] = new PiggyBank(((Integer)itemX.elementAt(j)).intValue(), ((Integer)itemY.elementAt(j)).intValue());
				else
				if(type == 2)
					items[j] = new KeyPickup(((Integer)itemX.elementAt(j)).intValue(), ((Integer)itemY.elementAt(j)).intValue());
				else
				if(type == 4)
					items[j] = new Door2(((Integer)itemX.elementAt(j)).intValue(), ((Integer)itemY.elementAt(j)).intValue());
				else
				if(type == 5)
					items[j] = new HpPickup(((Integer)itemX.elementAt(j)).intValue(), ((Integer)itemY.elementAt(j)).intValue());
				else
				if(type == 10)
					items[j] = new MpPickup(((Integer)itemX.elementAt(j)).intValue(), ((Integer)itemY.elementAt(j)).intValue());
				else
				if(type == 3 || type == 6 || type == 7 || type == 8 || type == 9)
					items[j] = new CoinCollect(((Integer)itemX.elementAt(j)).intValue(), ((Integer)itemY.elementAt(j)).intValue());
			}
			catch(Exception exception)
			{
				// A failing entry is reported and the loop goes on with the next one.
				exception.printStackTrace();
			}
		}

	}

	public final void paint(Graphics g)
	{
		for(int i = 0; i < items.length; i++)
			items[i].paint(g);

	}

	/**
	 * Item effects are drawn first, then the pooled MP potions, then the health potions, so health
	 * potions appear on top.
	 */
	public final void paintOverlay(Graphics g)
	{
		for(int i = 0; i < items.length; i++)
		{
			items[i].paintEffect(g);
		}

		for(int i = 4; i >= 0; i--)
			mpPotions[i].paint(g);

		for(int i = 4; i >= 0; i--)
			potions[i].paint(g);

	}

	/**
	 * The player's hit box is read once per frame and shared by every item's hit test; only items
	 * marked hitTestable are checked.
	 */
	public final void update(long timeMillis)
	{
		playerBox = player.getHitBox();
		for(int i = 0; i < items.length; i++)
		{
			items[i].update(timeMillis);
			camera.track(items[i]);
			if(items[i].hitTestable)
				items[i].checkHit(playerBox);
		}

		for(int i = 4; i >= 0; i--)
			potions[i].update(timeMillis);

		for(int i = 4; i >= 0; i--)
			mpPotions[i].update(timeMillis);

	}

	/**
	 * Fills the potion arrays from the pools' backing objects, so every pooled object is
	 * initialised once whether or not it has been spawned.
	 */
	public final void init(Game game)
	{
		player = game.player.world;
		for(int i = 0; i < items.length; i++)
			items[i].init(game);

		Object objects[] = potionPool.getObjects();
		for(int i = 4; i >= 0; i--)
		{
			potions[i] = (PotionPickup)objects[i];
			potions[i].init(game);
		}

		objects = mpPotionPool.getObjects();
		for(int i = 4; i >= 0; i--)
		{
			mpPotions[i] = (MpPotion)objects[i];
			mpPotions[i].init(game);
		}

	}

	public final void reset()
	{
		for(int i = 0; i < items.length; i++)
			items[i].reset();

		for(int i = 4; i >= 0; i--)
			potions[i].reset();

		for(int i = 4; i >= 0; i--)
			mpPotions[i].reset();

	}
}
