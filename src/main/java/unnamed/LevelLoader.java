/*
 * Parses a level text resource into a TileMap in one pass over its lines: object directives fill
 * the map's lists and coordinates, "key" lines build a character-to-gid legend, and each "layer"
 * line consumes the next rows lines as tile rows. The layers are reached through prepareLayers
 * calls, counted by done, and the count is padded to four before buildCollision runs. An unknown
 * directive or layer name fails the load with an IOException naming the path.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/*
 * Reads /levels/<stage>.txt, a plain text level: size, tilesets and their tile properties, a legend
 * (one character per gid), the object lines and up to four layers (ground, brick, decor, overlay),
 * each <rows> lines of one character per tile.
 */
final class LevelLoader {
	/**
	 * A layer's number is its position here plus one, so this order decides how many prepareLayers
	 * calls reach each layer.
	 */
	private static final String[] LAYERS = { "ground", "brick", "decor", "overlay" };

	private LevelLoader() {
	}

	/**
	 * Directives may come in any order, but "size" must come before any "layer", since rows,
	 * columns and the layer arrays come from it, and "key" lines must come before the rows that
	 * use them.
	 */
	static TileMap load(int stage) throws IOException {
		String path = "/levels/" + stage + ".txt";
		Vector lines = readLines(path);
		TileMap m = new TileMap(stage);
		// Indexed by 7-bit character code; a character with no key line keeps 0, which means no
		// tile.
		int[] legend = new int[128];
		// Number of prepareLayers calls made so far; a layer directive calls it until done reaches
		// that layer's number.
		int done = 0;
		int n = 0;
		while (n < lines.size()) {
			String line = ((String) lines.elementAt(n++)).trim();
			// The line is trimmed first, so indented blank and '#' lines are skipped too.
			if (line.length() == 0 || line.charAt(0) == '#') {
				continue;
			}
			// A trimmed non-empty line always yields at least one token; a missing operand makes
			// toInt throw ArrayIndexOutOfBoundsException, not IOException.
			String[] t = tokens(line);
			String d = t[0];
			if (d.equals("size")) {
				m.columns = toInt(t, 1);
				m.rows = toInt(t, 2);
				// Map tiles are fixed at 17 pixels whatever the tileset lines give; Room uses the
				// same 17.
				m.tileWidth = 17;
				m.tileHeight = 17;
				m.groundLayer = new int[m.rows][m.columns];
				m.brickLayer = new int[m.rows][m.columns];
				m.decorLayer = new int[m.rows][m.columns];
				m.overlayLayer = new int[m.rows][m.columns];
			} else if (d.equals("tileset")) {
				TileSet ts = new TileSet();
				ts.firstGid = toInt(t, 1);
				ts.image = Image.createImage(t[2]);
				ts.tileWidth = toInt(t, 3);
				ts.tileHeight = toInt(t, 4);
				// Tiles are numbered row by row: a 170x34 image of 17x17 tiles gives perRow 10 and
				// count 20, and tile 13 sits at (3*17, 1*17) = (51, 17).
				int perRow = ts.image.getWidth() / ts.tileWidth;
				int count = perRow * (ts.image.getHeight() / ts.tileHeight);
				ts.tileCoords = new int[count][2];
				for (int i = 0; i < count; i++) {
					ts.tileCoords[i][0] = (i % perRow) * ts.tileWidth;
					ts.tileCoords[i][1] = (i / perRow) * ts.tileHeight;
				}
				m.tileSetList.addElement(ts);
				// With several tileset lines, the last one's firstGid is kept.
				m.cacheKeyBase = ts.firstGid;
			} else if (d.equals("prop")) {
				m.cacheProperty(toInt(t, 1), t[2]);
			} else if (d.equals("key")) {
				// Only the first character of the token counts; a later key line for the same
				// character overwrites the earlier gid.
				legend[t[1].charAt(0) & 127] = toInt(t, 2);
			} else if (d.equals("spawn")) {
				m.spawnX = toInt(t, 1);
				m.spawnY = toInt(t, 2);
			} else if (d.equals("door")) {
				m.doorX = toInt(t, 1);
				m.doorY = toInt(t, 2);
			} else if (d.equals("checkpoint")) {
				m.checkpointX = toInt(t, 1);
				m.checkpointY = toInt(t, 2);
			} else if (d.equals("item")) {
				// Three parallel vectors: index i in each describes the same item.
				m.itemList.addElement(new Integer(toInt(t, 1)));
				m.itemX.addElement(new Integer(toInt(t, 2)));
				m.itemY.addElement(new Integer(toInt(t, 3)));
			} else if (d.equals("enemy")) {
				m.enemyList.addElement(new int[] { toInt(t, 1), toInt(t, 2), toInt(t, 3) });
			} else if (d.equals("arrow")) {
				m.trapList.addElement(new int[] { toInt(t, 1), toInt(t, 2), toInt(t, 3) });
			} else if (d.equals("nail")) {
				m.spikeList.addElement(new int[] { toInt(t, 1), toInt(t, 2) });
			} else if (d.equals("grinder")) {
				m.grinderList.addElement(new int[] { toInt(t, 1), toInt(t, 2) });
			} else if (d.equals("platform")) {
				m.platformList.addElement(new Rect(toInt(t, 1), toInt(t, 2), toInt(t, 3), toInt(t, 4)));
			} else if (d.equals("layer")) {
				// 1 for ground up to 4 for overlay.
				int target = layerNumber(t, path);
				// A first layer "decor" (3) with done 0 makes three calls; a later line for a
				// layer number already reached makes none.
				while (done < target) {
					m.prepareLayers();
					done++;
				}
				for (int y = 0; y < m.rows; y++) {
					// Row lines are read untrimmed, so every character, spaces included, is a
					// cell; once the file runs out the remaining rows are empty.
					String row = n < lines.size() ? (String) lines.elementAt(n++) : "";
					// Short rows leave their last cells unset, and characters beyond columns are
					// ignored.
					for (int x = 0; x < m.columns && x < row.length(); x++) {
						int c = row.charAt(x);
						// Characters of 128 and above, and characters with no key, leave the cell
						// as it was.
						int gid = c < 128 ? legend[c] : 0;
						if (gid != 0) {
							m.setTile(y, x, gid);
						}
					}
				}
			} else {
				throw new IOException(path + ": unknown directive " + d);
			}
		}
		// A file with fewer than four layer lines still ends with four prepareLayers calls.
		while (done < 4) {
			m.prepareLayers();
			done++;
		}
		// Runs only after every layer is filled, so collision sees the final tiles.
		m.buildCollision();
		return m;
	}

	/**
	 * Matches the second token case-sensitively and returns 1..4.
	 */
	private static int layerNumber(String[] t, String path) throws IOException {
		for (int i = 0; i < LAYERS.length; i++) {
			if (t.length > 1 && LAYERS[i].equals(t[1])) {
				return i + 1;
			}
		}
		throw new IOException(path + ": unknown layer " + (t.length > 1 ? t[1] : ""));
	}

	private static int toInt(String[] t, int i) {
		return Integer.parseInt(t[i]);
	}

	/**
	 * Splits on single spaces only; the end > start check drops the empty pieces that runs of
	 * spaces would give, and tabs stay inside tokens.
	 */
	private static String[] tokens(String line) {
		Vector v = new Vector();
		int start = 0;
		while (start < line.length()) {
			int end = line.indexOf(' ', start);
			if (end < 0) {
				end = line.length();
			}
			if (end > start) {
				v.addElement(line.substring(start, end));
			}
			start = end + 1;
		}
		String[] t = new String[v.size()];
		v.copyInto(t);
		return t;
	}

	/**
	 * The whole resource is read into memory and the stream is closed even when reading fails.
	 */
	private static Vector readLines(String path) throws IOException {
		InputStream in = LevelLoader.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException("missing level " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[1024];
			int r;
			while ((r = in.read(buf)) > 0) {
				out.write(buf, 0, r);
			}
		} finally {
			in.close();
		}
		// Bytes are decoded with the platform's default charset.
		String text = new String(out.toByteArray());
		Vector lines = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			// Strips the carriage return so CRLF files parse like LF files.
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			lines.addElement(line);
			// A final newline adds no empty trailing line, since the loop ends when start reaches
			// the text length.
			start = end + 1;
		}
		return lines;
	}
}
