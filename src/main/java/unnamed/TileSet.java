package unnamed;

import javax.microedition.lcdui.Image;

/* One tileset of a level, filled by LevelLoader. */
final class TileSet {
	public int firstGid;
	public Image image;
	public int[][] tileCoords;
	public int tileWidth;
	public int tileHeight;
}
