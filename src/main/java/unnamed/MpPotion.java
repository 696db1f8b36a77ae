package unnamed;

public final class MpPotion extends Pickup {
    public MpPotion() {
        super(new AnimatedSprite("/battle/mp.png", 17, 17, 100L));
        this.sprite.setVisible(false);
        this.timer.stop();
    }

    final void consume() {
        ++this.game.playerStats.manaCount;
        this.game.playerStats.manaGetEffect.restart();
        this.game.sound.play("potion", false, 1);
        if(this.game.playerStats.manaCount > this.game.playerStats.maxMana) {
            this.game.playerStats.manaCount = this.game.playerStats.maxMana;
        }

    }

    final void register() {
        this.game.enemies.effectPool.add(this);
    }
}
