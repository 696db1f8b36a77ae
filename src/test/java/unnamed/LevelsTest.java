/*
 * Loads stages 1 to 8 through Emu.stage and checks each TileMap against its data. The checks cover
 * the map size against its rooms, the spawn, the door and its wall, and the boss walls. A second
 * test edits one column of brickLayer and checks that refreshCollision rebuilds solidColumns and
 * blockingColumns from the tiles.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/* Resources: each stage's level file, loaded through LevelLoader by the real Game, keeps the map rules. */
public class LevelsTest {
	@Test
	public void everyStageLoadsWithItsRulesKept() throws Exception {
		for (int n = 1; n <= 8; n++) {
			Game game = Emu.stage(n);
			TileMap map = game.tileMap;
			String at = "stage " + n + ": ";
			int cols = 0, rows = 0;
			for (int r = 0; r < map.rooms.length; r++) {
				// The map size is one past the largest maxColumn and maxRow over all rooms; rooms
				// ending at columns 67 and 135 give 136 columns.
				cols = Math.max(cols, map.rooms[r].maxColumn + 1);
				rows = Math.max(rows, map.rooms[r].maxRow + 1);
			}
			assertEquals(at + "map width is its room set's", cols, map.columns);
			assertEquals(at + "map height is its room set's", rows, map.rows);

			Stage body = game.player.world;
			assertTrue(at + "spawn lies in the open room", map.rooms[map.currentRoom].bounds.contains(body.x, body.y));

			Door door = game.door;
			if (n < 8) {
				// The door's pixel position is divided by the 17-pixel tile to get its column and
				// row.
				int col = map.doorX / 17, row = map.doorY / 17;
				// The wall is on the side the door does not face: a door facing left needs its
				// wall one column to its right.
				int wall = door.facingLeft ? col + 1 : col - 1;
				// Rows run upward from the door's row, heightTiles of them, so every tile beside
				// the door must be a brick.
				for (int r = row - door.heightTiles + 1; r <= row; r++) {
					assertTrue(at + "door wall tile at row " + r, map.brickLayer[r][wall] != 0);
				}
				assertEquals(at + "door closed only on key and boss stages", n == 1 || n == 2 || n == 4 || n == 6,
						door.closed);
			} else {
				assertEquals(at + "no door", 0, map.doorX);
			}
			if (n == 2 || n == 8) {
				// 2074 / 17 is column 122 and 6120 / 17 is column 360.
				int col = (n == 2 ? 2074 : 6120) / 17;
				for (int r = 0; r < 15; r++) {
					// Rows 0 to 11 are expected to hold their own index, and rows 12 to 14 the
					// value -2000, in both arrays.
					int want = r < 12 ? r : -2000;
					assertEquals(at + "boss wall row " + r, want, map.solidColumns[col][r]);
					assertEquals(at + "boss wall row " + r, want, map.blockingColumns[col][r]);
				}
			}
		}
	}

	@Test
	public void refreshCollisionFollowsTilesThatChange() throws Exception {
		TileMap map = Emu.stage(1).tileMap;
		int col = 10;
		int[] rows = map.solidColumns[col]; // the top row, then the floor (row 12) and below
		// The floor tile is copied into row 5, so the column gains a solid tile above the floor.
		map.brickLayer[5][col] = map.brickLayer[rows[1]][col];
		map.refreshCollision();
		assertEquals("a gained solid tile is a new collision row", rows.length + 1, map.solidColumns[col].length);
		// The new row 5 lands between the top row and the floor at 12, so the rows stay in
		// top-down order.
		assertEquals(5, map.solidColumns[col][1]);
		assertEquals(5, map.blockingColumns[col][1]);
		// Clearing every row leaves the column with no tile at all.
		for (int r = 0; r < map.rows; r++) map.brickLayer[r][col] = 0;
		map.refreshCollision();
		assertNull("a column without tiles has no collision rows", map.solidColumns[col]);
		assertNull(map.blockingColumns[col]);
	}
}
