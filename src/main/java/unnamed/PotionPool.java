/*
 * Pool of PotionPickup objects, all created up front when constructed.
 */
package unnamed;

final class PotionPool extends ObjectPool {
	PotionPool(ItemManager manager, int size) {
		super(size);
	}

	protected Object create() {
		return new PotionPickup();
	}
}
