/*
 * Pooled mana potion: consume adds one energy, capped at maxEnergy, and plays the mana effect and
 * potion sound; returnToPool releases it to the potion pool.
 */
package unnamed;

public final class MpPotion extends Pickup {
    public MpPotion() {
        super(new AnimatedSprite("/battle/mp.png", 17, 17, 100L));
        this.sprite.setVisible(false);
        this.timer.stop();
    }

    final void consume() {
        ++this.game.player.energy;
        this.game.player.manaGetEffect.restart();
        this.game.app.playSound("potion", false, 1);
        if(this.game.player.energy > this.game.player.maxEnergy) {
            this.game.player.energy = this.game.player.maxEnergy;
        }

    }

    final void returnToPool() {
        this.game.items.mpPotionPool.release(this);
    }
}
