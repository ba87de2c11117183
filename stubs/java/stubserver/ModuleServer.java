package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game server's pet-module screens (the client's Backdrop, header comment, has the formats):
 * the NPC "Quản trò" offers them in its talk menu (122/5 choices 20..25), and the answers are computed here from
 * the request and the account's state (kept in memory while the server runs).
 *   20 pet skills  → 81/91/25 (three skill slots); 81/91/25 opens the next locked slot (100 gold), 81/91/26 [int slot]
 *                    hires a skill into an empty slot or changes it for the next unused one.
 *   21 pet battle  → 81/91/2; each 81/91/9 plays one round (81/91/3 turn records) by the rule in round(); 81/91/14
 *                    gives up; the end is 81/91/4 [win]; 81/101/1 takes the reward (gold).
 *   22 pictures    → 81/65; each 81/65 asks for the next picture, the last one is sent with selected -1.
 *   23 exchange    → 81/100 form (gold for gems, with a price calculator); 81/100 [board][row][slot] buys.
 *   24 stall       → 81/85 (state 0 empty, 1 the item put up with its time left); 81/85 puts up the pet, 81/87 [id]
 *                    takes it back.
 *   25 check-in    → 81/89 (seven days, today's selected) and 44 (the event info list); 81/89 takes today's reward.
 * Images (pets, skill icons, picture tiles, gem) are drawn here and sent as message 96, category 3.
 */
class ModuleServer {

	static final int FIRST = 20;
	static final int[] CHOICES = {20, 21, 22, 23, 24, 25};
	static final String[] LABELS = {"Kĩ năng pet", "Đấu pet", "Xem tranh", "Đổi thưởng", "Gian hàng", "Báo danh"};

	static final int[] SKILLS = {101, 102, 103, 125};
	static final String[] SKILL_NAMES = {"Cắn", "Cầu lửa", "Băng giá", "Sấm sét"};
	static final int[] SKILL_POWER = {2, 3, 3, 4};
	static final int[] SKILL_MP = {5, 10, 10, 15};
	static final int OPEN_COST = 100, GEM_PRICE = 100, STALL_SECONDS = 2 * 3600, TURN_MS = 10000;
	static final String[] PICTURES = {"Bình minh", "Biển", "Đêm"};
	static final int[] CHECK_IN_GOLD = {50, 60, 70, 80, 90, 100, 200};

	/** What the module keeps per account. */
	static class State {
		int gold = 150, gems, fought, won, picture, stallId, checkIns;
		long stallStart, lastCheckInDay = -1;
		int[] slots = {0, -1, -1};
		Battle battle;
	}

	/** A battle on: the two pets' stats, current values, the round number and, when over, the result. */
	static class Battle {
		int level, hp, maxHp, mp, maxMp, atk, enemyHp, enemyMaxHp, enemyAtk, round;
		Boolean result;
	}

	static final Hashtable<String, State> states = new Hashtable<String, State>();
	static int nextStallId = 1;

	static State state(GameServer.Client c) {
		State s = states.get(c.acc.nick);
		if (s == null) {
			s = new State();
			states.put(c.acc.nick, s);
		}
		return s;
	}

	static String label(int choice) {
		return LABELS[choice - FIRST];
	}

	// ------------------------------------------------------------ talk-menu picks

	static boolean choice(GameServer.Client c, int choice) throws IOException {
		State s = state(c);
		switch (choice) {
			case 20:
				sendSkills(c, s);
				return true;
			case 21:
				startBattle(c, s);
				return true;
			case 22:
				s.picture = 0;
				sendPicture(c, s);
				return true;
			case 23:
				sendExchange(c, s);
				return true;
			case 24:
				sendStall(c, s);
				return true;
			case 25:
				sendCheckIn(c, s);
				return true;
		}
		return false;
	}

	// ------------------------------------------------------------ client requests (type 81)

	static boolean handle(GameServer.Client c, int sub, DataInputStream r) throws IOException {
		State s = state(c);
		switch (sub) {
			case 91: {
				r.mark(8);
				int what = r.readByte();
				switch (what) {
					case 25:
						openSlot(c, s);
						return true;
					case 26:
						hire(c, s, r.readInt());
						return true;
					case 9:
						round(c, s);
						return true;
					case 14:
						if (s.battle != null) {
							end(c, s, false);
						}
						return true;
				}
				r.reset();
				return false;
			}
			case 101:
				r.readByte();
				reward(c, s);
				return true;
			case 65:
				s.picture++;
				sendPicture(c, s);
				return true;
			case 100:
				exchange(c, s, r.readInt(), r.readInt(), r.readInt());
				return true;
			case 85:
				r.readByte();
				if (s.stallId == 0 || expired(s)) {
					s.stallId = nextStallId++;
					s.stallStart = System.currentTimeMillis();
					c.toast("Đã kí gửi pet của bạn.");
				}
				sendStall(c, s);
				return true;
			case 87:
				if (s.stallId != 0 && r.readInt() == s.stallId) {
					s.stallId = 0;
					c.toast("Đã hủy kí gửi, pet đã về túi.");
				} else {
					c.toast("Không có món kí gửi này.");
				}
				return true;
			case 89:
				checkIn(c, s);
				return true;
		}
		return false;
	}

	// ------------------------------------------------------------ job 20: skills and battle

	static int skillIndex(int skill) {
		for (int i = 0; i < SKILLS.length; i++) {
			if (SKILLS[i] == skill) {
				return i;
			}
		}
		return -1;
	}

	static void sendSkills(GameServer.Client c, State s) throws IOException {
		sendImages(c, new String[] {"skill_101", "skill_102", "skill_103", "skill_125"});
		GameServer.Msg m = new GameServer.Msg(81).b(91).b(25).u("Kĩ năng pet").i(s.fought);
		for (int i = 0; i < 3; i++) {
			int k = skillIndex(s.slots[i]);
			m.i(s.slots[i] <= 0 ? s.slots[i] : 1).i(i);
			if (k >= 0) {
				m.u("skill_" + SKILLS[k]).u(SKILL_NAMES[k] + ": sát thương x" + SKILL_POWER[k] + ", tốn " + SKILL_MP[k] + " MP.")
						.u(SKILL_NAMES[k]);
			} else {
				m.u("").u("").u("");
			}
		}
		c.send(m);
	}

	/** 81/91/25: the first locked slot opens for OPEN_COST gold. */
	static void openSlot(GameServer.Client c, State s) throws IOException {
		for (int i = 0; i < 3; i++) {
			if (s.slots[i] == -1) {
				if (s.gold < OPEN_COST) {
					c.toast("Cần " + OPEN_COST + " vàng để mở ô (có " + s.gold + ").");
				} else {
					s.gold -= OPEN_COST;
					s.slots[i] = 0;
					c.toast("Đã mở ô " + (i + 1) + ", còn " + s.gold + " vàng.");
				}
				break;
			}
		}
		sendSkills(c, s);
	}

	/** 81/91/26 [slot]: an empty slot gets, a filled one changes to, the next skill no other slot holds. */
	static void hire(GameServer.Client c, State s, int slot) throws IOException {
		if (slot >= 0 && slot < 3 && s.slots[slot] >= 0) {
			int k = skillIndex(s.slots[slot]);
			for (int n = 1; n <= SKILLS.length; n++) {
				int next = SKILLS[(k + n) % SKILLS.length];
				if (slotOf(s, next) < 0) {
					s.slots[slot] = next;
					c.toast("Ô " + (slot + 1) + ": " + SKILL_NAMES[skillIndex(next)]);
					break;
				}
			}
		}
		sendSkills(c, s);
	}

	static int slotOf(State s, int skill) {
		for (int i = 0; i < 3; i++) {
			if (s.slots[i] == skill) {
				return i;
			}
		}
		return -1;
	}

	/** Own pet from the account's stats (str, agi, int); the enemy grows with the battles won. */
	static void startBattle(GameServer.Client c, State s) throws IOException {
		int[] st = c.acc.stats;
		Battle b = new Battle();
		b.level = s.won + 1;
		b.maxHp = b.hp = 40 + 4 * st[0];
		b.maxMp = b.mp = 10 + 4 * st[2];
		b.atk = 3 + st[0] + st[1] / 2;
		b.enemyMaxHp = b.enemyHp = 30 + 10 * b.level;
		b.enemyAtk = 3 + 2 * b.level;
		s.battle = b;
		sendImages(c, new String[] {"pet_own", "pet_enemy"});
		c.send(new GameServer.Msg(81).b(91).b(2).u("Đấu pet - đối thủ cấp " + b.level)
				.u("pet_own").b(2).i(0).i(b.hp).i(b.maxHp).i(b.mp).i(b.maxMp)
				.u("pet_enemy").b(2).i(0).i(b.enemyHp).i(b.enemyMaxHp).i(0).i(0));
		c.send(new GameServer.Msg(81).b(91).b(3).b(0).b(4).i(TURN_MS).i(0));
	}

	/**
	 * One round: the own pet uses the first hired skill whose MP it has (damage atk x power, MP spent, action
	 * 101.. effect or 125.. animation), else a plain hit (action 0, damage atk); then, if the enemy still stands, it
	 * strikes back (action 1, damage enemyAtk; every third round a draining blow, action -1, that also takes 5 MP);
	 * then the timer for the next move (flag 4). A pet at 0 HP ends the battle.
	 */
	static void round(GameServer.Client c, State s) throws IOException {
		Battle b = s.battle;
		if (b == null) {
			return;
		}
		if (b.result != null) {
			end(c, s, b.result.booleanValue());
			return;
		}
		b.round++;
		int skill = -1;
		for (int i = 0; i < 3 && skill < 0; i++) {
			int k = skillIndex(s.slots[i]);
			if (k >= 0 && b.mp >= SKILL_MP[k]) {
				skill = k;
			}
		}
		if (skill >= 0) {
			int dmg = Math.min(b.enemyHp, b.atk * SKILL_POWER[skill]);
			b.enemyHp -= dmg;
			b.mp -= SKILL_MP[skill];
			c.send(turn(0, 1, new int[][] {{0, 2, -SKILL_MP[skill], 0}, {1, SKILLS[skill], -dmg, 0}}));
		} else {
			int dmg = Math.min(b.enemyHp, b.atk);
			b.enemyHp -= dmg;
			c.send(turn(0, 1, new int[][] {{1, 0, -dmg, 0}}));
		}
		if (b.enemyHp <= 0) {
			end(c, s, true);
			return;
		}
		int dmg = Math.min(b.hp, b.enemyAtk);
		b.hp -= dmg;
		if (b.round % 3 == 0) {
			int drain = Math.min(b.mp, 5);
			b.mp -= drain;
			c.send(turn(1, 1, new int[][] {{0, -1, -dmg, -drain}}));
		} else {
			c.send(turn(1, 1, new int[][] {{0, 1, -dmg, 0}}));
		}
		if (b.hp <= 0) {
			end(c, s, false);
			return;
		}
		c.send(turn(0, 4, new int[0][]));
	}

	static GameServer.Msg turn(int unit, int flag, int[][] actions) throws IOException {
		GameServer.Msg m = new GameServer.Msg(81).b(91).b(3).b(unit).b(flag).i(TURN_MS).i(actions.length);
		for (int i = 0; i < actions.length; i++) {
			m.i(actions[i][0]).i(actions[i][1]).i(actions[i][2]).i(actions[i][3]);
		}
		return m;
	}

	/** The battle's result (a given-up battle is lost); asked again, the same result is sent again. */
	static void end(GameServer.Client c, State s, boolean win) throws IOException {
		if (s.battle.result == null) {
			s.battle.result = Boolean.valueOf(win);
			s.fought++;
		}
		win = s.battle.result.booleanValue();
		c.send(new GameServer.Msg(81).b(91).b(4).z(win));
	}

	/** 81/101/1: a win pays 50 + 10 x level gold, a loss 10. */
	static void reward(GameServer.Client c, State s) throws IOException {
		Battle b = s.battle;
		if (b == null || b.result == null) {
			return;
		}
		int gold = b.result.booleanValue() ? 50 + 10 * b.level : 10;
		if (b.result.booleanValue()) {
			s.won++;
		}
		s.gold += gold;
		s.battle = null;
		c.toast("Nhận " + gold + " vàng (có " + s.gold + ").");
	}

	// ------------------------------------------------------------ job 21: pictures

	static void sendPicture(GameServer.Client c, State s) throws IOException {
		if (s.picture >= PICTURES.length) {
			return;
		}
		int p = s.picture;
		String[] tiles = new String[9];
		for (int i = 0; i < 9; i++) {
			tiles[i] = "pic" + p + "_" + i;
		}
		sendImages(c, tiles);
		GameServer.Msg m = new GameServer.Msg(81).b(65).i(p == PICTURES.length - 1 ? -1 : p);
		for (int i = 0; i < 9; i++) {
			m.u(tiles[i]);
		}
		c.send(m);
		c.toast("Tranh " + (p + 1) + "/" + PICTURES.length + ": " + PICTURES[p]);
	}

	// ------------------------------------------------------------ job 22: exchange form

	static void sendExchange(GameServer.Client c, State s) throws IOException {
		sendImages(c, new String[] {"gem"});
		GameServer.Msg m = new GameServer.Msg(81).b(100).i(1).u("Đổi vàng lấy ngọc").i(s.gold / GEM_PRICE).i(6);
		m.b(0).z(false).u("Vàng: " + s.gold + "   Ngọc: " + s.gems).b(1).b(0);
		m.b(1).z(false).u("gem").b(1).z(true).i(2).i(300);
		m.b(0).z(true).u("1 ngọc = " + GEM_PRICE + " vàng").b(0).b(0);
		m.b(0).z(true).u("5 ngọc = " + (5 * GEM_PRICE - 50) + " vàng").b(0).b(0);
		m.b(0).z(false).u("Tính giá (tối đa " + s.gold / GEM_PRICE + " ngọc):").b(0).b(0);
		m.b(2).i(GEM_PRICE);
		m.i(3);
		m.i(2).b(1).u("Đổi").z(false).z(true);
		m.i(3).b(1).u("Đổi").z(false).z(true);
		m.i(-1).b(2).u("Đóng").z(true).z(false);
		c.send(m);
	}

	/** 81/100 [board 1][row][slot]: row 2 buys one gem, row 3 five for the price of 4.5. */
	static void exchange(GameServer.Client c, State s, int board, int row, int slot) throws IOException {
		int gems = board == 1 && row == 2 ? 1 : board == 1 && row == 3 ? 5 : 0;
		int price = gems == 5 ? 5 * GEM_PRICE - 50 : gems * GEM_PRICE;
		if (gems == 0) {
			c.toast("Không có lựa chọn này.");
		} else if (s.gold < price) {
			c.send(new GameServer.Msg(4).u("Không đủ vàng: cần " + price + ", có " + s.gold + "."));
		} else {
			s.gold -= price;
			s.gems += gems;
			c.toast("Đổi được " + gems + " ngọc. Còn " + s.gold + " vàng, " + s.gems + " ngọc.");
		}
	}

	// ------------------------------------------------------------ job 23: stall

	static boolean expired(State s) {
		return System.currentTimeMillis() - s.stallStart >= STALL_SECONDS * 1000L;
	}

	static void sendStall(GameServer.Client c, State s) throws IOException {
		if (s.stallId == 0 || expired(s)) {
			s.stallId = 0;
			c.send(new GameServer.Msg(81).b(85).b(4).b(0));
			return;
		}
		sendImages(c, new String[] {"pet_own"});
		int left = STALL_SECONDS - (int) ((System.currentTimeMillis() - s.stallStart) / 1000);
		c.send(new GameServer.Msg(81).b(85).b(4).b(1).i(s.stallId).u("pet_own")
				.u("Pet của " + c.acc.nick + ", giá " + (300 + 50 * s.won) + " vàng.").u("Mã kí gửi: " + s.stallId)
				.i(left).b(2));
	}

	// ------------------------------------------------------------ job 24: check-in

	static long today() {
		return System.currentTimeMillis() / 86400000L;
	}

	static void sendCheckIn(GameServer.Client c, State s) throws IOException {
		boolean done = s.lastCheckInDay == today();
		int claimed = done && s.checkIns % 7 == 0 ? 7 : s.checkIns % 7;
		GameServer.Msg m = new GameServer.Msg(81).b(89).i(done ? claimed - 1 : claimed).i(7);
		for (int d = 0; d < 7; d++) {
			m.u("Ngày " + (d + 1)).i(2).u(CHECK_IN_GOLD[d] + " vàng").u(d < claimed ? "Đã nhận" : d == claimed && !done ? "Hôm nay" : "Chưa tới");
		}
		c.send(m);
		c.send(new GameServer.Msg(44).b(0).u("Báo danh").u("Báo danh 7 ngày").u("checkin").u("Mỗi ngày một phần quà")
				.b(2).b(1).u("Đấu pet").u("Thắng để lên cấp").u("battle"));
	}

	static void checkIn(GameServer.Client c, State s) throws IOException {
		if (s.lastCheckInDay == today()) {
			c.toast("Hôm nay bạn đã báo danh rồi.");
			return;
		}
		int gold = CHECK_IN_GOLD[s.checkIns % 7];
		s.checkIns++;
		s.lastCheckInDay = today();
		s.gold += gold;
		c.toast("Báo danh ngày " + ((s.checkIns - 1) % 7 + 1) + ": nhận " + gold + " vàng (có " + s.gold + ").");
	}

	// ------------------------------------------------------------ images (message 96, category 3)

	static void sendImages(GameServer.Client c, String[] names) throws IOException {
		for (int i = 0; i < names.length; i++) {
			byte[] png = png(draw(names[i]));
			c.send(new GameServer.Msg(96).b(0).b(3).u(names[i]).i(png.length).raw(png));
		}
	}

	static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static BufferedImage draw(String name) {
		BufferedImage img;
		Graphics2D g;
		if (name.startsWith("pet_")) {
			// two frames of 24 x 24: a round creature that breathes
			Color body = name.equals("pet_own") ? new Color(0xF0A030) : new Color(0x9050D0);
			img = new BufferedImage(48, 24, BufferedImage.TYPE_INT_ARGB);
			g = img.createGraphics();
			for (int f = 0; f < 2; f++) {
				int x = f * 24, squash = f;
				g.setColor(body);
				g.fillOval(x + 2, 6 + squash, 20, 18 - squash);
				g.fillOval(x + 4, 2 + squash, 5, 7);
				g.fillOval(x + 15, 2 + squash, 5, 7);
				g.setColor(Color.WHITE);
				g.fillOval(x + 6, 10 + squash, 5, 5);
				g.fillOval(x + 13, 10 + squash, 5, 5);
				g.setColor(Color.BLACK);
				g.fillOval(x + 7, 11 + squash, 3, 3);
				g.fillOval(x + 14, 11 + squash, 3, 3);
			}
		} else if (name.startsWith("skill_")) {
			int k = skillIndex(Integer.parseInt(name.substring(6)));
			Color[] colors = {new Color(0xC0C0C0), new Color(0xFF5020), new Color(0x60C0FF), new Color(0xFFFF40)};
			img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
			g = img.createGraphics();
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, 16, 16);
			g.setColor(colors[k]);
			g.fillOval(2, 2, 12, 12);
		} else if (name.equals("gem")) {
			// two frames of 16 x 16: a gem that glints
			img = new BufferedImage(32, 16, BufferedImage.TYPE_INT_ARGB);
			g = img.createGraphics();
			for (int f = 0; f < 2; f++) {
				g.setColor(new Color(0x20D080));
				g.fillPolygon(new int[] {f * 16 + 8, f * 16 + 15, f * 16 + 8, f * 16 + 1}, new int[] {1, 8, 15, 8}, 4);
				g.setColor(Color.WHITE);
				g.fillRect(f * 16 + (f == 0 ? 5 : 9), 5, 2, 2);
			}
		} else {
			// picture p, tile i of a 3 x 3 grid of 24 x 24 tiles
			int p = name.charAt(3) - '0', i = name.charAt(5) - '0';
			BufferedImage whole = new BufferedImage(72, 72, BufferedImage.TYPE_INT_ARGB);
			g = whole.createGraphics();
			Color[] sky = {new Color(0xFFB060), new Color(0x3070E0), new Color(0x101040)};
			g.setColor(sky[p]);
			g.fillRect(0, 0, 72, 72);
			g.setColor(p == 2 ? new Color(0xF0F0C0) : new Color(0xFFE020));
			g.fillOval(40, 8, 20, 20);
			g.setColor(p == 1 ? new Color(0x1040A0) : new Color(0x308030));
			g.fillRect(0, 48, 72, 24);
			g.setColor(Color.WHITE);
			g.drawRect(0, 0, 71, 71);
			img = whole.getSubimage(i % 3 * 24, i / 3 * 24, 24, 24);
			BufferedImage tile = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
			tile.createGraphics().drawImage(img, 0, 0, null);
			return tile;
		}
		return img;
	}
}
