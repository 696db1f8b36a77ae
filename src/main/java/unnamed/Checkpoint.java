package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.mon.SaveData;

public class Checkpoint
{
	private int x, y;
	
	private Sprite flagSprite;
	private AnimatedSprite pawSprite;
	private GameScreen game;
	private Camera camera;
	private int savedSlot;
	private boolean[] savedFlags;
	private boolean activated;
	private int savedHealth, savedEnergy;
	private int savedStage;
	private boolean bobUp;
	private int pawX, pawY, bobOffset;
	private int bobTick;
	private Actor[] savedItems;
	
	public Checkpoint(GameScreen level)
	{
		game = level;
		camera = game.camera;
		
		x = game.spawn.spawnX;
		y = game.spawn.spawnY - 26 + 4;
		
		pawX = x + 10;
		pawY = y - 11;
		
		try {
			flagSprite = new Sprite(Image.createImage("/battle/checkpoint.png"));
			flagSprite.setPosition(-5000, -5000);
			
			pawSprite = new AnimatedSprite("/battle/checkpoint-paw.png", 36, 33, 1000);
			pawSprite.start();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final void update()
	{
		if (x == 0 || y == 0)	return;
		
		if (bobTick++ % 4 == 0) {
			if (bobUp) {
				bobOffset--;
				if (bobOffset < -1)	bobUp = false;
			} else {
				bobOffset++;
				if (bobOffset > 1)	bobUp = true;
			}
		}
		
		flagSprite.setPosition(x - camera.getX(), y - camera.getY());
		pawSprite.setPosition(pawX - camera.getX(), pawY - camera.getY() + bobOffset);
		
		if (activated == false) {
		
			Sprite playerSprite = game.player.actor.getSprite();
			if (playerSprite.collidesWith(flagSprite, false)) {
				
				activated = true;
				
				this.savedSlot = game.progress.slot;
				this.savedHealth = game.player.maxHealth;
				this.savedEnergy = game.player.maxEnergy;
				
				game.player.setActive(false);
				game.player.health = savedHealth;
				game.player.energy = savedEnergy;
				
				savedItems = game.actors.items;
				
				savedFlags = new boolean[savedItems.length];
				savedStage = game.stage;
				
				for (int i = savedItems.length-1; i >= 0; i--) {
					savedFlags[i] = savedItems[i].alive;
				}
				
				pawSprite.setFrame(1);
				game.app.playSound("potion", false, 1);
			}
		}
	}
	
	public final void paint(Graphics g)
	{
		if (x == 0 || y == 0)	return;
		
		pawSprite.paint(g);
		flagSprite.paint(g);
	}
	
	public final void stopPaw()
	{
		pawSprite.stop();
	}
	
	public final void restore()
	{
		bobOffset = 0;
		bobUp = true;
		bobTick = 0;
	
		if (x == 0 || y == 0 || !activated) {
			SaveData data = game.saveData;
			
			game.player.maxHealth = data.maxHealth;
			game.player.maxEnergy = data.maxEnergy;
			game.player.coins = data.coins;
			game.player.gems = data.gems;
			game.player.keys = data.keys;
			
			if (game.level == 1) {
				game.player.health = 7;	game.player.maxEnergy = 0; game.player.energy = 0;
			} else {
				if (game.level == 2) game.player.maxEnergy = 1;
				game.player.health = game.player.maxHealth;
				game.player.energy = game.player.maxEnergy;
			}
			
			pawSprite.setFrame(0);
			return;
		}
		
		game.player.actor.moveTo(x + 35, y - game.player.actor.getSprite().getHeight());
		game.progress.slot = savedSlot;
		
		game.player.health = savedHealth;
		game.player.energy = savedEnergy;
		game.player.maxHealth = savedHealth;
		game.player.maxEnergy = savedEnergy;
		
		savedItems = game.actors.items;
		
		//restore saved stage
		game.stage = savedStage;
		
		//restore items
		for (int i = savedItems.length - 1; i >= 0; i--) {
			savedItems[i].alive = savedFlags[i];
			if (!savedFlags[i])	savedItems[i].reset();
		}
		
		pawSprite.setFrame(1);
		
		if (game.level == 7)	game.scoreBoard.score = 5430;
	}
	
	private Checkpoint()
	{
		
	}
}
