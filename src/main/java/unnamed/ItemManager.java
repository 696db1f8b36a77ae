package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemManager {

	public Actor items[];
	private Stage stage;
	private Camera camera;
	public ObjectPool potionPool;
	public ObjectPool coinPool;
	private PotionPickup potions[];
	private MpPotion mpPotions[];
	private Rect playerBox;

	public ItemManager(Game game)
	{
		camera = game.camera;
		potionPool = new PotionPool(this, 5);
		coinPool = new CoinPool(this, 5);
		potions = new PotionPickup[5];
		mpPotions = new MpPotion[5];
		createItems(game.tileMap.itemList, game.tileMap.itemX, game.tileMap.itemY);
	}

	public final void spawnPotion(int j, int k, int cx, int cy)
	{
		k -= 6;
		PotionPickup potionpickup;
		if((potionpickup = (PotionPickup)potionPool.acquire()) != null)
			potionpickup.spawn(j, k, cx, -7);
	}

	public final void spawnMpPotion(int j, int k, int cx, int cy)
	{
		k -= 6;
		MpPotion mppotion;
		if((mppotion = (MpPotion)coinPool.acquire()) != null)
			mppotion.spawn(j, k, 0, -7);
	}

	private void createItems(Vector vector, Vector vector1, Vector vector2)
	{
		int i = vector.size();
		items = new Actor[i];
		for(int j = 0; j < i; j++)
		{
			int k = ((Integer)vector.elementAt(j)).intValue();
			try
			{
				if(k == 0)
					items[j] = new Coin2(((Integer)vector1.elementAt(j)).intValue(), ((Integer)vector2.elementAt(j)).intValue());
				else
				if(k == 1)
					items[j] = new PiggyBank(((Integer)vector1.elementAt(j)).intValue(), ((Integer)vector2.elementAt(j)).intValue());
				else
				if(k == 2)
					items[j] = new KeyPickup(((Integer)vector1.elementAt(j)).intValue(), ((Integer)vector2.elementAt(j)).intValue());
				else
				if(k == 4)
					items[j] = new Door2(((Integer)vector1.elementAt(j)).intValue(), ((Integer)vector2.elementAt(j)).intValue());
				else
				if(k == 5)
					items[j] = new HpPickup(((Integer)vector1.elementAt(j)).intValue(), ((Integer)vector2.elementAt(j)).intValue());
				else
				if(k == 10)
					items[j] = new MpPickup(((Integer)vector1.elementAt(j)).intValue(), ((Integer)vector2.elementAt(j)).intValue());
				else
				if(k == 3 || k == 6 || k == 7 || k == 8 || k == 9)
					items[j] = new CoinCollect(((Integer)vector1.elementAt(j)).intValue(), ((Integer)vector2.elementAt(j)).intValue());
			}
			catch(Exception exception)
			{
				@SuppressWarnings("unused")
				Exception exception1 = exception;
				exception.printStackTrace();
			}
		}

	}

	public final void paint(Graphics g)
	{
		for(int i = 0; i < items.length; i++)
			items[i].paint(g);

	}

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

	public final void update(long timeMillis)
	{
		playerBox = stage.getHitBox();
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

	public final void init(Game game)
	{
		stage = game.player.world;
		for(int i = 0; i < items.length; i++)
			items[i].init(game);

		Object aobj[] = potionPool.getObjects();
		for(int i = 4; i >= 0; i--)
		{
			potions[i] = (PotionPickup)aobj[i];
			potions[i].init(game);
		}

		aobj = coinPool.getObjects();
		for(int i = 4; i >= 0; i--)
		{
			mpPotions[i] = (MpPotion)aobj[i];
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
