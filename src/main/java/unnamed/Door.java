/*
 * Places a door at the map's door coordinates, draws its handle while closed and the open door
 * graphic afterwards, and clears the neighbouring wall tiles when opened. The constructor fixes
 * tile position, facing and height. setPosition supplies screen coordinates for paint and
 * paintOpening. open removes collision rows so bodies can pass through.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Door implements Updatable {
	private Sprite sprite;
	public boolean closed = true;
	private boolean active;
	public int worldX;
	public int worldY;
	public int heightTiles;
	public boolean facingLeft;
	private Image doorImage;
	private int imageWidth;
	/**
	 * Screen position set by setPosition; starts far off screen.
	 */
	private int x = -5000;
	private int y = -5000;
	
	private final int tileRow;
	private final int tileColumn;
	
	private Game level;
	private TileMap tileMap;
	private int[] wallBlockingRows;
	private int[] wallSolidRows;
	
	public Door(Game level) {
		this.level = level;
		tileMap = level.tileMap;
		
		// Tile coordinates assume a fixed 17 pixel tile, the same size used in every offset below.
		tileRow = tileMap.doorY / 17;
		tileColumn = tileMap.doorX / 17;
		try {
			sprite = new Sprite(Image.createImage("/battle/gagang.png"));
			sprite.setPosition (-5000, -5000);
			doorImage = Image.createImage("/battle/door.png");
			imageWidth = doorImage.getWidth();
			worldX = tileMap.doorX;
			worldY = tileMap.doorY;
		} catch (Exception e) {
			DebugLog.log("Error in initiating Door..");
			e.printStackTrace();
		}
		// A door at map position (0, 0) counts as absent and stays inactive.
		active = worldX != 0 || worldY != 0;
		if (active) {
			// Faces left when the tile to its left in the brick layer is empty (0).
			facingLeft = level.tileMap.brickLayer[tileRow][tileColumn - 1] == 0;
		}
		// Stages outside 1 to 7 leave heightTiles at 0.
		switch (level.stage) {
		case 1:
			heightTiles = 5;
			break;
		case 2:
			heightTiles = 4;
			break;
		case 3:
			heightTiles = 4;
			break;
		case 4:
			heightTiles = 3;
			break;
		case 5:
			heightTiles = 4;
			break;
		case 6:
			heightTiles = 3;
			break;
		case 7:
			heightTiles = 5;
			break;
		}
		if (!facingLeft) sprite.setTransform(Sprite.TRANS_MIRROR);
		sprite.setPosition(-5000, -5000);
	}
	
	public final void paint(Graphics g) {
		if (active && closed) sprite.paint(g);
	}
	
	public final void paintOpening(Graphics g) {
		if (active && !closed) {
			if (facingLeft) {
				// The source region scales with height against a 7-tile image; with heightTiles 4
				// it starts (7 - 4) * 17 / 2 = 25 pixels down and is 68 pixels tall.
				g.drawRegion(doorImage, 0, (7 - heightTiles) * 17 / 2, imageWidth * heightTiles / 7, heightTiles * 17, 0, x + 17 - imageWidth * heightTiles / 7 + 17, y, Graphics.TOP|Graphics.LEFT);
			} else {
				g.drawRegion(doorImage, 0, heightTiles * 17 / 2, imageWidth * heightTiles / 7, heightTiles * 17, Sprite.TRANS_MIRROR, x - 17, y, Graphics.TOP|Graphics.LEFT);
			}
		}
	}
	
	public final int getX() {
		return worldX;
	}
	
	public final int getY() {
		return worldY;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		// y is the bottom tile; with heightTiles 4 and y 200 the top becomes 200 - 68 + 17 = 149.
		this.y = y - heightTiles * 17 + 17;
		
		if (facingLeft) sprite.setPosition(x + 1, y - heightTiles * 17 / 2 + 9);
		else sprite.setPosition(x, y - heightTiles * 17 / 2 + 9);
	}

	public final void open() {
		if (!active) return;
		// Edits the column beside the door: right of it when facing left, left of it otherwise.
		wallBlockingRows = level.tileMap.blockingColumns[tileColumn + (facingLeft ? 1 : -1)];
		wallSolidRows = level.tileMap.solidColumns[tileColumn + (facingLeft ? 1 : -1)];
		synchronized (wallBlockingRows) {	
			// Rows from tileRow up to heightTiles - 1 above it are set to -1000, so tileRow 10 and
			// height 4 clear rows 7 to 10 from both collision lists.
			for (int i = wallBlockingRows.length - 1 ; i >= 0 ; i--) {
				if ((tileRow - wallBlockingRows[i]) < heightTiles &&
						(tileRow - wallBlockingRows[i]) >= 0) {
					wallBlockingRows[i] = -1000;
				}
			}
		}
		synchronized (wallSolidRows) {			
			for (int i = wallSolidRows.length - 1 ; i >= 0 ; i--) {
				if ((tileRow - wallSolidRows[i]) < heightTiles &&
						(tileRow - wallSolidRows[i]) >= 0) {
					wallSolidRows[i] = -1000;
				}
			}
		}
		closed = false;
	}
	
}
