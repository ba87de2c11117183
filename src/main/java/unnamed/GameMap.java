/*
 * Loads a tile map from either a bundled resource or bytes stored through Lang, then answers
 * walkability queries and draws the visible tiles and props. The constructor chooses the source by
 * comparing the stored map version with the bundled default. load then parses one stream in a
 * fixed order: tile table, dimensions, tile layers, collision grid, props, entities and markers.
 * Tile sheets and prop types are indexed by their position in the tile table, which drawMap reads
 * afterwards. Versions and dynamic data are kept under per-map keys, and saveDynamicData removes
 * the image keys listed in the old data before replacing it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class GameMap {
    /**
     * Tile edge in pixels; the map's pixel size and every tile lookup use it.
     */
    private static final int TILE = 24;

    /**
     * Each tile is split into a 2x2 grid of 12 px cells for partial collision.
     */
    private static final int HALF_TILE_SIZE = 12;

    /**
     * Collision value that blocks the whole tile. 0 leaves it fully open, and 1..14 go through
     * tileShapes.
     */
    private static final int FULL_TILE_COVERAGE = 15;

    public int mapId;

    public int widthTiles;

    private int heightTiles;

    public int pixelWidth;

    public int pixelHeight;

    // 2x2 half-tile masks, indexed by collision value - 1
    private static byte[][][] tileShapes = {{{0, 0}, {0, 1}}, {{0, 0}, {1, 0}}, {{0, 0}, {1, 1}}, {{0, 1}, {0, 0}}, {{0, 1}, {0, 1}}, {{0, 1}, {1, 0}}, {{0, 1}, {1, 1}}, {{1, 0}, {0, 0}}, {{1, 0}, {0, 1}}, {{1, 0}, {1, 0}}, {{1, 0}, {1, 1}}, {{1, 1}, {0, 0}}, {{1, 1}, {0, 1}}, {{1, 1}, {1, 0}}};

    private int layerCount;

    /**
     * Indexed [layer][row][column]. Each byte packs a sheet index and a 1-based column, as drawMap
     * unpacks them.
     */
    private byte[][][] tiles;

    /**
     * Indexed [row][column], one collision value per tile.
     */
    private byte[][] collision;

    /**
     * One sheet for each of the leading tile-table entries; drawMap loads any that are still null.
     */
    private Image[] tileImages;

    private int[] tileIds;

    /**
     * Flag 1 marks an animated prop type; other values are static props.
     */
    private byte[] tileFlags;

    public Slot[] markers;

    /**
     * Parallel arrays with one slot per placed prop: x, y, type index into objectTypes, animation
     * index and elevation.
     */
    public short[] objX;

    public short[] objY;

    public byte[] objType;

    public byte[] objAnimation;

    public byte[] objElevation;

    /**
     * One Prop per tile-table entry that any object uses, shared by all objects of that type.
     */
    public Prop[] objectTypes;

    public MapEntity[] entities;

    /**
     * Screen-sized box moved to the camera on each draw to cull props. Its size is fixed at
     * construction.
     */
    private Box viewport;

    public GameMap() {
        this.viewport = new Box(0, 0, BaseCanvas.w, BaseCanvas.h);
    }

    public GameMap(int mapId, Game game) {
        this.viewport = new Box(0, 0, BaseCanvas.w, BaseCanvas.h);
        this.mapId = mapId;
        DataInputStream is = null;
        // Maps 2 to 5 always read the bundled file. Other maps use it only when the stored version
        // equals the default and the file exists, and otherwise use the bytes stored in Lang. If
        // neither exists the stream stays null, and load falls into its failure path, giving an
        // empty map.
        if ((getVersion(mapId) == defaultVersion(mapId) && hasMapFile(mapId)) || (mapId >= 2 && mapId <= 5)) {
            is = new DataInputStream(Resources.open("/maps/" + mapId + ".dat"));
        } else {
            byte[] data;
            if ((data = Lang.loadBytes("mapDynamicData_" + mapId)) != null) {
                is = new DataInputStream(new ByteArrayInputStream(data));
            }
        }
        this.load(is, game);
    }

    /**
     * Returns the stored version if there is one. Otherwise it returns the default when a bundled
     * file exists, or -1 when neither exists.
     */
    public static int getVersion(int mapId) {
        Integer ver;
        if ((ver = Lang.getInt("mapVersion_" + mapId)) == null) {
            if (hasMapFile(mapId)) {
                return defaultVersion(mapId);
            }
            return -1;
        } else {
            return ver;
        }
    }

    /**
     * Probes by reading a single byte; any exception, including a missing resource, means false.
     */
    private static boolean hasMapFile(int mapId) {
        try {
            DataInputStream in = new DataInputStream(Resources.open("/maps/" + mapId + ".dat"));
            in.readByte();
            in.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static void setVersion(int mapId, int ver) {
        String key;
        // Removes the key before writing it, so the new value replaces any old one.
        Lang.remove(key = "mapVersion_" + mapId);
        Lang.setInt(key, ver);
    }

    public static void saveDynamicData(byte[] data, int mapId) {
        try {
            // The image keys to drop can only be found by reading the old data, so it is cleared
            // before being overwritten. All failures are swallowed.
            clearDynamicData(mapId);
            Lang.remove("mapDynamicData_" + mapId);
            Lang.setBytes("mapDynamicData_" + mapId, data);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the same tile-table header as load: two counts summed, then a short id and a flag byte
     * for each entry. Entries with flag 1 drop an "ani11_" key and the others drop an "image10_"
     * key.
     */
    private static void clearDynamicData(int mapId) {
        try {
            byte[] data;
            if ((data = Lang.loadBytes("mapDynamicData_" + mapId)) != null) {
                DataInputStream is;
                int count = (is = new DataInputStream(new ByteArrayInputStream(data))).readByte() + is.readByte();
                for (int l = 0; l < count; ++l) {
                    short id = is.readShort();
                    if (is.readByte() == 1) {
                        Lang.remove("ani11_" + id);
                    } else {
                        Lang.remove("image10_" + id);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Any exception, such as a null stream, truncated data or a bad index, sends control to the
     * catch block. It zeroes the size, empties the props and stores the default version, so the
     * next construction reads the bundled file when one exists.
     */
    private void load(DataInputStream is, Game game) {
        try {
            byte imageCount = is.readByte();
            this.tileImages = new Image[imageCount];
            // The first imageCount entries are tile sheets; the remaining entries are only prop
            // types.
            int tileIdCount = imageCount + is.readByte();
            this.tileIds = new int[tileIdCount];
            this.tileFlags = new byte[tileIdCount];
            int l;
            for (l = 0; l < tileIdCount; ++l) {
                this.tileIds[l] = is.readShort();
                this.tileFlags[l] = is.readByte();
            }
            for (l = 0; l < imageCount; ++l) {
                this.tileImages[l] = loadTileImage("" + this.tileIds[l]);
            }
            this.widthTiles = is.readByte();
            this.heightTiles = is.readByte();
            // The sizes are signed bytes, so a 20x15 tile map measures 480x360 px.
            this.pixelWidth = this.widthTiles * TILE;
            this.pixelHeight = this.heightTiles * TILE;
            this.layerCount = is.readByte();
            this.tiles = new byte[layerCount][this.heightTiles][this.widthTiles];
            for (l = 0; l < layerCount; ++l) {
                for (int i = 0; i < this.heightTiles; ++i) {
                    is.read(this.tiles[l][i]);
                }
            }
            this.collision = new byte[this.heightTiles][this.widthTiles];
            for (l = 0; l < this.heightTiles; ++l) {
                is.read(this.collision[l]);
            }
            int objectCount = is.readInt();
            this.objX = new short[objectCount];
            this.objY = new short[objectCount];
            this.objType = new byte[objectCount];
            this.objAnimation = new byte[objectCount];
            this.objElevation = new byte[objectCount];
            // Sized by the tile table because objects name their type by table position.
            this.objectTypes = new Prop[tileIdCount];
            for (l = 0; l < objectCount; ++l) {
                byte typeIndex = is.readByte();
                this.objType[l] = typeIndex;
                boolean isNew = false;
                if (this.objectTypes[typeIndex] == null) {
                    this.objectTypes[typeIndex] = new Prop(this.tileIds[typeIndex], this.tileFlags[typeIndex]);
                    isNew = true;
                }
                Prop prop = this.objectTypes[typeIndex];
                this.objX[l] = is.readShort();
                this.objY[l] = is.readShort();
                this.objElevation[l] = is.readByte();
                SpriteData def;
                // Each object of a flag-1 type carries four bound bytes and an animation byte.
                // Only the first object of the type uses the bounds; later objects read the same
                // five bytes and keep the last one as their animation.
                if (this.tileFlags[typeIndex] == 1) {
                    if (isNew) {
                        // Java evaluates arguments left to right, so the four reads follow the
                        // stream order.
                        prop.setBounds(new Box(is.readByte(), is.readByte(), is.readByte(), is.readByte()));
                        prop.animationIndex = is.readByte();
                        this.objAnimation[l] = prop.animationIndex;
                        if ((def = loadObjectDefs("" + prop.id)) != null) {
                            prop.animations = new AnimationPlayer[def.animations.length];
                            for (int k = 0; k < def.animations.length; ++k) {
                                prop.animations[k] = new AnimationPlayer(def.animations[k]);
                            }
                        }
                    } else {
                        for (int b = 0; b < 5; ++b) {
                            this.objAnimation[l] = is.readByte();
                        }
                    }
                } else if (isNew && prop.image == null) {
                    // A static prop gets a fixed 127 px box around its origin and a single image,
                    // set once per type.
                    prop.setBounds(new Box(-64, -64, 127, 127));
                    prop.image = loadTileImage("" + prop.id);
                }
            }
            int entityCount = is.readInt();
            this.entities = new MapEntity[entityCount];
            l = 0;
            for (int n = 0; n < entityCount; ++n) {
                // Each entity parses itself from the same stream, so its layout must stay in step
                // with this reader.
                this.entities[l++] = MapEntity.load(game, is);
            }
            byte markerCount = is.readByte();
            this.markers = new Slot[markerCount];
            for (int m = 0; m < markerCount; ++m) {
                // As with Box above, the arguments are read in stream order: a byte, then two
                // shorts.
                this.markers[m] = new Slot(is.readByte(), is.readShort(), is.readShort());
            }
            is.close();
        } catch (Exception ex) {
            this.widthTiles = this.heightTiles = this.layerCount = 0;
            this.objX = new short[0];
            setVersion(this.mapId, defaultVersion(this.mapId));
            try {
                is.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Points outside the map are blocked. Example: (37, 50) falls in tile (1, 2); inside the tile
     * x 13 gives half-column 1 and y 2 gives half-row 0, so a partial value v is decided by
     * tileShapes[v-1][0][1].
     */
    public final boolean isWalkable(int worldX, int worldY) {
        int tileX = worldX / TILE;
        int tileY = worldY / TILE;
        if (tileX >= 0 && tileY >= 0 && tileX < this.widthTiles && tileY < this.heightTiles) {
            byte collisionType;
            if ((collisionType = this.collision[tileY][tileX]) == 0) {
                return true;
            } else if (collisionType == FULL_TILE_COVERAGE) {
                return false;
            } else if (tileShapes[collisionType - 1][worldY % TILE / HALF_TILE_SIZE][worldX % TILE / HALF_TILE_SIZE] == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Clears the screen to white, draws only the tiles in view plus a margin for partial tiles,
     * then draws the props whose box overlaps the camera. translate lets tiles and props use world
     * coordinates and is undone at the end, so callers stay in screen coordinates.
     */
    public final void drawMap(int cameraX, int cameraY, boolean drawProps) {
        BaseCanvas.g.setColor(16777215);
        BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
        int startX = cameraX / TILE;
        int startY = cameraY / TILE;
        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }
        // Example: a 240x320 screen with the camera at (100, 50) draws columns 4 to 15 and rows 2
        // to 16, clamped to the map size.
        int endY = startY + BaseCanvas.h / TILE + 2;
        int endX = startX + BaseCanvas.w / TILE + 2;
        if (endY > this.heightTiles) {
            endY = this.heightTiles;
        }
        if (endX > this.widthTiles) {
            endX = this.widthTiles;
        }
        BaseCanvas.g.translate(-cameraX, -cameraY);
        for (int l = 0; l < this.layerCount; ++l) {
            for (int i = startY; i < endY; ++i) {
                for (int k = startX; k < endX; ++k) {
                    // high nibble selects the tile sheet, low nibble the 1-based column in it
                    if (this.tileImages[this.tiles[l][i][k] >> 4] != null) {
                        BaseCanvas.g.drawRegion(this.tileImages[this.tiles[l][i][k] >> 4], ((this.tiles[l][i][k] & 0xf) - 1) * TILE, 0, TILE, TILE, 0, k * TILE, i * TILE, 0);
                    } else {
                        // A missing sheet is loaded here and its tile is skipped for this frame.
                        // loadTileImage returns null on failure, so the load is retried each
                        // frame.
                        this.tileImages[this.tiles[l][i][k] >> 4] = loadTileImage("" + this.tileIds[this.tiles[l][i][k] >> 4]);
                    }
                }
            }
        }
        if (drawProps) {
            this.viewport.x = cameraX;
            this.viewport.y = cameraY;
            for (int l = 0; l < this.objX.length; ++l) {
                Prop prop;
                Box bounds = (prop = this.objectTypes[this.objType[l]]).getBounds();
                bounds.x += this.objX[l];
                // Elevation lifts the prop: it is subtracted from y for both culling and drawing.
                bounds.y += this.objY[l] - this.objElevation[l];
                if (this.viewport.collidesWith(bounds)) {
                    // Objects of one type share a Prop, so its animation index must be set for
                    // each object before drawing it.
                    prop.animationIndex = this.objAnimation[l];
                    prop.drawFrame(this.objX[l], this.objY[l] - this.objElevation[l]);
                }
            }
        }
        BaseCanvas.g.translate(cameraX, cameraY);
    }

    /**
     * Version that the bundled file carries, compared with the stored version to decide whether
     * stored data is needed. Unlisted ids give 1.
     */
    private static int defaultVersion(int mapId) {
        switch (mapId) {
            case 1:
            case 6:
            case 7:
            case 10:
                return 3;
            case 8:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Tile sheets and static prop images come from /newMapData/<id>.png; an IOException gives
     * null.
     */
    private static Image loadTileImage(String id) {
        try {
            return Image.createImage("/newMapData/" + id + ".png");
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Reads animation data from <name>_b and points every animation at the single <name>_a.png
     * sheet. Any failure returns null, and the prop is then left without animations.
     */
    private static SpriteData loadObjectDefs(String name) {
        try {
            Image image = Image.createImage("/newMapData/" + name + "_a.png");
            DataInputStream in = new DataInputStream(Resources.open("/newMapData/" + name + "_b"));
            SpriteData defs;
            (defs = new SpriteData()).load(in);
            for (int i = 0; i < defs.animations.length; ++i) {
                defs.animations[i].image = image;
            }
            return defs;
        } catch (Exception ignored) {
            return null;
        }
    }
}
