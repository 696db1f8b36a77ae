/*
 * Pool of Sprite2 objects, all created up front when constructed.
 */
package unnamed;

final class ParticlePool extends ObjectPool {
	ParticlePool(CoinDrops manager, int size) {
		super(size);
	}

	protected Object create() {
		return new Sprite2();
	}
}
