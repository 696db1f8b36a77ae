package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the three bosses (BossEnemy, Boss2Battle, Boss3Battle): the boss body is
 * BodyMover's world. The hit pose ends here; each boss subtracts its own health.
 */
public abstract class Enemy2 extends BodyMover {
	public int						health;
	protected boolean				hurt;
	protected boolean				disabled;
	private final Timer				hurtTimer	= new Timer(300L);
	/**
	 * Loot kind k launches with velocity (LOOT_VX[k], LOOT_VY[k]), so both arrays need six
	 * entries.
	 */
	private static final int[]		LOOT_VX		= {-8, -5, 0, 5, 8, 6};
	private static final int[]		LOOT_VY		= {-5, -7, -7, -7, -5, -7};
	
	public Enemy2(final Stage world, final TileMap map, final int[][] blockRows, final int[][] edgeRows) {
		super(world, map, blockRows, edgeRows);
		// The hurt timer runs only after a hit.
		hurtTimer.stop();
	}
	
	/**
	 * Subclasses call this to end the hit pose 300 ms after the last hit.
	 */
	public void update(final long dt) {
		if (hurtTimer.tick(dt)) {
			hurt = false;
			hurtTimer.stop();
		}
	}
	
	public void paint(final Graphics g) {
	}
	
	public abstract void paintEffects(Graphics g);
	
	public abstract void startEntrance();
	
	public void stop() {
		hurtTimer.pause();
	}
	
	public void pause() {
		disabled = true;
	}
	
	public void resume() {
		disabled = false;
	}
	
	public abstract void reset();
	
	abstract boolean applyDamage(int damage);
	
	/** Hit reaction only: the hit pose. Health is left to the caller. */
	protected void takeHit(final int amount) {
		hurt = true;
		// Restarts the 300 ms, so hits in quick succession prolong the pose.
		hurtTimer.start();
	}
	
	public abstract boolean damageAll(int damage);
	
	public abstract void startDeathSequence();
	
	public abstract Enemy[] getAliveMinions();
	
	/** Screen position of the boss body. */
	public abstract int getX();
	
	public abstract int getY();
	
	/** One loot coin of kind 0..5 at the boss's feet (x, y). */
	protected static void spawnLoot(final int kind, final Game game, final int x, final int y) {
		// The coin spawns 11 px above the given y.
		game.coins.spawnCoin(x, y - 11, LOOT_VX[kind], LOOT_VY[kind]);
	}
}
