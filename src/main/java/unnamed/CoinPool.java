/*
 * Item manager's pool, with every slot filled by an MpPotion.
 */
package unnamed;

final class CoinPool extends ObjectPool {
	CoinPool(ItemManager manager, int size) {
		super(size);
	}

	protected Object create() {
		return new MpPotion();
	}
}
