package unnamed;

public final class PotionPickup extends Pickup
{
    public PotionPickup()
    {
        super(new AnimatedSprite("/battle/hp.png", 17, 17, 100L));
        sprite.setVisible(false);
        effect.disable();
    }

    final void consume()
    {
        game.sound.play("potion", false, 1);
        game.level.potionCount++;
    }

    final void register()
    {
        game.items.potionPool.add(this);
    }
}
