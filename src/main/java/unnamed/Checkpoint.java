/*
 * Places a checkpoint flag and a bobbing paw marker at the tile map's checkpoint position. The
 * first time the player's sprite touches the flag, it records the HUD time, the player's maximum
 * health and energy, the coin total and the visibility of each item. restore() either resets the
 * player from save data (when there is no checkpoint or it was never touched) or rewinds to that
 * snapshot. update() moves both sprites relative to the camera each frame, and paint draws them at
 * the last computed screen position.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.mon.SaveData;

public class Checkpoint
{
	/**
	 * World coordinates of the flag's top-left. A value of 0 on either axis disables the
	 * checkpoint in update, paint and restore.
	 */
	private int x, y;
	
	private Sprite flagSprite;
	private AnimatedSprite pawSprite;
	private Game game;
	private Camera camera;
	private int savedTime;
	private boolean[] savedFlags;
	private boolean activated;
	private int savedHealth, savedEnergy;
	private int savedCoinGather;
	private boolean bobUp;
	private int pawX, pawY, bobOffset;
	private int bobTick;
	private Actor[] savedItems;
	
	public Checkpoint(Game level)
	{
		game = level;
		camera = game.camera;
		
		x = game.tileMap.checkpointX;
		// The net offset places the flag 22 pixels above the map's checkpoint Y.
		y = game.tileMap.checkpointY - 26 + 4;
		
		// The paw sits 10 pixels right of and 11 pixels above the flag's top-left corner.
		pawX = x + 10;
		pawY = y - 11;
		
		try {
			flagSprite = new Sprite(Image.createImage("/battle/checkpoint.png"));
			// Kept far offscreen until the first update moves it to its camera-relative position.
			flagSprite.setPosition(-5000, -5000);
			
			pawSprite = new AnimatedSprite("/battle/checkpoint-paw.png", 36, 33, 1000);
			pawSprite.restart();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final void update()
	{
		if (x == 0 || y == 0)	return;
		
		// bobTick post-increments, so the offset changes on every fourth call. Starting from 0
		// with bobUp false, it goes 1, 2, flips, then 1, 0, -1, -2, flips, so it swings between -2
		// and 2.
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
		
		// activated is never cleared in this class, so the snapshot is taken only once per
		// Checkpoint instance.
		if (activated == false) {
		
			Sprite playerSprite = game.player.world.getSprite();
			if (playerSprite.collidesWith(flagSprite, false)) {
				
				activated = true;
				
				// The maximum values are stored, not the current ones, and the player is refilled
				// to those maxima at the moment of activation.
				this.savedTime = game.hud.time;
				this.savedHealth = game.player.maxHealth;
				this.savedEnergy = game.player.maxEnergy;
				
				game.player.setShowHpIcon(false);
				game.player.health = savedHealth;
				game.player.energy = savedEnergy;
				
				// Holds a reference to the live item array. Only the visibility is copied, into
				// savedFlags.
				savedItems = game.items.items;
				
				savedFlags = new boolean[savedItems.length];
				savedCoinGather = game.totalCoinGather;
				
				for (int i = savedItems.length-1; i >= 0; i--) {
					savedFlags[i] = savedItems[i].visible;
				}
				
				// Frame 1 marks an activated checkpoint, and restore sets frame 0 when it takes
				// the save-data path.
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
	
		// Fallback path using saveData. Stage 1 forces 7 health and no energy, stage 2 caps max
		// energy at 1, and the other stages refill both to max.
		if (x == 0 || y == 0 || !activated) {
			SaveData data = game.saveData;
			
			game.player.maxHealth = data.maxHealth;
			game.player.maxEnergy = data.maxEnergy;
			game.player.extraLives = data.ankhs;
			game.player.bombs = data.bombs;
			game.player.potions = data.potions;
			
			if (game.stage == 1) {
				game.player.health = 7;	game.player.maxEnergy = 0; game.player.energy = 0;
			} else {
				if (game.stage == 2) game.player.maxEnergy = 1;
				game.player.health = game.player.maxHealth;
				game.player.energy = game.player.maxEnergy;
			}
			
			pawSprite.setFrame(0);
			return;
		}
		
		// Puts the player 35 pixels right of the flag, with the bottom of the player's sprite
		// level with the flag's top.
		game.player.world.setPosition(x + 35, y - game.player.world.getSprite().getHeight());
		game.hud.time = savedTime;
		
		game.player.health = savedHealth;
		game.player.energy = savedEnergy;
		// The max values are set to the snapshot, which already holds the maxima from activation
		// time.
		game.player.maxHealth = savedHealth;
		game.player.maxEnergy = savedEnergy;
		
		// Re-reads the live array. The loop needs savedFlags to be at least as long as this array,
		// with items at the same indexes as at activation.
		savedItems = game.items.items;
		
		//restore gathered coins
		game.totalCoinGather = savedCoinGather;
		
		//restore items
		for (int i = savedItems.length - 1; i >= 0; i--) {
			savedItems[i].visible = savedFlags[i];
			// Items that were hidden at activation are hidden and destroyed again.
			if (!savedFlags[i])	savedItems[i].destroy();
		}
		
		pawSprite.setFrame(1);
		
		// On stage 7, restoring also sets the HUD score to a fixed value.
		if (game.stage == 7)	game.hud.score = 5430;
	}
	
	private Checkpoint()
	{
		
	}
}
