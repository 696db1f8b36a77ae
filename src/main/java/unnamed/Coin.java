package unnamed;

public final class Coin extends Pickup {
  public Coin() {
    super(new AnimatedSprite("/battle/coin.png", 16, 16, 100L, 1));
    this.sprite.setVisible(false);
    this.timer.stop();
  }

  final void consume() {
    ChargeEffect effect = (ChargeEffect) this.game.chargeEffects.freeEffects.obtain();
    if (effect != null) {
      effect.spawn(this.x, this.y);
    }
    PlayerActor.coinCount++;
    this.game.score++;
  }

  final void register() {
    this.game.chargeEffects.effectPool.add(this);
  }
}
