/*
 * A goblin with two states: 0 walks a patrol, 1 plays the attack animation once. updateAi picks
 * the state from the player's horizontal distance and height, restarting the strike while the
 * player stays in range; updateAnimation moves it, ends a stun, starts its death when health is
 * gone, and checks collision only while attacking.
 */
package unnamed;

/**
 * The melee goblin. Patrols like GoblinArcher; in range, level with the player and not
 * stunned it turns and strikes. The strike only sets collided: its holder (a boss, or
 * Game for level enemies) hurts the player.
 */
public final class Minion extends Enemy {
	/**
	 * One hit box per state, in state order.
	 */
	private static final Rect[]	HIT_BOXES	= {new Rect(15, 21, 15, 37), new Rect(9, 20, 15, 37)};
	/**
	 * Compared with the horizontal distance between the two getX values only.
	 */
	private static final int	RANGE		= 40;
	
	public Minion(final Game game, final int id, final int variant, final int startX, final int startY) {
		super(game, new Stage(2, HIT_BOXES), id, variant, 1);
		world.sprites = new AnimatedSprite[] {new AnimatedSprite("/battle/goblin-walk.png", 37, 58, 125L),
				new AnimatedSprite("/battle/goblin-attack.png", 51, 57, 125L)};
		world.mapLoop(0, 0);
		world.mapOnce(1, 1, 1);
		this.startX = startX;
		this.startY = startY;
		hurtSprite = new AnimatedSprite("/battle/goblin-hit.png", 46, 57, 100L, 1);
		resetBattle();
	}
	
	public final void updateAi() {
		final int dist = Math.abs(game.player.getX() - getX());
		// While the player is in state 11 an attack drops back to walking and no new one starts.
		if (game.player.world.state == 11) {
			if (world.state == 1) {
				world.setState(0);
			}
		}
		else if (world.state == 0) {
			if (!wasHit && isLevelWithPlayer() && dist < RANGE) {
				turnToward(game.player.getX() < getX() ? 0 : 1);
				world.setState(1);
			}
		}
		else if (!world.getSprite().isPlaying()) {
			if (isLevelWithPlayer() && dist < RANGE) {
				world.getSprite().restart();
			}
			else {
				world.setState(0);
			}
		}
	}
	
	public final void updateAnimation(final long dt) {
		if (stunTimer.tick(dt)) {
			stunTimer.stop();
			stunned = false;
			wasHit = false;
			if (health <= 0) {
				dying = true;
				deathTimer.start();
				outSprite.restart();
				++game.totalGoblinsDead;
			}
		}
		else {
			if (world.state == 0) {
				// Turns only when walkTimer fires and it is not stunned, and then only at a ledge
				// (no ground 8 pixels ahead) or when the move was blocked (0 pixels moved).
				if (walkTimer.tick(dt) && !stunned && (!hasGroundAhead(8, facing) || moveHorizontally(facing) == 0)) {
					flipDirection();
				}
				// Cleared on every walking frame, so a hit counts only from attack frames.
				collided = false;
			}
			if (falling && applyVerticalMove(8) <= 0) {
				falling = false;
			}
			if (world.state == 1) {
				updateCollision();
			}
		}
		world.update(dt);
	}
	
	public final void resetBattle() {
		super.resetBattle();
		world.setState(0);
		world.setFacing(1);
		world.x = startX;
		// startY is the feet line, so the top of the walk sprite is placed one sprite height above
		// it.
		world.y = startY - world.getSprite().getHeight();
	}
}
