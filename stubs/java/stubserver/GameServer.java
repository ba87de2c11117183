package stubserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's server. The real server is outside this project and is not rebuilt here; this
 * small program only speaks the client's wire format (see gaps/protocol.md) so the client can be run.
 *
 * Start: java -cp target/classes stubserver.GameServer [gamePort=19128] [httpPort=8081]
 * Both ports are bound to the loopback address only.
 *
 * Game port: the client sends 9 raw bytes (0x09 + its clock as a long), which is the XTEA key; then frames
 * [int size][byte flag][data]. Client frames are encrypted (flag 1) and are decrypted here; replies go out
 * as plain frames (flag 0). The server sends -36 [1] after the handshake, then serves these messages:
 *   1 login [UTF nick][UTF pass]        2/x account commands (0 start .. 8 sendRequest)
 *   27 route, 9 map chat, 122/0 NPC interaction, 122/5 talk-menu pick, 122/3, 122/7, 122/9 picks.
 *   121/x letters and friends, 81/91/18 guild invitations, inbox notices 20: see Social.
 *   81/10, 81/66, 81/91/21 chat panel lines, the maps' hotspots and portals, 122/11 gift box: see World.
 * Unknown messages are logged and ignored.
 *
 * Accounts (kept in memory only, lost when the server stops): the first login with a new nick creates the
 * account with that password; a later login with another password is refused with 71 [0][text] (the error reply), and so is a
 * second login of a nick that is already online. 2/1 submit(-1, a, b) changes the password (a = old, b = new);
 * 2/1 submit(character, name, _) from the character form gives the hero that type and name, sent in 31 at each 2/0.
 * After the login (3, 64, 31) the client shows its title menu; 2/0 start enters the map (23, 29, 34), at the
 * place of the last 2/2 save if there is one. 2/3 logout closes the connection.
 * The login also sends 42/13, the map-id remap table: each map id to itself (every map has its own map file).
 *
 * HTTP port: GET /servers gives "name|host|port" lines, GET /intro the intro text (always with
 * Content-Length).
 *
 * Console: "say <type> <field>..." sends one raw message to every logged-in client. A field is b<n> (byte),
 * h<n> (short), i<n> (int), l<n> (long), z<0|1> (boolean) or "text" (UTF). Example: say 45 b1 "Xin chao".
 * "who" lists the players, "kick <nick>" drops a player's connection (a lost connection for the client).
 */
public class GameServer {

	static final int MAP_VERSION = 2;
	static final int ZONES = 3;
	static final int ZONE_SIZE = 50;

	static String host;
	static int gamePort = 19128;
	static int httpPort = 8081;
	static final Vector<Client> clients = new Vector<Client>();
	static final Hashtable<String, Account> accounts = new Hashtable<String, Account>();
	static final Hashtable<Integer, MapInfo> maps = new Hashtable<Integer, MapInfo>();
	static int nextId = 1;

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			gamePort = Integer.parseInt(args[0]);
		}
		if (args.length > 1) {
			httpPort = Integer.parseInt(args[1]);
		}
		start(gamePort, httpPort);
		console();
	}

	/** Binds both ports on the loopback address and serves them on their own threads. */
	public static void start(int gamePortNumber, int httpPortNumber) throws IOException {
		gamePort = gamePortNumber;
		httpPort = httpPortNumber;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		host = loopback.getHostAddress();
		buildWorld();
		final ServerSocket game = new ServerSocket(gamePort, 50, loopback);
		final ServerSocket http = new ServerSocket(httpPort, 50, loopback);
		new Thread(() -> accept(game, false)).start();
		new Thread(() -> accept(http, true)).start();
		log("game server on " + host + ":" + gamePort + ", http on " + host + ":" + httpPort);
	}

	static void log(String s) {
		System.out.println(s);
	}

	// ---------------------------------------------------------------- world

	/** A map: a tile grid generated in code (map format of gaps/world.md §7.1), a link to another map, NPCs. */
	static class MapInfo {
		int id, w, h, sheet, spawnX, spawnY, linkTo;
		String name;
		Npc[] npcs;

		MapInfo(int id, String name, int w, int h, int sheet, int linkTo, Npc[] npcs) {
			this.id = id; this.name = name; this.w = w; this.h = h; this.sheet = sheet; this.linkTo = linkTo;
			this.npcs = npcs;
			this.spawnX = (w / 2) * 24 + 12;
			this.spawnY = (h / 2) * 24 + 12;
		}

		/** Border walls, a path row through the middle, one small solid block; one marker at the spawn. */
		byte[] data() throws IOException {
			Msg m = new Msg(0);
			m.b(1).b(0);
			m.h(sheet).b(0);
			m.b(w).b(h).b(1);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					m.b(solid(x, y) ? 0x03 : (y == h / 2 ? 0x02 : 0x01));
				}
			}
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					m.b(solid(x, y) ? 15 : 0);
				}
			}
			m.i(0);
			World.hotspots(this, m);
			m.b(1).b(0).h(spawnX).h(spawnY);
			return m.body();
		}

		boolean solid(int x, int y) {
			return x == 0 || y == 0 || x == w - 1 || y == h - 1 || ((x == 3 || x == 4) && (y == 2 || y == 3));
		}
	}

	/** An NPC: negative id, patrol path (x,y pairs, one pair = standing still), speech lines, talk-menu choices. */
	static class Npc {
		int id;
		String name;
		int[] path, choices;
		String[] speech;

		Npc(int id, String name, int[] path, String[] speech, int[] choices) {
			this.id = id; this.name = name; this.path = path; this.speech = speech; this.choices = choices;
		}
	}

	// talk-menu choices an NPC can offer (the ids sent in 122/5 and read back from a 122/5 pick)
	static final int TALK = 1, GUIDE = 2, ZONES_LIST = 3, TRAVEL = 4, SHOP = 5, STATS = 6, OPTIONS = 7, GIFT = 8;
	static final String[] CHOICE_LABELS = {"", "Nói chuyện", "Hướng dẫn", "Đổi khu vực", "Đi đến ", "Cửa hàng",
			"Chỉ số", "Lựa chọn", "Nhận quà"};
	static final int SHOP_MENU = 500, SERVER_MENU = 501, STATS_MENU = 600, OPTIONS_MENU = 700;
	static final String[] MENU_ITEMS = {"Nhiệm vụ", "Bạn bè", "Xếp hạng", Items.ITEMS_LABEL, TopUp.SMS_LABEL, TopUp.BUY_LABEL,
			Social.LABELS[0], Social.LABELS[1], Social.LABELS[2], Social.LABELS[3]};
	static final String[] SHOP_ITEMS = {"Bình máu", "Bình phép", "Kiếm gỗ"};
	static final String[] STAT_NAMES = {"Sức mạnh", "Nhanh nhẹn", "Trí tuệ"};
	static final String[] OPTION_LABELS = {"Nhận quà hằng ngày", "Xem bảng xếp hạng", "Để sau"};

	static void buildWorld() {
		addMap(new MapInfo(20, "Làng", 20, 14, 1, 21, new Npc[] {
			new Npc(-1, "Trưởng làng", new int[] {7 * 24, 5 * 24}, new String[] {"Chào mừng đến làng!",
					"Hãy nói chuyện với ta."}, new int[] {TALK, GUIDE, ZONES_LIST, TRAVEL, GIFT}),
			new Npc(-2, "Thương nhân", new int[] {12 * 24, 9 * 24, 16 * 24, 9 * 24}, new String[] {"Hàng tốt đây!"},
					new int[] {SHOP, STATS, OPTIONS}),
			new Npc(-4, "Quản trò", new int[] {13 * 24, 5 * 24 + 12}, new String[] {"Pet của bạn có muốn đấu không?"},
					ModuleServer.CHOICES)}));
		addMap(new MapInfo(21, "Rừng", 30, 12, 2, 20, new Npc[] {
			new Npc(-3, "Người gác rừng", new int[] {8 * 24, 3 * 24, 20 * 24, 3 * 24}, new String[] {"Rừng sâu nguy hiểm."},
					new int[] {TALK, ZONES_LIST, TRAVEL})}));
	}

	static void addMap(MapInfo map) {
		maps.put(map.id, map);
	}

	static MapInfo map(int id) {
		return maps.get(id);
	}

	/** A player account; position and stats are kept here while the server runs. */
	static class Account {
		String nick, password;
		/** The hero's name and character type (31), as the character form last set them. */
		String name;
		int type;
		int id, mapId = 20, zone = 1, x = -1, y = -1;
		int[] stats = {5, 5, 5};
		Hashtable<Integer, Boolean> options = new Hashtable<Integer, Boolean>();
		/** {mapId, zone, x, y} of the last save (2/2), or null. */
		int[] saved;
		Client online;
	}

	// ---------------------------------------------------------------- messages

	/** An outgoing (or console-built) message: [type][body]. */
	static class Msg {
		final int type;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(buf);

		Msg(int type) {
			this.type = type;
		}

		Msg b(int v) throws IOException { out.writeByte(v); return this; }
		Msg h(int v) throws IOException { out.writeShort(v); return this; }
		Msg i(int v) throws IOException { out.writeInt(v); return this; }
		Msg l(long v) throws IOException { out.writeLong(v); return this; }
		Msg z(boolean v) throws IOException { out.writeBoolean(v); return this; }
		Msg u(String v) throws IOException { out.writeUTF(v); return this; }
		Msg raw(byte[] v) throws IOException { out.write(v); return this; }

		byte[] body() {
			return buf.toByteArray();
		}
	}

	// ---------------------------------------------------------------- the client's cipher, server side

	/** The client's XTEA variant (XteaCipher): key = the handshake long twice, read as 4 little-endian ints. */
	static int[] key(long ts) {
		byte[] b = new byte[16];
		for (int i = 0; i < 8; i++) {
			b[i] = b[i + 8] = (byte) (ts >>> (56 - 8 * i));
		}
		int[] k = new int[4];
		for (int j = 0; j < 4; j++) {
			k[j] = (b[4 * j] & 255) | (b[4 * j + 1] & 255) << 8 | (b[4 * j + 2] & 255) << 16 | (b[4 * j + 3] & 255) << 24;
		}
		return k;
	}

	/** Opens an encrypted frame body: [int plainLen][cipher words]; null when malformed. */
	static byte[] decrypt(int[] k, byte[] data) {
		if (data.length % 4 != 0 || (data.length / 4) % 2 != 1) {
			return null;
		}
		int[] w = new int[data.length / 4];
		for (int i = 0; i < w.length; i++) {
			w[i] = (data[4 * i] & 255) << 24 | (data[4 * i + 1] & 255) << 16 | (data[4 * i + 2] & 255) << 8 | (data[4 * i + 3] & 255);
		}
		for (int i = 1; i < w.length; i += 2) {
			int v0 = w[i], v1 = w[i + 1], sum = 0xC6EF3720;
			for (int n = 0; n < 32; n++) {
				v1 -= ((v0 << 4) + k[2] ^ v0) + (sum ^ v0 >>> 5) + k[3];
				v0 -= ((v1 << 4) + k[0] ^ v1) + (sum ^ v1 >>> 5) + k[1];
				sum += 0x61C88647;
			}
			w[i] = v0;
			w[i + 1] = v1;
		}
		int len = w[0];
		if (len <= 0 || len > 4 * (w.length - 1)) {
			return null;
		}
		byte[] plain = new byte[len];
		for (int i = 0; i < len; i++) {
			plain[i] = (byte) (w[1 + i / 4] >> (24 - 8 * (i % 4)));
		}
		return plain;
	}

	// ---------------------------------------------------------------- game connections

	/** Accepts connections on one of the two ports, one thread each. */
	static void accept(ServerSocket server, boolean http) {
		while (true) {
			try {
				final Socket s = server.accept();
				if (http) {
					new Thread(() -> serveHttp(s)).start();
				} else {
					Client c = new Client(s);
					clients.addElement(c);
					new Thread(c).start();
				}
			} catch (IOException e) {
				log("accept: " + e);
			}
		}
	}

	/** Everyone logged in on the same map and zone as c, except c. */
	static Vector<Client> room(Client c) {
		Vector<Client> v = new Vector<Client>();
		synchronized (clients) {
			for (int i = 0; i < clients.size(); i++) {
				Client o = clients.elementAt(i);
				if (o != c && o.acc != null && o.inMap && c.inMap && o.acc.mapId == c.acc.mapId && o.acc.zone == c.acc.zone) {
					v.addElement(o);
				}
			}
		}
		return v;
	}

	static void sendAll(Vector<Client> to, Msg m) {
		for (int i = 0; i < to.size(); i++) {
			to.elementAt(i).send(m);
		}
	}

	static class Client implements Runnable {
		final Socket socket;
		DataInputStream in;
		DataOutputStream out;
		int[] key;
		Account acc;
		boolean inMap;
		byte dir = 1;

		Client(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				byte[] hs = new byte[9];
				in.readFully(hs);
				long ts = 0;
				for (int i = 1; i < 9; i++) {
					ts = ts << 8 | (hs[i] & 255);
				}
				key = key(ts);
				send(new Msg(-36).b(1));
				while (true) {
					int size = in.readInt();
					int flag = in.read();
					byte[] data = new byte[size - 1];
					in.readFully(data);
					byte[] plain = flag == 1 ? decrypt(key, data) : data;
					if (plain == null || plain.length == 0) {
						log("bad frame from " + name());
						continue;
					}
					DataInputStream r = new DataInputStream(new java.io.ByteArrayInputStream(plain, 1, plain.length - 1));
					try {
						handle(plain[0], r);
					} catch (Exception e) {
						log("bad message " + plain[0] + " from " + name() + ": " + e);
					}
				}
			} catch (Exception e) {
				// connection closed
			}
			synchronized (clients) {
				logout();
				clients.removeElement(this);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
			log("disconnected " + name());
		}

		String name() {
			return acc == null ? socket.getRemoteSocketAddress().toString() : acc.nick;
		}

		/** Writes a plain frame: [int 1+len][byte 0][type][body]. */
		void send(Msg m) {
			byte[] body = m.body();
			try {
				synchronized (this) {
					out.writeInt(2 + body.length);
					out.writeByte(0);
					out.writeByte(m.type);
					out.write(body);
					out.flush();
				}
			} catch (IOException e) {
				log("send to " + name() + ": " + e);
			}
		}

		void toast(String text) throws IOException {
			send(new Msg(45).b(1).u(text));
		}

		void handle(int type, DataInputStream r) throws IOException {
			if (type == 1) {
				login(r.readUTF(), r.readUTF());
				return;
			}
			if (acc == null) {
				log("ignored " + type + " before login");
				return;
			}
			synchronized (clients) {
				switch (type) {
					case 2:
						account(r.readByte(), r);
						break;
					case 27: {
						int routeId = r.readInt();
						r.readInt();
						dir = r.readByte();
						int n = r.readInt();
						int[] xy = new int[n];
						for (int i = 0; i < n; i++) {
							xy[i] = r.readInt();
						}
						if (n >= 2) {
							acc.x = xy[n - 2];
							acc.y = xy[n - 1];
						}
						Msg m = new Msg(27).i(acc.id).b(dir).i(routeId).i(n);
						for (int i = 0; i < n; i++) {
							m.i(xy[i]);
						}
						sendAll(room(this), m);
						break;
					}
					case 9:
						sendAll(room(this), new Msg(9).i(acc.id).u(r.readUTF()));
						break;
					case 121:
						Social.handle(this, r.readByte(), r);
						break;
					case 122:
						npc(r.readByte(), r);
						break;
					case 81: {
						int sub = r.readByte();
						if (!Social.handle81(this, sub, r) && !World.chat(this, sub, r) && !ModuleServer.handle(this, sub, r) && !Items.handle(this, sub, r)) {
							log("unhandled 81/" + sub + " from " + acc.nick);
						}
						break;
					}
					default:
						log("unhandled message " + type + " from " + acc.nick + " (" + r.available() + " bytes)");
				}
			}
		}

		// ------------------------------------------------------------ login and account

		void login(String nick, String pass) throws IOException {
			synchronized (clients) {
				Account a = accounts.get(nick);
				if (a == null) {
					a = new Account();
					a.nick = nick;
					a.password = pass;
					a.id = nextId++;
					a.name = nick;
					a.type = a.id % 2;
					accounts.put(nick, a);
				} else if (!a.password.equals(pass)) {
					send(new Msg(71).b(0).u("Sai mật khẩu cho tài khoản " + nick + "."));
					return;
				} else if (a.online != null) {
					send(new Msg(71).b(0).u("Tài khoản " + nick + " đang đăng nhập."));
					return;
				}
				logout();
				acc = a;
				a.online = this;
				log("login " + nick + " (id " + a.id + ")");
				send(new Msg(3).i(a.id).u(nick).u(nick));
				Msg contacts = new Msg(64);
				Vector<Account> others = new Vector<Account>(accounts.values());
				others.removeElement(a);
				contacts.i(others.size());
				for (int i = 0; i < others.size(); i++) {
					Account o = others.elementAt(i);
					contacts.u(o.nick).u(o.online != null ? "Đang chơi" : "Vắng mặt").i(o.id).i(0).i(0);
				}
				for (int i = 0; i < others.size(); i++) {
					contacts.z(others.elementAt(i).online != null).z(false);
				}
				send(contacts);
				hero();
				Msg remap = new Msg(42).b(13).i(maps.size());
				for (Integer id : maps.keySet()) {
					remap.i(id).i(id);
				}
				send(remap);
				Social.login(this);
				MapInfo m = map(a.mapId);
				if (a.x < 0) {
					a.x = m.spawnX;
					a.y = m.spawnY;
				}
				// the client shows its title menu now; its "start" (2/0) enters the map
			}
		}

		/** 31: the own character, with the name and type the character form gave it. */
		void hero() throws IOException {
			send(new Msg(31).i(acc.id).u(acc.name).i(acc.type).b(0).i(acc.id));
		}

		void logout() {
			if (acc != null) {
				leaveMap();
				acc.online = null;
				log("logout " + acc.nick);
				acc = null;
			}
		}

		void account(int sub, DataInputStream r) throws IOException {
			switch (sub) {
				case 0: { // start [byte mode]: enter the world at the last save, if any; mode 1 = tutorial
					int mode = r.readByte();
					int[] at = acc.saved != null ? acc.saved : new int[]{acc.mapId, acc.zone, acc.x, acc.y};
					hero();
					enterMap(at[0], at[1], at[2], at[3], true);
					if (mode == 1) {
						guide(1);
					}
					break;
				}
				case 1: { // submit [byte -1][old password][new password], or from the character form [byte 0|1][name][unused]
					int character = r.readByte();
					String a = r.readUTF(), b = r.readUTF();
					if (character >= 0) {
						if (a.length() == 0) {
							send(new Msg(4).u("Tên nhân vật không được để trống."));
						} else {
							acc.name = a;
							acc.type = character;
							toast("Nhân vật: " + a + ".");
						}
					} else if (!a.equals(acc.password)) {
						send(new Msg(4).u("Mật khẩu cũ không đúng."));
					} else if (b.length() == 0) {
						send(new Msg(4).u("Mật khẩu mới không được để trống."));
					} else {
						acc.password = b;
						toast("Đã đổi mật khẩu.");
					}
					break;
				}
				case 2: // save: the place where "start" (continue, restart) enters the map
					acc.saved = new int[]{acc.mapId, acc.zone, acc.x, acc.y};
					toast("Đã lưu tại " + map(acc.mapId).name + " (" + acc.x + ", " + acc.y + ").");
					break;
				case 3: // logout: the session ends and the connection is closed
					logout();
					socket.close();
					break;
				case 4: { // showMenu: the server's menu as an item list (122/6)
					Msg m = new Msg(122).b(6).i(SERVER_MENU).u("Menu").i(MENU_ITEMS.length);
					for (int i = 0; i < MENU_ITEMS.length; i++) {
						m.i(i + 1).u("").u(MENU_ITEMS[i]).u("").b(1);
					}
					send(m);
					break;
				}
				case 5: { // setOption [int key][boolean v]
					int k = r.readInt();
					boolean v = r.readBoolean();
					if (Social.answer(this, k, v)) {
						break;
					}
					acc.options.put(k, v);
					toast("Tùy chọn " + k + ": " + (v ? "bật" : "tắt"));
					break;
				}
				case 6: { // navigateTo [int routeId]: the portal of a map leads to its linked map
					MapInfo from = map(r.readInt());
					if (from == null) {
						send(new Msg(4).u("Không có đường đi."));
						break;
					}
					travel(from.linkTo);
					break;
				}
				case 7: { // openPanel [int routeId][int x][int y]: the zone list of that map
					zoneList(r.readInt());
					break;
				}
				case 8: { // sendRequest [int n][n ints]: {mapId, zone, .., mapVersion} → change map/zone
					int n = r.readInt();
					int[] v = new int[n];
					for (int i = 0; i < n; i++) {
						v[i] = r.readInt();
					}
					MapInfo to = n >= 2 ? map(v[0]) : null;
					if (to == null || v[1] < 1 || v[1] > ZONES) {
						send(new Msg(21).b(2).u("Khu vực không tồn tại."));
						break;
					}
					// 21 done; when the client's map version is old, the map data follows in it ([12][0][UTF][int] + as in 23)
					Msg done = new Msg(21).b(0).i(to.id).i(v[1]);
					if (n < 4 || v[3] != MAP_VERSION) {
						byte[] data = to.data();
						done.b(12).b(0).u("").i(0).b(0).i(to.id).i(MAP_VERSION).i(data.length).raw(data);
					}
					send(done);
					boolean same = to.id == acc.mapId;
					enterMap(to.id, v[1], same ? acc.x : to.spawnX, same ? acc.y : to.spawnY, false);
					break;
				}
				default:
					log("unhandled 2/" + sub + " from " + acc.nick);
			}
		}

		// ------------------------------------------------------------ maps

		void leaveMap() {
			if (inMap) {
				try {
					sendAll(room(this), new Msg(30).i(acc.id).b(0).i(0));
				} catch (IOException e) {
				}
				inMap = false;
			}
		}

		/** 23 (map data, when asked), 29 (enter, with the others in the room), 34 (NPCs); 24 to the others. */
		void enterMap(int mapId, int zone, int x, int y, boolean withData) throws IOException {
			leaveMap();
			MapInfo m = map(mapId);
			acc.mapId = mapId;
			acc.zone = zone;
			acc.x = x;
			acc.y = y;
			if (withData) {
				byte[] data = m.data();
				send(new Msg(23).b(0).i(m.id).i(MAP_VERSION).i(data.length).raw(data));
			}
			inMap = true;
			Vector<Client> others = room(this);
			Msg enter = new Msg(29).i(m.id).i(zone).b(-1).i(x).i(y);
			for (int i = 0; i < others.size(); i++) {
				Account o = others.elementAt(i).acc;
				enter.i(o.id).u(o.nick).b(o.type).b(0).b(8).b(0).i(o.x).i(o.y);
			}
			send(enter);
			Msg npcs = new Msg(34);
			for (int i = 0; i < m.npcs.length; i++) {
				Npc n = m.npcs[i];
				npcs.b(0).i(-8).i(-5).i(16).i(5).i(n.id).u("").i(n.path.length);
				for (int j = 0; j < n.path.length; j++) {
					npcs.i(n.path[j]);
				}
				npcs.i(4000).i(n.speech.length); // a speech line every 4 s
				for (int j = 0; j < n.speech.length; j++) {
					npcs.u(n.speech[j]);
				}
				npcs.u(n.name).b(0);
			}
			send(npcs);
			sendAll(others, new Msg(24).i(acc.id).u(acc.nick).b(acc.type).b(0).b(8).b(0).b(-1).i(x).i(y));
		}

		/** 21 (request done), then into zone 1 of that map at its spawn point. */
		void travel(int mapId) throws IOException {
			MapInfo to = map(mapId);
			send(new Msg(21).b(0).i(to.id).i(1));
			enterMap(to.id, 1, to.spawnX, to.spawnY, true);
		}

		/** 7: per zone [id][players][false][the zone's number, which the list shows]. */
		void zoneList(int mapId) throws IOException {
			Msg m = new Msg(7);
			for (int z = 1; z <= ZONES; z++) {
				int count = 0;
				for (int i = 0; i < clients.size(); i++) {
					Client c = clients.elementAt(i);
					if (c.acc != null && c.inMap && c.acc.mapId == mapId && c.acc.zone == z) {
						count++;
					}
				}
				m.i(z).i(count).z(false).i(z);
			}
			send(m);
		}

		// ------------------------------------------------------------ NPCs (122/x)

		Npc findNpc(int id) {
			Npc[] npcs = map(acc.mapId).npcs;
			for (int i = 0; i < npcs.length; i++) {
				if (npcs[i].id == id) {
					return npcs[i];
				}
			}
			return null;
		}

		void npc(int sub, DataInputStream r) throws IOException {
			switch (sub) {
				case 0: { // walk-up interaction [npcId] → the talk menu 122/5
					Npc n = findNpc(r.readInt());
					if (n == null) {
						break;
					}
					Msg m = new Msg(122).b(5).i(n.id).i(n.choices.length);
					for (int i = 0; i < n.choices.length; i++) {
						int c = n.choices[i];
						m.i(c).u(c == TRAVEL ? CHOICE_LABELS[c] + map(map(acc.mapId).linkTo).name : c >= ModuleServer.FIRST ? ModuleServer.label(c) : CHOICE_LABELS[c]);
					}
					send(m);
					break;
				}
				case 5: { // talk-menu pick [npcId][choiceId]
					Npc n = findNpc(r.readInt());
					if (n != null) {
						choice(n, r.readInt());
					}
					break;
				}
				case 3: { // attribute-menu pick [objectId][value]: raises that stat by one
					r.readInt();
					int v = r.readInt();
					if (v >= 0 && v < acc.stats.length) {
						acc.stats[v]++;
						toast(STAT_NAMES[v] + " tăng lên " + acc.stats[v] + ".");
					}
					break;
				}
				case 7: { // option-list pick [id][index]
					r.readInt();
					int v = r.readInt();
					toast(v >= 0 && v < OPTION_LABELS.length ? "Bạn chọn: " + OPTION_LABELS[v] : "Lựa chọn " + v);
					break;
				}
				case 11: // the gift box's OK [id]
					World.giftTaken(this, r.readInt());
					break;
				case 9: { // item-list pick [menuId][1][itemId] or pay choice [menuId][2][itemId][value]
					int menuId = r.readInt();
					int kind = r.readByte();
					int item = r.readInt();
					if (Social.pick(this, menuId, item) || Items.pick(this, menuId, kind, item, r) || TopUp.pick(this, menuId, item)) {
						break;
					}
					String what = menuId == SHOP_MENU && item >= 1 && item <= SHOP_ITEMS.length ? SHOP_ITEMS[item - 1] : "mục " + item;
					toast(kind == 2 ? "Thanh toán " + what + " (" + r.readInt() + ")" : "Đã chọn " + what + ".");
					break;
				}
				default:
					log("unhandled 122/" + sub + " from " + acc.nick);
			}
		}

		void choice(Npc n, int c) throws IOException {
			switch (c) {
				case TALK: { // 122/2: the NPC's options, each a page of text
					Msg m = new Msg(122).b(2).i(n.id).i(2);
					m.i(1).u("Về " + map(acc.mapId).name).i(2).u(map(acc.mapId).name + " là nơi yên bình.").u("Có " + ZONES + " khu vực.").u("");
					m.i(2).u("Về " + n.name).i(1).u("Ta là " + n.name + ".").u("");
					send(m);
					break;
				}
				case GUIDE:
					guide(2);
					break;
				case ZONES_LIST:
					zoneList(acc.mapId);
					break;
				case TRAVEL:
					travel(map(acc.mapId).linkTo);
					break;
				case SHOP: // 122/8: the goods with their details and pay choice (Items)
					Items.shop(this, n.name);
					break;
				case STATS: { // 122/3 attribute menu
					Msg m = new Msg(122).b(3).i(STATS_MENU).i(1).u("Chỉ số").u("").i(STAT_NAMES.length);
					for (int i = 0; i < STAT_NAMES.length; i++) {
						m.i(i).u(STAT_NAMES[i] + ": " + acc.stats[i]).b(1);
					}
					send(m);
					break;
				}
				case OPTIONS: { // 122/7: the client fills the list from last to first, so send it reversed
					Msg m = new Msg(122).b(7).i(OPTIONS_MENU).u(n.name).i(OPTION_LABELS.length);
					for (int i = OPTION_LABELS.length - 1; i >= 0; i--) {
						m.u(OPTION_LABELS[i]).b(1);
					}
					send(m);
					break;
				}
				case GIFT:
					World.gift(this);
					break;
				default:
					if (!ModuleServer.choice(this, c)) {
						log("unknown choice " + c);
					}
			}
		}

		/** 122/1: a guide page. */
		void guide(int kind) throws IOException {
			String[] lines = {"Dùng phím mũi tên để đi lại.", "Đến gần NPC và bấm phím giữa để nói chuyện.",
					"Phím chat để nói với mọi người trên bản đồ."};
			Msg m = new Msg(122).b(1).i(kind).u("Hướng dẫn").i(lines.length);
			for (int i = 0; i < lines.length; i++) {
				m.u(lines[i]);
			}
			send(m.u("").i(0));
		}
	}

	// ---------------------------------------------------------------- HTTP

	static final String INTRO = "Chào mừng đến với MGO!\nĐây là máy chủ thử nghiệm chạy trên máy này.";

	static void serveHttp(Socket s) {
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			String line = r.readLine();
			String path = line == null ? "" : line.split(" ").length > 1 ? line.split(" ")[1] : "";
			while ((line = r.readLine()) != null && line.length() > 0) {
				// headers are not needed
			}
			int q = path.indexOf('?');
			if (q >= 0) {
				path = path.substring(0, q);
			}
			String status = "200 OK", text;
			if (path.equals("/servers")) {
				text = "MGO local|" + host + "|" + gamePort + "\n";
			} else if (path.equals("/intro")) {
				text = INTRO;
			} else {
				status = "404 Not Found";
				text = "not found";
			}
			byte[] body = text.getBytes("UTF-8");
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(body);
			out.flush();
			log("http " + path + " -> " + status);
		} catch (IOException e) {
			log("http: " + e);
		}
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	// ---------------------------------------------------------------- console

	static void console() throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			try {
				if (line.startsWith("say ")) {
					Msg m = parse(line.substring(4));
					Vector<Client> to = new Vector<Client>();
					synchronized (clients) {
						for (int i = 0; i < clients.size(); i++) {
							if ((clients.elementAt(i)).acc != null) {
								to.addElement(clients.elementAt(i));
							}
						}
					}
					sendAll(to, m);
					log("sent " + m.type + " (" + m.body().length + " bytes) to " + to.size() + " clients");
				} else if (line.startsWith("kick ")) {
					kick(line.substring(5).trim());
				} else if (line.equals("who")) {
					synchronized (clients) {
						for (int i = 0; i < clients.size(); i++) {
							Client c = clients.elementAt(i);
							log(c.name() + (c.acc != null ? " map " + c.acc.mapId + " zone " + c.acc.zone + " at " + c.acc.x + "," + c.acc.y : ""));
						}
					}
				} else if (line.length() > 0) {
					log("commands: say <type> <field>...  (b<n> h<n> i<n> l<n> z<0|1> \"text\"), who, kick <nick>");
				}
			} catch (Exception e) {
				log("bad command: " + e);
			}
		}
	}

	/** The yes/no option a player last answered with 2/5 (45/4, 45/6, 125/1), or null. */
	public static Boolean option(String nick, int key) {
		Account a = accounts.get(nick);
		return a == null ? null : a.options.get(key);
	}

	/** Sends one message [type][body] to a logged-in player, as the console's say does. */
	public static void send(String nick, int type, byte[] body) throws IOException {
		Account a = accounts.get(nick);
		if (a != null && a.online != null) {
			a.online.send(new Msg(type).raw(body));
		}
	}

	/** Sends one console-style message ("<type> <field>...", see the header) to a logged-in player. */
	public static void say(String nick, String line) throws IOException {
		Msg m = parse(line);
		send(nick, m.type, m.body());
	}

	/** Drops the connection of a logged-in player, as a network failure would. */
	public static void kick(String nick) throws IOException {
		Account a = accounts.get(nick);
		if (a != null && a.online != null) {
			a.online.socket.close();
		}
	}

	/** "<type> <field>..." → a message; see the header for the field forms. */
	static Msg parse(String s) throws IOException {
		Matcher t = Pattern.compile("\"([^\"]*)\"|(\\S)(\\S*)").matcher(s);
		t.find();
		Msg m = new Msg(Integer.parseInt(t.group()));
		while (t.find()) {
			String v = t.group(3);
			switch (t.group(1) != null ? 'u' : t.group(2).charAt(0)) {
				case 'u': m.u(t.group(1)); break;
				case 'b': m.b(Integer.parseInt(v)); break;
				case 'h': m.h(Integer.parseInt(v)); break;
				case 'i': m.i(Integer.parseInt(v)); break;
				case 'l': m.l(Long.parseLong(v)); break;
				case 'z': m.z(!v.equals("0")); break;
				default: throw new IOException("unknown field " + t.group());
			}
		}
		return m;
	}
}
