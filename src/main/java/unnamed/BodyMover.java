/*
 * Moves a body through a tile map and clamps its horizontal and vertical steps against wall tiles,
 * floor tiles, platforms and extra boxes. Each move rebuilds one shared hit box from the world's
 * current hit box (world.hitBoxes[world.entryIndex]) plus world.x and world.y. It then tests that
 * box against a tile-sized probe placed on each candidate tile. moveHorizontally and
 * applyVerticalMove double the requested offset, resolve it, add the result to world.x or world.y
 * and record it in moveResult. snapToGround reuses the horizontal offset left in bodyXOffset, so a
 * move should run before it.
 */
package unnamed;

import java.util.Vector;

public class BodyMover {
	public final Stage world;
	
	/**
	 * Indexed by tile column; each entry lists the row numbers of wall tiles in that column, or is
	 * null when the column has none; used for sideways and upward steps.
	 */
	private int[][] blockRows;
	/**
	 * Same column-indexed layout as blockRows but holding floor tiles; findClearance tests these
	 * when the vertical offset is zero or downward.
	 */
	protected final int[][] edgeRows;
	/**
	 * One tile in size; only its x and y change as it is placed on each tile being tested.
	 */
	protected final Rect probe;
	protected Rect[] platforms;
	/**
	 * Matched to platforms by index; a false entry makes a platform exactly 1 pixel below the feet
	 * report 0 instead of a 1 pixel drop.
	 */
	protected boolean[] platformFlags;
	/**
	 * Scratch rectangle shared by every method, so its fields hold whatever the last call left in
	 * them.
	 */
	private final Rect hitBox = new Rect();
	protected final TileMap tileMap;
	protected Vector extraBoxes;
	
	/**
	 * @param blockRows Dapat berisi tile pembatas / dinding
	 * @param edgeRows Dapat berisi tile pijakan (lantai)
	 */
	public BodyMover(Stage world, TileMap tileMap, int[][] blockRows, int[][] edgeRows) {
		this.world = world;
		this.tileMap = tileMap;
		this.blockRows = blockRows;
		this.edgeRows = edgeRows;
		this.probe = new Rect(0, 0, tileMap.tileWidth, tileMap.tileHeight);
	}
	
	/**
	 * Last applied step in either direction; applyVerticalMove writes it too.
	 */
	private int moveResult;
	/**
	 * @param offset Jarak pergerakan horizontal kita
	 * @return pergerakan horizontal yang benar-benar dijalankan
	 */
	public final int moveHorizontally(int offset) {
		// The step is doubled before use, so offset 3 tests and moves 6 pixels; zero returns at
		// once without touching the world.
		if ((offset <<= 1) == 0)
			return 0;
		
		bodyXOffset = world.hitBoxes[world.entryIndex].x;
		
		hitBox.x = bodyXOffset + world.x + offset;
		hitBox.y = world.hitBoxes[world.entryIndex].y + world.y;
		hitBox.width = world.hitBoxes[world.entryIndex].width;
		hitBox.height = world.hitBoxes[world.entryIndex].height;
	
		int lastColumn;
		// Both columns come from the leading edge, the left one moving left and the right one
		// moving right; with tile width 17, a right edge at 30 moving 6 gives tileX 36 / 17 = 2
		// and lastColumn 30 / 17 = 1.
		if (offset < 0) {
			tileX = hitBox.x / tileMap.tileWidth;
			lastColumn = (hitBox.x - offset) / tileMap.tileWidth;
		} else {
			tileX = (hitBox.x + hitBox.width) / tileMap.tileWidth;
			lastColumn = (hitBox.x + hitBox.width - offset) / tileMap.tileWidth;
		}
		moveResult = offset;
		// kolom sesudah langkah dulu, lalu mundur sampai kolom tepi depan sebelum langkah
		for (;; tileX += (offset < 0) ? 1 : -1) {
			probe.x = tileX * tileMap.tileWidth;
			// tile yang menghalangi diutamakan, kotak tambahan tidak diperiksa lagi
			resolve:
			if (tileX >= 0 && tileX < tileMap.columns) {
				if (blockRows[tileX] != null) {
					for (int i = 0, row = blockRows[tileX].length ; i < row ; i++) {
						probe.y = blockRows[tileX][i] *
							tileMap.tileHeight;
						// The box goes back to its unmoved position; if it already overlaps the
						// tile the result pushes it out, e.g. moving right with right edge 40 and
						// tile x 34 gives -6, otherwise the step becomes 0.
						if (probe.intersects(hitBox)) {
							hitBox.x = bodyXOffset + world.x;
							moveResult = probe.intersects(hitBox) ? ((offset > 0) ? (-1 * (hitBox.x + hitBox.width -
									probe.x)) : (probe.x + probe.width - hitBox.x)) : 0;
							break resolve;
						}
					}
				}
				if (extraBoxes != null) {
					Rect box;
					for (int i = extraBoxes.size() - 1 ; i >= 0 ; i--) {
						if ((box = (Rect) extraBoxes.elementAt(i)).intersects(hitBox)) {
							hitBox.x = bodyXOffset + world.x;
							moveResult = box.intersects(hitBox) ? ((offset > 0) ?
									(-1 * (hitBox.x + hitBox.width - box.x)) :
										(box.x + box.width - hitBox.x)) : 0;
							break;
						}
					}
				}
			} 
			else if (tileX < tileMap.columns) {
				moveResult = 0;
			}
			// Stops at the first column that changed the step, or after the column the body
			// already reaches.
			if (moveResult != offset || tileX == lastColumn)
				break;
		}

		// The body never goes left of world x 0: with world.x 4 and a result of -10 it lands at 0
		// and -4 is returned.
		if (world.x + moveResult < 0) {
			moveResult = -world.x;
			world.x = 0;
		} else {
			world.x += moveResult;
		}
		return moveResult;
	}
	
	private int bodyXOffset;
	private int tileX;
	private String tileType;
	/**
	 * Doubles the step, clamps it through resolveOffset, applies it to world.y and returns the
	 * amount applied.
	 */
	protected final int applyVerticalMove(int offset) {
		offset = resolveOffset(offset << 1);
		
		world.y += offset;
		return moveResult = offset;
	}
	
	/**
	 * Memeriksa pergerakan kita, apakah rintangan bebas atau tidak
	 * <br /> bila free pergerakan kita sama, bila tidak pergerakan
	 * yang membuat kita mentok
	 * @param offset Jarak pergerakan vertikal kita
	 * @return Ofset bila bebas, jarak sampai rintangan bila terhalang
	 */
	protected final int resolveOffset(int offset) {
		return (offset < 0) ? findClearance(offset, blockRows) :
			findClearance(offset, edgeRows);
	}
	
	/**
	 * Checks only three columns, starting at the one under the hit box's left edge, then
	 * platforms, then extra boxes, and returns the first clamped distance it finds; offset comes
	 * back unchanged when nothing is hit.
	 */
	private int findClearance(int offset, int[][] targetRows) {
		bodyXOffset = world.hitBoxes[world.entryIndex].x;
		
		hitBox.x = bodyXOffset + world.x;
		hitBox.y = world.hitBoxes[world.entryIndex].y + world.y + offset;
		hitBox.width = world.hitBoxes[world.entryIndex].width;
		hitBox.height = world.hitBoxes[world.entryIndex].height;
		
		int lastColumn = (hitBox.x / tileMap.tileWidth) + 2;
		int firstColumn = lastColumn - 2;
		int column;
		int i, row;
		
		for (column = firstColumn; column <= lastColumn ;column++) {
			if (column >= 0 && column < tileMap.columns) {
				if (targetRows[column] != null) {
					probe.x = column * tileMap.tileWidth;
					for (i = 0, row = targetRows[column].length ; i < row; i++) {
						probe.y = targetRows[column][i] *
							tileMap.tileHeight;
						// Reset on every pass because a non-solid overlap below leaves hitBox.y at
						// the unmoved position and falls through.
						hitBox.y = world.hitBoxes[world.entryIndex].y + world.y + offset; 
						if (probe.intersects(hitBox)) {
							hitBox.y = world.hitBoxes[world.entryIndex].y + world.y;
							if (offset < 0) {
								// Moving up, the result is the distance from the body's top to the
								// tile's bottom, e.g. a tile bottom at 34 and a top at 40 give -6.
								return probe.y + probe.height - hitBox.y;
							}
							// Feet still above the tile: the gap is returned so the body lands
							// exactly on the tile.
							if ((hitBox.y + hitBox.height) <= probe.y) {
								return probe.y - (hitBox.y + hitBox.height);
							}
							// Feet already inside the tile's height: only tiles whose property is
							// "solid" lift the body to the tile top; others are passed through.
							if (((hitBox.y + hitBox.height) >= probe.y) &&
									(hitBox.y + hitBox.height) < (probe.y + tileMap.tileHeight)) {
								tileType = tileMap.tileProperty(tileMap.brickLayer[targetRows[column][i]][column]);
								
								//saat ini detection terbatas hanya untul solid saja
								if (tileType != null && tileType.equals("solid")) {
									return probe.y - (hitBox.y + hitBox.height);
								}
							}
						}
					}
				}
			}
		}
		
		// Platforms and extra boxes stop only zero or downward offsets, so upward steps pass
		// through them.
		if (platforms != null) {
			for (i = platforms.length - 1 ; i >=0 ; i--) {
				hitBox.y = world.hitBoxes[world.entryIndex].y + world.y + offset; 
				if (platforms[i].intersects(hitBox)) {
					hitBox.y = world.hitBoxes[world.entryIndex].y + world.y;
					if (offset >= 0) {
						if ((hitBox.y + hitBox.height) <= platforms[i].y) {
							if (!platformFlags[i] && (platforms[i].y - (hitBox.y + hitBox.height)) == 1) {
								return 0;
							}
							return platforms[i].y - (hitBox.y + hitBox.height);
						}
						if (((hitBox.y + hitBox.height) >= platforms[i].y) &&
								(hitBox.y + hitBox.height) < (platforms[i].y + platforms[i].height)) {
							return platforms[i].y - (hitBox.y + hitBox.height);
						}
					}
				}
			}
		}
		
		if (extraBoxes != null) {
			for (i = extraBoxes.size() - 1 ; i >=0 ; i--) {
				Rect box = (Rect) extraBoxes.elementAt(i);
				hitBox.y = world.hitBoxes[world.entryIndex].y + world.y + offset;
				if (box.intersects(hitBox)) {
					hitBox.y = world.hitBoxes[world.entryIndex].y + world.y;
					if (offset >= 0) {
						if ((hitBox.y + hitBox.height) <= box.y) {
							return box.y - (hitBox.y + hitBox.height);
						}
						if (((hitBox.y + hitBox.height) >= box.y) &&
								(hitBox.y + hitBox.height) < (box.y + box.height)) {
							return box.y - (hitBox.y + hitBox.height);
						}
					}
				}
			}
		}
		
		return offset;
	}
	
	/**
	 * Lands the body on any platform or extra box it overlaps by moving world.y so the feet sit on
	 * that top edge.
	 */
	public final void snapToGround() {
		if (platforms != null) {
			hitBox.x = bodyXOffset + world.x;
			hitBox.y = world.hitBoxes[world.entryIndex].y + world.y;
			hitBox.width = world.hitBoxes[world.entryIndex].width;
			hitBox.height = world.hitBoxes[world.entryIndex].height;
			for (int i = platforms.length - 1 ; i >=0 ; i--) {
				if (platforms[i].intersects(hitBox)) {
					if ((hitBox.y + hitBox.height) <= platforms[i].y) {
						world.y += (platforms[i].y - (hitBox.y + hitBox.height));
					}
					else if (((hitBox.y + hitBox.height) >= platforms[i].y) &&
							(hitBox.y + hitBox.height) < (platforms[i].y +
									platforms[i].height)) {
						world.y += (platforms[i].y - (hitBox.y + hitBox.height));
					}
				}
			}
			// The second pass tests 2 pixels lower; feet at 100 and a platform top at 101 give
			// feet at 102 inside the platform, so world.y gains 101 - 102 + 2 = 1.
			hitBox.y = world.hitBoxes[world.entryIndex].y + world.y + 2;
			for (int i = platforms.length - 1 ; i >=0 ; i--) {
				if (platforms[i].intersects(hitBox)) {
					if (((hitBox.y + hitBox.height) >= platforms[i].y) &&
							(hitBox.y + hitBox.height) < (platforms[i].y +
									platforms[i].height)) {
						world.y += (platforms[i].y - (hitBox.y + hitBox.height) + 2);
					}
				}
			}
		}
		if (extraBoxes != null) {
			hitBox.x = bodyXOffset + world.x;
			hitBox.y = world.hitBoxes[world.entryIndex].y + world.y;
			hitBox.width = world.hitBoxes[world.entryIndex].width;
			hitBox.height = world.hitBoxes[world.entryIndex].height;
			Rect box;
			for (int i = extraBoxes.size() - 1 ; i >= 0 ; i--) {
				box = (Rect) extraBoxes.elementAt(i);
				if (box.intersects(hitBox)) {
					if ((hitBox.y + hitBox.height) <= box.y) {
						world.y += (box.y - (hitBox.y + hitBox.height));
					}
					else if (((hitBox.y + hitBox.height) >= box.y) &&
							(hitBox.y + hitBox.height) < (box.y +
									box.height)) {
						world.y += (box.y - (hitBox.y + hitBox.height));
					}
				}
			}
			hitBox.y = world.hitBoxes[world.entryIndex].y + world.y + 2;
			for (int i = extraBoxes.size() - 1 ; i >= 0 ; i--) {
				box = (Rect) extraBoxes.elementAt(i);
				if (box.intersects(hitBox)) {
					if (((hitBox.y + hitBox.height) >= box.y) &&
							(hitBox.y + hitBox.height) < (box.y +
									box.height)) {
						world.y += (box.y - (hitBox.y + hitBox.height) + 2);
					}
				}
			}
		}
	}
}
