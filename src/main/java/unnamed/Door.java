package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Door implements Updatable {
	private Sprite sprite;
	public boolean closed = true;
	private boolean active;
	public int startCol;
	public int startRow;
	public int heightTiles;
	public boolean facingLeft;
	private Image doorImage;
	private int imageWidth;
	private int x = -5000;
	private int y = -5000;
	
	private final int tileX;
	private final int tileY;
	
	private Game level;
	private TileMap tileMap;
	private int[] adjacentA;
	private int[] adjacentB;
	
	public Door(Game level) {
		this.level = level;
		tileMap = level.tileMap;
		
		tileX = tileMap.doorY / 17;
		tileY = tileMap.doorX / 17;
		try {
			sprite = new Sprite(Image.createImage("/battle/gagang.png"));
			sprite.setPosition (-5000, -5000);
			doorImage = Image.createImage("/battle/door.png");
			doorImage.getHeight();
			imageWidth = doorImage.getWidth();
			startCol = tileMap.doorX;
			startRow = tileMap.doorY;
		} catch (Exception e) {
			DebugLog.log("Error in initiating Door..");
			e.printStackTrace();
		}
		active = startCol != 0 || startRow != 0;
		if (active) {
			facingLeft = level.tileMap.brickLayer[tileX][tileY - 1] == 0;
		}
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
				g.drawRegion(doorImage, 0, (7 - heightTiles) * 17 / 2, imageWidth * heightTiles / 7, heightTiles * 17, 0, x + 17 - imageWidth * heightTiles / 7 + 17, y, Graphics.TOP|Graphics.LEFT);
			} else {
				g.drawRegion(doorImage, 0, heightTiles * 17 / 2, imageWidth * heightTiles / 7, heightTiles * 17, Sprite.TRANS_MIRROR, x - 17, y, Graphics.TOP|Graphics.LEFT);
			}
		}
	}
	
	public final int getX() {
		return startCol;
	}
	
	public final int getY() {
		return startRow;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y - heightTiles * 17 + 17;
		
		if (facingLeft) sprite.setPosition(x + 1, y - heightTiles * 17 / 2 + 9);
		else sprite.setPosition(x, y - heightTiles * 17 / 2 + 9);
	}

	public final void open() {
		if (!active) return;
		adjacentA = level.tileMap.blockingColumns[tileY + (facingLeft ? 1 : -1)];
		adjacentB = level.tileMap.solidColumns[tileY + (facingLeft ? 1 : -1)];
		synchronized (adjacentA) {	
			for (int i = adjacentA.length - 1 ; i >= 0 ; i--) {
				if ((tileX - adjacentA[i]) < heightTiles &&
						(tileX - adjacentA[i]) >= 0) {
					adjacentA[i] = -1000;
				}
			}
		}
		synchronized (adjacentB) {			
			for (int i = adjacentB.length - 1 ; i >= 0 ; i--) {
				if ((tileX - adjacentB[i]) < heightTiles &&
						(tileX - adjacentB[i]) >= 0) {
					adjacentB[i] = -1000;
				}
			}
		}
		closed = false;
	}
	
}
