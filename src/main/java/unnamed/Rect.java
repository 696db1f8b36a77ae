/*
 * Integer box with a point test and an overlap test.
 */
package unnamed;

/* Axis-aligned box, half-open: [x, x+width) x [y, y+height). */
public class Rect {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rect() {
	}

	public Rect(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	public boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	/**
	 * The comparisons are strict, so boxes that only share an edge do not intersect: x 0..10 and
	 * 10..20, for example.
	 */
	public boolean intersects(Rect r) {
		return r.x < x + width && r.x + r.width > x && r.y < y + height && r.y + r.height > y;
	}
}
