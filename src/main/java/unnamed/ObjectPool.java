/*
 * Fixed set of objects, all built by the subclass's create() in the constructor. acquire() hands
 * out the first free one, or null when all are in use. release() frees an object found by
 * identity, and clear() frees them all.
 */
package unnamed;

/** A fixed set of objects made up front; only each object's free flag changes. */
public abstract class ObjectPool {
	private Object[] objects;
	private boolean[] used;

	protected ObjectPool(int size) {
		objects = new Object[size];
		used = new boolean[size];
		for (int i = 0; i < size; i++)
			objects[i] = create();
	}

	protected abstract Object create();

	public Object[] getObjects() {
		return objects;
	}

	public Object acquire() {
		for (int i = 0; i < objects.length; i++) {
			if (!used[i]) {
				used[i] = true;
				return objects[i];
			}
		}
		return null;
	}

	public void release(Object o) {
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] == o) {
				used[i] = false;
				return;
			}
		}
	}

	public void clear() {
		for (int i = 0; i < used.length; i++)
			used[i] = false;
	}
}
