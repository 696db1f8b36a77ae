/*
 * Pool of Coin objects, all created up front when constructed.
 */
package unnamed;

final class EffectPool extends ObjectPool {
	EffectPool(SpriteManager manager, int size) {
		super(size);
	}

	protected Object create() {
		return new Coin();
	}
}
