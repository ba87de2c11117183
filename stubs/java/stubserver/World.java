package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import stubserver.GameServer.Client;
import stubserver.GameServer.MapInfo;
import stubserver.GameServer.Msg;

/**
 * Part of the stand-in for the game's server (GameServer): the chat panel's lines, the hotspots of the maps and the
 * NPC gift box.
 *
 * Chat (client -> server, server -> client):
 *   81/10 [UTF text]             world chat   -> every player online, the sender too: 81/10 [UTF nick][UTF text]
 *   81/66 [UTF name][UTF text]   chat by name -> every player on the same map and zone, the sender too:
 *                                               81/66 [UTF name][UTF text]
 *   81/91/21 [int id][UTF text]  direct chat  -> that player and the sender: 81/66 [UTF nick][UTF text]
 * Hotspots, written in the map data after the objects (MapEntity's layout: short x, y, width, height, int command,
 * UTF name, byte flags): a portal at the end of the path row towards the linked map (command 1103, fires when walked
 * onto: 2/6 travels there) and a zone sign above the spawn point (1204, offered on the centre key: asks, then 2/7
 * gives the zone list).
 * Gift box: 122/11 [int id][UTF image][int 0][int height][int frames][int ms per frame]; its OK (122/11 [int id])
 * is answered with 4 [text].
 */
class World {

	static final int GIFT_BOX = 900;

	static boolean chat(Client c, int sub, DataInputStream r) throws IOException {
		if (sub == 10) {
			Msg m = new Msg(81).b(10).u(c.acc.nick).u(r.readUTF());
			Vector<Client> to = new Vector<Client>();
			for (int i = 0; i < GameServer.clients.size(); i++) {
				if (GameServer.clients.elementAt(i).acc != null) {
					to.addElement(GameServer.clients.elementAt(i));
				}
			}
			GameServer.sendAll(to, m);
			return true;
		}
		if (sub == 66) {
			Msg m = new Msg(81).b(66).u(r.readUTF()).u(r.readUTF());
			Vector<Client> to = GameServer.room(c);
			to.addElement(c);
			GameServer.sendAll(to, m);
			return true;
		}
		if (sub != 91) {
			return false;
		}
		r.mark(8);
		if (r.readByte() != 21) {
			r.reset();
			return false;
		}
		int id = r.readInt();
		Msg m = new Msg(81).b(66).u(c.acc.nick).u(r.readUTF());
		for (int i = 0; i < GameServer.clients.size(); i++) {
			Client o = GameServer.clients.elementAt(i);
			if (o.acc != null && o.acc.id == id) {
				o.send(m);
				if (o != c) {
					c.send(m);
				}
				return true;
			}
		}
		c.send(new Msg(4).u("Người chơi này không trực tuyến."));
		return true;
	}

	static void hotspots(MapInfo map, Msg m) throws IOException {
		int tile = 24;
		boolean right = map.linkTo > map.id;
		m.i(2);
		m.h((right ? map.w - 2 : 1) * tile).h(map.h / 2 * tile).h(tile).h(tile).i(1103)
				.u("» " + GameServer.map(map.linkTo).name).b(2);
		m.h(map.w / 2 * tile).h((map.h / 2 - 3) * tile).h(tile).h(tile).i(1204).u("Bảng kênh").b(1);
	}

	static void gift(Client c) throws IOException {
		ModuleServer.sendImages(c, new String[] {"pet_own"});
		c.send(new Msg(122).b(11).i(GIFT_BOX).u("pet_own").i(0).i(40).i(2).i(300));
	}

	static void giftTaken(Client c, int id) throws IOException {
		if (id == GIFT_BOX) {
			c.send(new Msg(4).u("Bạn nhận được một chú pet con."));
		}
	}
}
