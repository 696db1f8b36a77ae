/*
 * A pooled health potion drop that starts hidden and stopped; picking it up plays a sound and adds
 * one potion to the player.
 */
package unnamed;

public final class PotionPickup extends Pickup
{
    public PotionPickup()
    {
        super(new AnimatedSprite("/battle/hp.png", 17, 17, 100L));
        sprite.setVisible(false);
        timer.stop();
    }

    /**
     * Called on pickup: plays the potion sound and increases the player's potion count by one.
     */
    final void consume()
    {
        game.app.playSound("potion", false, 1);
        game.player.potions++;
    }

    /**
     * Puts this pickup back into the item manager's health potion pool so a later spawnPotion can
     * reuse it.
     */
    final void returnToPool()
    {
        game.items.potionPool.release(this);
    }
}
