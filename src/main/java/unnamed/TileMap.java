/*
 * Holds a stage's tile layers, room bounds and collision columns, and draws the room the player
 * occupies. The constructor chooses a fixed room table by stage number. prepareLayers must run
 * before tiles are written or looked up: its first call sorts the tile sets, and each call picks
 * the layer that setTile fills. attach then opens the room containing the player, setting camera
 * limits and pre-rendering all four layers into one offscreen image that render blits each frame.
 * update switches rooms or ends the act when the player leaves the current room, and
 * buildCollision derives blocking and solid rows per column from tile properties.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

	public int columns;
	public int rows;
	
	/**
	 * Counts prepareLayers calls: 1 selects ground, 2 brick, 3 decor, 4 overlay.
	 */
	private int layerIndex = 0;
	
	/**
	 * Target of setTile; it stays null until prepareLayers has run once.
	 */
	private int[][] activeLayer;
	public int[][] overlayLayer;
	public int[][] brickLayer;
	public int[][] decorLayer;
	public int[][] groundLayer;

	// x, y in tiles
	public int[][] blockingColumns, solidColumns;
	
	public int mapLeft, mapTop, mapRight, mapBottom;
	
	public int tileWidth, tileHeight;
	
	public Vector tileSetList = new Vector();
	public Vector roomList = new Vector();
	public Vector doorList = new Vector();
	public Vector enemyList = new Vector();
	public Vector itemList = new Vector();	
	public Vector platformList = new Vector();	
	public Vector spikeList = new Vector();
	public Vector wallList = new Vector();
	public Vector ladderList = new Vector();
	public Vector ropeList = new Vector();
	public Vector trapList = new Vector();
	public Vector pickupList = new Vector();
	public Vector switchList = new Vector();
	public Vector waterList = new Vector();
	public Vector lavaList = new Vector();
	public Vector coinList = new Vector();	
	public Vector keyList = new Vector();	
	public Vector gemList = new Vector();
	public Vector signList = new Vector();

	public int scrollX,scrollY;
	public int spawnX, spawnY, doorX, doorY, checkpointX, checkpointY;
	public Vector itemX = new Vector(), itemY = new Vector(), grinderList = new Vector();
	
	/**
	 * Scratch slot shared by drawLayers and tileProperty, so its value does not survive a
	 * tileProperty call.
	 */
	private TileSet tmpTileSet = null;

	private int firstColumn, firstRow, lastColumn, lastRow, drawY, drawX;

	public Room rooms[];
	private Image roomImage; // An offscreen image to hold a room's contents
	private Image brickTexture;
	public int currentRoom = 0; // Current room index
	private int stage;
	/**
	 * Keys have the form "firstGid@localIndex" and map to a tile's type string.
	 */
	private java.util.Hashtable propertyCache = new java.util.Hashtable();
	private Game game;
	
	private Stage playerBody;
	private PlayerActor player;
	private Camera camera;
	private boolean inRoom;
	
	/**
	 * Must hold the firstGid of the tile set whose properties are being cached, because
	 * tileProperty builds its key from firstGid.
	 */
	int cacheKeyBase;
	
	private int groundCode;
	private int brickCode;
	private int overlayCode;
	private int decorCode;
	
	private int originX;
	private int originY;
	
	private Timer blinkTimer = new Timer(1000);
	private boolean blinkOn;
	private String tileType;
	private Object propertyValue;
	
	private Vector blockingBuffer = new Vector(), solidBuffer = new Vector();
	private TileSet[] tileSets;
	private int brickOffsetX, brickOffsetY, brickWidth, brickHeight;
	
	/**
	 * Any stage number other than 1 to 8 leaves rooms null, and attach would then fail on
	 * rooms.length.
	 */
	public TileMap (int stage) {
		this.stage = stage;
		if ( stage==1 ) {
			// define three rooms
			// room bounds in tiles
			rooms = new Room[] {
				new Room (0, 0, 67, 21),
				new Room(68, 0, 118, 21),
				new Room(119, 0, 176, 21)
			};
		} else if ( stage==2 ) {
			rooms = new Room[] {
				new Room (0, 0, 39, 21),
				new Room (0, 22, 39, 43),
				new Room (40, 0, 79, 21),
				new Room (80, 0, 119, 21),
				new Room (120, 0, 159, 21)
			};
		} else if ( stage==4 ) {
			rooms = new Room[] {
					new Room (0, 0, 39, 21),
					new Room (40, 0, 79, 21),
					new Room (40, 22, 79, 43),
					new Room (80, 0, 119, 21),
					new Room (80, 22, 119, 43),
					new Room (120, 0, 159, 21),
					new Room (120, 22, 159, 43),
					new Room (120, 44, 159, 65),
					new Room (80, 44, 119, 65),
					new Room (40, 44, 79, 65)
				};
		} else if ( stage==5 ) {
			rooms = new Room[] {
					new Room(0, 0, 39, 21),
					new Room(0, 22, 39, 43),
					new Room(40, 0, 79, 21),
					new Room(40, 22, 79, 43),
					new Room(0, 44, 39, 65),
					new Room(40, 44, 79, 65),
					new Room(80, 0, 119, 21),
					new Room(80, 22, 119, 43),
					new Room(80, 44, 119, 65)
				};
		} else if ( stage==6 ) {
			rooms = new Room[] {
					new Room(0, 0, 39, 21),
					new Room(0, 22, 39, 43),
					new Room(40, 0, 79, 21),
					new Room(40, 22, 79, 43),
					new Room(80, 0, 119, 21),
					new Room(80, 22, 119, 43)
				};
		} else if ( stage==7 ) {
			rooms = new Room[] {
					new Room(0, 0, 69, 21),
					new Room(70, 0, 158, 21),
					new Room(159, 0, 244, 21),
					new Room(245, 0, 322, 21),
					new Room(323, 0, 399, 21)
				};
		} else if ( stage==3 ) {
			rooms = new Room[] {
				new Room(0, 0, 39, 43),
				new Room(40, 0, 79, 43),
				new Room(80, 0, 119, 43),
				new Room(120, 0, 159, 21),
				new Room(120, 22, 159, 43)
			};
		} else if ( stage==8 ) {
			rooms = new Room[] {
				new Room(0, 0, 39, 21),
				new Room(40, 0, 69, 21),
				new Room(70, 0, 100, 21),
				new Room(101, 0, 147, 21),
				new Room(148, 0, 200, 21),
				new Room(201, 0, 244, 21),
				new Room(245, 0, 285, 21),
				new Room(286, 0, 320, 21),
				new Room(321, 0, 359, 21),
				new Room(360, 0, 399, 21) };
		}

	}

	/**
	 * Every room gets the player body so that containsPlayer can test it. Rooms are searched from
	 * the highest index down, so where rooms overlap the later one wins; if none contains the
	 * player, no room is opened and roomImage stays null. The layers must already be prepared,
	 * since drawing needs the sorted tileSets.
	 */
	public final void attach(Game game) throws IOException {
		// Initialize room's images
		this.game = game;
		camera = game.camera;
		playerBody = game.player.world;
		player = game.player;
		
		for ( int i= rooms.length-1; i>=0; --i ) {
			rooms[i].player = game.player.world;
		}
		brickTexture = Image.createImage("/brick-texture.png"); 
		for(int i=rooms.length-1;i>=0;i--) {
			if(rooms[i].containsPlayer()) {
				openRoom(i);
				break;
			}
		}
	}

	/**
	 * Camera limits keep the screen inside the room, e.g. right 600 with Screen.width 240 gives
	 * maxX 360. A room narrower or shorter than the screen would give a max below its min, so the
	 * max is clamped to the min and the camera stays fixed on that axis.
	 */
	private void openRoom(int newRoom) {
		// Draw all the tiles within the room's boundary onto a stored image.
		this.currentRoom = newRoom;
		// Set camera bounds to current room
		camera.minX = rooms[currentRoom].left;
		camera.maxX = rooms[currentRoom].right - Screen.width;
		camera.minY = rooms[currentRoom].top;
		camera.maxY = rooms[currentRoom].bottom - Screen.height;
			
		if(camera.maxX<camera.minX) {
			camera.maxX=camera.minX;
		}
			
		if(camera.maxY<camera.minY) {
			camera.maxY=camera.minY;
		}
		
			DebugLog.log("Before Open Room "+currentRoom+" .length: "+rooms.length);
			// Drops this map's reference to the previous room image before the new one is
			// allocated.
			roomImage = null;
			roomImage = Image.createImage(rooms[currentRoom].bounds.width, rooms[currentRoom].bounds.height);
			// The room is drawn once here, so later edits through setTile do not show until a room
			// is opened again.
			drawLayers(roomImage.getGraphics());
			DebugLog.log("After Open Room "+currentRoom);
	}

	/**
	 * Does nothing once the stage is clear. The leave-room logic runs only while lives remain and
	 * the body state is not 8.
	 */
	public final void update(long dt) {
		if ( game.stageClear ) {
			return; 
		}
		Room r = rooms[currentRoom];

		boolean outsideRoom = !(r.containsPlayer()); 
		if (outsideRoom && player.lives>0 && player.world.state!=8 ) {
			// If the player is out of bounds, move him to a new room
			DebugLog.trace("Outside Room");
			inRoom = false;
			
			
			// block
			if ( Math.abs(game.door.worldX-playerBody.x)<75 
					&& Math.abs(game.door.worldY-playerBody.y)<75 ) {
				DebugLog.trace("Near Door, go to next act");
				if ( game.stage!=6 ) {
					game.nextAct();	
					return;
				}
			}

			DebugLog.trace("Checking Rooms");
			for(int i=rooms.length-1;i>=0;--i) {
				if(rooms[i].containsPlayer()) {
					openRoom(i);
					inRoom = true;
					break;
				}
			}
			
			DebugLog.trace("Room Number: "+currentRoom);
			

			// No room contains the player. Stages 6 and 7 end the act only within 150 of a fixed
			// exit point on both axes; otherwise, and always on stage 8, the body is pushed 150
			// down and given 1000 damage. Every other stage ends the act.
			if ( !inRoom  ) {
				// but near end door
				if ( stage==6 ) {
					if ( Math.abs(game.player.world.x-2023)<150 
							&& Math.abs(game.player.world.y-408)<150 ) {
						game.nextAct();
					} else {
						game.player.world.y += 150;
						// reset
						game.player.takeDamage(1000,true);
					}
				} else if ( stage==7 ) {
					if ( Math.abs(game.player.world.x-6800)<150 
							&& Math.abs(game.player.world.y-85)<150 ) {
						game.nextAct();
					} else {
						game.player.world.y += 150;
						// reset
						game.player.takeDamage(1000,true);
					}					
				} else if ( stage==8 ) {
					game.player.world.y += 150;
					// reset
					game.player.takeDamage(1000,true);
				} else {
					game.nextAct();
				}
			}
		}

		// blinkOn flips each time the timer reports that its period has elapsed.
		if(blinkTimer.tick(dt)) {
			// Toggle the blinking flag
			blinkOn = !blinkOn;
		}

	}

	/**
	 * Row comes first, then column; writes go to whichever layer the last prepareLayers call
	 * selected.
	 */
	public final void setTile(int row, int column, int tile) {
		// set tile background
		activeLayer[row][column] = tile;
	}

	/**
	 * Draws the cached room at its corner relative to the camera; a room left of 1000 with camera
	 * x 1100 lands at x = -100.
	 */
	public final void render(Graphics g) {
		originX = camera.getX();
		originY = camera.getY();
		g.drawImage(roomImage, rooms[currentRoom].left-originX, rooms[currentRoom].top-originY, Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * Digits of adjacent codes are appended with no separator, so multi-digit codes run together;
	 * each row ends with a newline and one extra newline closes the dump.
	 */
	public final String toString() {
		StringBuffer buffer = new StringBuffer(rows * columns);
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				buffer.append(this.brickLayer[y][x]);
			}
			buffer.append('\n');
		}
		buffer.append('\n');
		return buffer.toString();
	}

	/**
	 * Within each column, rows are scanned top to bottom, checking the brick tile before the
	 * overlay tile. "one-way" adds a row to blocking only, while "solid" and "roof" add it to both
	 * lists. For example, overlay one-way at row 10 and brick solid at row 18 give blocking [10,
	 * 18] and solid [18]. Needs prepareLayers to have sorted tileSets, since tileProperty reads
	 * them.
	 */
	final void buildCollision() {
		// x, y in tiles
		blockingColumns = new int[columns][];		
		solidColumns = new int[columns][];
		
		// for each column built collision rows
		for ( int x=0; x<columns; ++x ) {
			blockingBuffer.removeAllElements();
			solidBuffer.removeAllElements();
			// from 1st to last row
			for ( int y=0; y<rows; ++y ) {
				tileType=tileProperty(this.brickLayer[y][x]);
				if(tileType!=null) {
					// one direction
					if(tileType.equals("one-way")) {
						blockingBuffer.addElement(new Integer(y) );
					} else if ( tileType.equals("solid") || tileType.equals("roof") ) {
						blockingBuffer.addElement(new Integer(y) );
						solidBuffer.addElement(new Integer(y) );
					}
				}
				
				tileType=tileProperty(this.overlayLayer[y][x]);
				if(tileType!=null) {
					// one direction
					if(tileType.equals("one-way")) {
						blockingBuffer.addElement(new Integer(y) );
					} else if ( tileType.equals("solid") || tileType.equals("roof") ) {
						blockingBuffer.addElement(new Integer(y) );
						solidBuffer.addElement(new Integer(y) );
					}
				}
				
			}
			if ( solidBuffer.size()>0 ) {
				solidColumns[x] = new int[solidBuffer.size()];
				for ( int y=0; y<solidColumns[x].length; ++y ) {
					solidColumns[x][y] = ((Integer)solidBuffer.elementAt(y)).intValue();
				}
			}
			if ( blockingBuffer.size()>0 ) {
				blockingColumns[x] = new int[blockingBuffer.size()];
				for ( int y=0; y<blockingColumns[x].length; ++y ) {
					blockingColumns[x][y] = ((Integer)blockingBuffer.elementAt(y)).intValue();
				}
			}
		}
		blockingBuffer.removeAllElements();
		solidBuffer.removeAllElements();
		// Buffers are emptied and replaced so that the next build starts from empty lists.
		blockingBuffer = new Vector();
		solidBuffer = new Vector();
	}
	
	/**
	 * The first call copies tileSetList into an array, sorts it by ascending firstGid, and then
	 * nulls the list, so no tile set can be added through it afterwards. Calls after the fourth
	 * leave activeLayer unchanged.
	 */
	public final void prepareLayers() {
			if ( this.layerIndex==0 ) {
				// check ordered tilesets
				this.tileSets = new TileSet[this.tileSetList.size()];
				for ( int i= this.tileSetList.size()-1; i>=0; --i ) {
					this.tileSets[i] = (TileSet)this.tileSetList.elementAt(i);
				}
				
				// A bubble sort: n passes of adjacent swaps, enough to order any input of n sets.
				for ( int i=0; i<this.tileSets.length; ++i ) {
					for ( int j = 1; j<this.tileSets.length; ++j ) {
						if ( this.tileSets[j-1].firstGid > this.tileSets[j].firstGid ) {
							this.tmpTileSet = this.tileSets[j-1];
							this.tileSets[j-1] = this.tileSets[j];
							this.tileSets[j] = this.tmpTileSet;
						}
					}
				}
				tileSetList = null;
			}
			
			this.layerIndex++;
			if( this.layerIndex==1 ) {
				this.activeLayer = this.groundLayer;
			} else if ( this.layerIndex==2 ) {
				this.activeLayer = this.brickLayer;
			} else if ( this.layerIndex==3 ) {
				this.activeLayer = this.decorLayer;
			} else if ( this.layerIndex==4 ) {
				this.activeLayer = this.overlayLayer;
			}
	}

	/**
	 * Same scan as buildCollision but it reuses the existing arrays, clearing each column first so
	 * that a column which lost all its tiles becomes null. buildCollision must have run earlier
	 * with the same column count.
	 */
	public final void refreshCollision() {
		// for each column built collision rows
		for ( int x=0; x<this.columns; ++x ) {
			blockingBuffer.removeAllElements();
			solidBuffer.removeAllElements();
			// from 1st to last row
			for ( int y=0; y<this.rows; ++y ) {
				tileType=tileProperty(this.brickLayer[y][x]);
				if(tileType!=null) {
					// one direction
					if(tileType.equals("one-way")) {
						blockingBuffer.addElement(new Integer(y) );
					} else if ( tileType.equals("solid") || tileType.equals("roof") ) {
						blockingBuffer.addElement(new Integer(y) );
						solidBuffer.addElement(new Integer(y) );
					}
				}
				tileType=tileProperty(this.overlayLayer[y][x]);
				if(tileType!=null) {
					// one direction
					if(tileType.equals("one-way")) {
						blockingBuffer.addElement(new Integer(y) );
					} else if ( tileType.equals("solid") || tileType.equals("roof") ) {
						blockingBuffer.addElement(new Integer(y) );
						solidBuffer.addElement(new Integer(y) );
					}
				}
			}
			solidColumns[x] = null;
			if ( solidBuffer.size()>0 ) {
				solidColumns[x] = new int[solidBuffer.size()];
				for ( int y=0; y<solidColumns[x].length; ++y ) {
					solidColumns[x][y] = ((Integer)solidBuffer.elementAt(y)).intValue();
				}
			}
			blockingColumns[x] = null;
			if ( blockingBuffer.size()>0 ) {
				blockingColumns[x] = new int[blockingBuffer.size()];
				for ( int y=0; y<blockingColumns[x].length; ++y ) {
					blockingColumns[x][y] = ((Integer)blockingBuffer.elementAt(y)).intValue();
				}
			}
		}
		blockingBuffer.removeAllElements();
		solidBuffer.removeAllElements();
		blockingBuffer = new Vector();
		solidBuffer = new Vector();
	}
	
	/**
	 * Tile positions are measured from the room's corner. Rows go bottom to top, so tiles on
	 * higher rows overlap the ones below. Each code is drawn from the tile set with the largest
	 * firstGid not above it, bottom-aligned: the top is drawY - tileHeight + 17, so a 51-high tile
	 * at drawY 100 spans 66 to 117 and tall tiles extend upward.
	 */
	private void drawLayers(Graphics g) {
		originX = rooms[currentRoom].left;
		originY = rooms[currentRoom].top;

		// for draw one more between limits
		firstColumn = originX/tileWidth - 4;
		firstRow = originY/tileHeight;
		
		lastColumn = rooms[currentRoom].maxColumn;
		lastRow = rooms[currentRoom].maxRow+2;

		if(firstRow<0) {
			firstRow=0;
		}
		if(firstColumn<0) {
			firstColumn=0;
		}

		if(lastColumn>rooms[currentRoom].maxColumn) {
			lastColumn=rooms[currentRoom].maxColumn;
		}
		if( lastRow>=this.rows ) {
			lastRow = this.rows-1;
		}

		// ground layer
		for ( int y = lastRow; y>=firstRow; --y ) {
			drawY = (y*tileHeight)-originY;
			// Also bounded by columns, because lastColumn is only clamped against the room and not
			// the map.
			for ( int x = firstColumn; x<=lastColumn && x<columns; ++x ) {
				drawX = (x*tileWidth)-originX;
				groundCode = this.groundLayer[y][x];
				if(groundCode!=0) {
					for(int t=tileSets.length-1;t>=0;t--) {
						tmpTileSet = tileSets[t];
						if(tmpTileSet.firstGid<=groundCode) {
							g.drawRegion(tmpTileSet.image, tmpTileSet.tileCoords[groundCode-tmpTileSet.firstGid][0], tmpTileSet.tileCoords[groundCode-tmpTileSet.firstGid][1], tmpTileSet.tileWidth, tmpTileSet.tileHeight, 0, drawX, drawY-tmpTileSet.tileHeight+17, Graphics.TOP|Graphics.LEFT);
							break;
						}
					}
				}
			}
		}
		
		// solid layer
		for ( int y = lastRow; y>=firstRow; --y ) {
			drawY = (y*tileHeight)-originY;
			for ( int x = firstColumn; x<=lastColumn && x<columns; ++x ) {
				drawX = (x*tileWidth)-originX;
				brickCode = this.brickLayer[y][x];
				if(brickCode!=0) {
					tileType=tileProperty(brickCode);
					// Textured bricks copy a window of brick-texture.png chosen from the screen
					// position, so neighbouring bricks continue one pattern. Java's % keeps the
					// sign, hence the while loops that lift negative offsets. Example: drawX 200
					// with width 34 gives (200 - 34 + 17) % 170 = 13.
					if(tileType!=null && tileType.equals("br-texture")) {
						// get tileSet
						for(int t=tileSets.length-1; t>=0; --t) {
							tmpTileSet = tileSets[t];
							if ( tmpTileSet.firstGid<=brickCode ) {
								break;
							}
						}
						brickWidth = tmpTileSet.tileWidth;
						brickHeight = tmpTileSet.tileHeight;
						brickOffsetX = (drawX-brickWidth+17)%170;
						brickOffsetY = (drawY-brickHeight+17)%102;
						if ( brickOffsetX>85 ) {
							brickOffsetX-=85;
						}
						while ( brickOffsetX<0 ) {
							brickOffsetX+=85;
						}
						if ( brickOffsetY>51 ) {
							brickOffsetY-=34;
						}
						while ( brickOffsetY<0 ) {
							brickOffsetY+=34;
						}
						// brick texture
						g.drawRegion(this.brickTexture, brickOffsetX, brickOffsetY, brickWidth, brickHeight, 0, drawX, drawY-tmpTileSet.tileHeight+17, Graphics.TOP|Graphics.LEFT);
						// Skips the normal tile-set draw for this cell.
						continue;
					}
					for(int t=tileSets.length-1;t>=0;t--) {
						tmpTileSet = tileSets[t];
						if(tmpTileSet.firstGid<=brickCode) {
							g.drawRegion(tmpTileSet.image, tmpTileSet.tileCoords[brickCode-tmpTileSet.firstGid][0], tmpTileSet.tileCoords[brickCode-tmpTileSet.firstGid][1], tmpTileSet.tileWidth, tmpTileSet.tileHeight, 0, drawX, drawY-tmpTileSet.tileHeight+17, Graphics.TOP|Graphics.LEFT);
							break;
						}
					}
				}
			}
		}
		
		// decor layer
		for ( int y = lastRow; y>=firstRow; --y ) {
			drawY = (y*tileHeight)-originY;
			for ( int x = firstColumn; x<=lastColumn && x<columns; ++x ) {
				drawX = (x*tileWidth)-originX;
				decorCode = this.decorLayer[y][x];
				if(decorCode!=0) {
					for(int t=tileSets.length-1;t>=0;t--) {
						tmpTileSet = tileSets[t];
						if(tmpTileSet.firstGid<=decorCode) {
							g.drawRegion(tmpTileSet.image, tmpTileSet.tileCoords[decorCode-tmpTileSet.firstGid][0], tmpTileSet.tileCoords[decorCode-tmpTileSet.firstGid][1], tmpTileSet.tileWidth, tmpTileSet.tileHeight, 0, drawX, drawY-tmpTileSet.tileHeight+17, Graphics.TOP|Graphics.LEFT);
							break;
						}
					}
				}
			}
		}
		
		// over layer
		for ( int y = lastRow; y>=firstRow; --y ) {
			drawY = (y*tileHeight)-originY;
			for ( int x = firstColumn; x<=lastColumn && x<columns; ++x ) {
				drawX = (x*tileWidth)-originX;
				overlayCode = this.overlayLayer[y][x];
				if(overlayCode!=0) {
					for(int t=tileSets.length-1;t>=0;t--) {
						tmpTileSet = tileSets[t];
						if(tmpTileSet.firstGid<=overlayCode) {
							g.drawRegion(tmpTileSet.image, tmpTileSet.tileCoords[overlayCode-tmpTileSet.firstGid][0], tmpTileSet.tileCoords[overlayCode-tmpTileSet.firstGid][1], tmpTileSet.tileWidth, tmpTileSet.tileHeight, 0, drawX, drawY-tmpTileSet.tileHeight+17, Graphics.TOP|Graphics.LEFT);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Only the tile set with the largest firstGid not above the code is checked; with firstGid 1,
	 * code 5 gives the key "1@4". Returns null when nothing is cached for that key or when the
	 * code is below every firstGid. Overwrites tmpTileSet and propertyValue.
	 */
	public final String tileProperty(int tileCode) {
		
		for(int t=tileSets.length-1;t>=0;t--) {
			tmpTileSet = tileSets[t];
			if(tmpTileSet.firstGid<=tileCode) {
				// key is first gid and index within the tile set
				propertyValue = propertyCache.get(""+tmpTileSet.firstGid+"@"+(tileCode-tmpTileSet.firstGid));
				if ( propertyValue!=null ) {
					return propertyValue.toString();
				}
				break;
			}		
		}
		return null;
	}

	/**
	 * A later call with the same key replaces the earlier value.
	 */
	final void cacheProperty(int tileCode, String cachedProperty) {
		propertyCache.put(""+cacheKeyBase+"@"+tileCode, cachedProperty );
	}

	/**
	 * Tests Room.bounds rather than containsPlayer. Where rooms overlap, the highest index wins,
	 * and -1 means no room holds the point.
	 */
	public final int findRoom(int fX, int fY) {
		for(int i=rooms.length-1;i>=0;--i) {
			if(rooms[i].bounds.contains(fX, fY)) {
				// returns i index room
				return i;
			}
		}
		// no room found
		return -1;
	}
}
