/*
 * Pooled coin pickup: consume spawns a sparkle from the coins sprite pool at the coin's position
 * and bumps both coin counters, and returnToPool hands the coin back to the coin pool.
 */
package unnamed;

public final class Coin extends Pickup {
  public Coin() {
    super(new AnimatedSprite("/battle/coin.png", 16, 16, 100L, 1));
    this.sprite.setVisible(false);
    this.timer.stop();
  }

  final void consume() {
    Sprite2 sparkle = (Sprite2) this.game.coins.spritePool.acquire();
    if (sparkle != null) {
      sparkle.setCoinCenter(this.x, this.y);
    }
    PlayerActor.sharedCount++;
    this.game.totalCoinGather++;
  }

  final void returnToPool() {
    this.game.coins.coinPool.release(this);
  }
}
