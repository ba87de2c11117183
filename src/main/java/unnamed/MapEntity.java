package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import vn.me.core.BaseCanvas;

/**
 * A hotspot or portal placed on a map, read from the map data after the objects.
 * Layout (big-endian, as written by the server or the map file):
 *   short x, short y          world position (pixels) of the box's top-left corner
 *   short width, short height  the box the hero must touch
 *   int   commandId           id of the MenuEntry fired on Game.handle (1103 travel, 1204 ask first)
 *   UTF   name                shown over the box and in the choice popup
 *   byte  flags               bit 0 interactive (centre key offers it), bit 1 autoTrigger (fires when walked onto)
 */
public final class MapEntity extends Entity {

	public static MapEntity load(Game game, DataInputStream in) throws IOException {
		MapEntity entity = new MapEntity();
		entity.x = in.readShort();
		entity.y = in.readShort();
		entity.setBounds(new Box(0, 0, in.readShort(), in.readShort()));
		int commandId = in.readInt();
		entity.name = in.readUTF();
		byte flags = in.readByte();
		entity.interactive = GameUtil.isBitSet(flags, 0);
		entity.autoTrigger = GameUtil.isBitSet(flags, 1);
		entity.command = new MenuEntry(commandId, entity.name, game);
		entity.update(System.currentTimeMillis());
		return entity;
	}

	public final void paint(int cameraX, int cameraY) {
		if (this.visible && this.name != null) {
			FontManager.getFont().drawString(BaseCanvas.g, this.name, this.x + (this.bounds.size.width >> 1) - cameraX, this.y - cameraY, 17);
		}
	}
}
