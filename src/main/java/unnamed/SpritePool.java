/*
 * ObjectPool of the given size, creating each object as a new Sprite2.
 */
package unnamed;

final class SpritePool extends ObjectPool {
	SpritePool(SpriteManager manager, int size) {
		super(size);
	}

	protected Object create() {
		return new Sprite2();
	}
}
