/*
 * Turns inclusive tile bounds into a pixel rectangle of 17-pixel tiles and tests whether the
 * player's hit box centre lies inside it.
 */
package unnamed;

/* Flip-screen room: built from tile bounds (both ends inclusive), kept in pixels. */
final class Room {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int maxColumn;
	public int maxRow;
	public Rect bounds;
	/**
	 * Must be set before containsPlayer is called.
	 */
	public Stage player;

	Room(int col0, int row0, int col1, int row1) {
		left = col0 * 17;
		top = row0 * 17;
		// Columns 2 to 5 give left 34 and right 102, a width of 68, four tiles.
		right = (col1 + 1) * 17;
		bottom = (row1 + 1) * 17;
		maxColumn = col1;
		maxRow = row1;
		bounds = new Rect(left, top, right - left, bottom - top);
	}

	boolean containsPlayer() {
		Rect body = player.getHitBox();
		return bounds.contains(body.x + body.width / 2, body.y + body.height / 2);
	}
}
