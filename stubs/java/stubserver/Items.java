package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import stubserver.GameServer.Account;
import stubserver.GameServer.Client;
import stubserver.GameServer.Msg;

/**
 * Stand-in for the game server's items, shop, tattoo, pet and hero services (the real server is outside this
 * project). Per account it keeps the bag and the storage, wings, tattoo slots, pets and skills (the three
 * stats are GameServer.Account.stats, gold and gems are those of ModuleServer.State); each request changes them by a
 * plain rule and every answer is read from them. Nothing is granted for money.
 *
 * Reached by the player through server lists: the "Đồ đạc" row of the server menu (2/4) opens the 122/6 list
 * ITEMS_MENU whose rows (picked with 122/9/1) open the bag, the storage, gems, wings, tattoos, the players' tattoos,
 * pets, pet upgrades and the hero's training and skills; the merchant's "Cửa hàng" opens the shop (122/8 state 1,
 * details and a pay choice 122/9/2). Formats of the 81/x answers: see the header of unnamed.Backdrop.
 *
 * Rules: buying costs the price in gold or 1 gem; 81/74 opens ModuleServer's gold-for-gems form; picking a storage row
 * (1049) takes the item out, a bag row (1050) puts it in, 81/6 moves all of the list on screen; wings: 81/92/4 wears,
 * 81/92/5 takes off, 81/92/6 costs 20 x (level + 1) gold for a level; tattoos: 81/90/2 puts the first tattoo of the
 * bag into the first free slot, 81/90/4 [slot k] offers the k-th tattoo ink of the bag, 81/90/5 uses up the two inks
 * for a level, 81/90/3 uses up an eraser ink and frees the slot; pets: the material picks (81/80, 81/46 mode 0) offer
 * the first enhance stone then the second, 81/76 and 81/48 use up both for a level, 81/81 and 81/46 mode 1 offer the
 * other pets in turn, 81/79 makes one new pet of two, 81/49 grows the first pet and uses up the second, 81/83 releases
 * it; hero: 81/19 trains a stat for as much gold as the stat's value, 81/31 learns the next unknown skill in the slot
 * of the skill named (-1: a free slot).
 */
final class Items {

	static final int ITEMS_MENU = 510, TATTOO_VIEW_MENU = 520, STORAGE = 1049, BAG = 1050, GEMS = 81004,
			PLAYERS = 81028, WINGS = 81040;
	static final String ITEMS_LABEL = "Đồ đạc";
	static final String[] ROWS = {"Hành trang", "Kho đồ", "Ngọc", "Cánh", "Hình xăm", "Xem hình xăm", "Thú cưng",
			"Cường hóa pet", "Tiến hóa pet", "Luyện chỉ số", "Học kĩ năng"};
	// item kinds; the goods of the shop (row id = index + 1)
	static final int POTION = 0, WEAPON = 1, INK = 2, ERASER = 3, STONE = 4, TATTOO = 5, WING = 6;
	static final String[] GOODS = {"Bình máu", "Bình phép", "Kiếm gỗ", "Mực xăm", "Mực tẩy", "Đá cường hóa",
			"Hình xăm Rồng", "Cánh thiên thần"};
	static final int[] GOOD_KINDS = {POTION, POTION, WEAPON, INK, ERASER, STONE, TATTOO, WING};
	static final int[] PRICES = {10, 20, 30, 15, 20, 25, 40, 60};
	static final String[] GOOD_TEXTS = {"Hồi 50 máu.", "Hồi 50 phép.", "Tăng 5 sức mạnh.", "Nguyên liệu nâng cấp hình xăm.",
			"Tẩy một hình xăm.", "Nguyên liệu cường hóa pet.", "Xăm lên một ô trống.", "Đôi cánh trắng."};
	static final String[] STATS = {"sức mạnh", "nhanh nhẹn", "trí tuệ"};
	static final int[] SKILL_IDS = {201, 202, 203, 204, 205};
	static final String[] SKILL_NAMES = {"Chém mạnh", "Cầu lửa", "Băng giá", "Sấm sét", "Hồi máu"};

	static class Item {
		int id, kind, level, frame;
		String name;

		Item(int id, int kind, String name) {
			this.id = id; this.kind = kind; this.name = name;
		}
	}

	/** What one account owns. A tattoo slot holds a tattoo, or null: free (0) when unlocked, else locked (-1). */
	static class Bag {
		int nextId = 100, wornWing, petPicks, partnerPicks, lastList;
		Vector<Item> items = new Vector<Item>(), storage = new Vector<Item>(), wings = new Vector<Item>(),
				pets = new Vector<Item>();
		Item[] tattoos = new Item[4];
		int unlocked = 2;
		Vector<Integer> skills = new Vector<Integer>();

		Bag() {
			add(items, INK, GOODS[3]);
			add(items, INK, GOODS[3]);
			add(items, ERASER, GOODS[4]);
			for (int i = 0; i < 4; i++) {
				add(items, STONE, GOODS[5]);
			}
			add(items, TATTOO, GOODS[6]);
			add(items, POTION, GOODS[0]);
			add(storage, POTION, GOODS[1]);
			add(storage, WEAPON, GOODS[2]);
			add(wings, WING, "Cánh gió");
			tattoos[0] = new Item(nextId++, TATTOO, "Hình xăm Hổ");
			tattoos[0].level = 1;
			pet("Mèo con", 1, 1);
			pet("Chó con", 2, 1);
			pet("Rồng con", 3, 2);
			pet("Thỏ con", 4, 1);
			skills.addElement(SKILL_IDS[0]);
		}

		Item add(Vector<Item> to, int kind, String name) {
			Item item = new Item(nextId++, kind, name);
			to.addElement(item);
			return item;
		}

		void pet(String name, int frame, int level) {
			Item p = add(pets, -1, name);
			p.frame = frame;
			p.level = level;
		}

		Item find(Vector<Item> in, int id) {
			for (int i = 0; i < in.size(); i++) {
				if (in.elementAt(i).id == id) {
					return in.elementAt(i);
				}
			}
			return null;
		}

		Vector<Item> ofKind(int kind) {
			Vector<Item> v = new Vector<Item>();
			for (int i = 0; i < items.size(); i++) {
				if (items.elementAt(i).kind == kind) {
					v.addElement(items.elementAt(i));
				}
			}
			return v;
		}

		/** The bag items of this kind with these ids, all different, or null. */
		boolean has(int kind, int a, int b) {
			Item x = find(items, a), y = find(items, b);
			return a != b && x != null && y != null && x.kind == kind && y.kind == kind;
		}
	}

	static final Hashtable<Account, Bag> bags = new Hashtable<Account, Bag>();

	static Bag bag(Client c) {
		Bag b = bags.get(c.acc);
		if (b == null) {
			bags.put(c.acc, b = new Bag());
		}
		return b;
	}

	// ---------------------------------------------------------------- 122/9 picks

	/** A pick of a row (kind 1) or a pay choice (kind 2) of one of these lists; false when the list is not one of them. */
	static boolean pick(Client c, int menuId, int kind, int id, DataInputStream r) throws IOException {
		Bag b = bag(c);
		if (menuId == GameServer.SERVER_MENU && id >= 1 && id <= GameServer.MENU_ITEMS.length
				&& GameServer.MENU_ITEMS[id - 1].equals(ITEMS_LABEL)) {
			itemsMenu(c);
		} else if (menuId == ITEMS_MENU) {
			openRow(c, b, id);
		} else if (menuId == GameServer.SHOP_MENU && kind == 2) {
			buy(c, b, id, r.readInt());
		} else if (menuId == STORAGE || menuId == BAG) {
			Vector<Item> from = menuId == STORAGE ? b.storage : b.items;
			Item item = b.find(from, id);
			if (item != null) {
				from.removeElement(item);
				(menuId == STORAGE ? b.items : b.storage).addElement(item);
				store(c, b, menuId);
				c.toast((menuId == STORAGE ? "Đã lấy " : "Đã cất ") + item.name + ".");
			}
		} else if (menuId == PLAYERS) {
			viewTattoos(c, id);
		} else {
			return false;
		}
		return true;
	}

	static void itemsMenu(Client c) throws IOException {
		Msg m = new Msg(122).b(6).i(ITEMS_MENU).u(ITEMS_LABEL).i(ROWS.length);
		for (int i = 0; i < ROWS.length; i++) {
			m.i(i + 1).u("").u(ROWS[i]).u("").b(1);
		}
		c.send(m);
	}

	static void openRow(Client c, Bag b, int row) throws IOException {
		switch (row) {
			case 1: store(c, b, BAG); break;
			case 2: store(c, b, STORAGE); break;
			case 3: gems(c, b); break;
			case 4: wings(c, b); break;
			case 5: tattoos(c, b); break;
			case 6: players(c); break;
			case 7: pets(c, b); break;
			case 8:
			case 9: {
				if (b.pets.size() == 0) {
					alert(c, "Chưa có pet nào.");
					break;
				}
				pets(c, b);
				Item p = b.pets.elementAt(0);
				b.petPicks = b.partnerPicks = 0;
				c.send(slot(c, new Msg(81).b(47).b(row - 8), p));
				break;
			}
			case 10: hero(c, b, 0); break;
			case 11: hero(c, b, 1); break;
		}
	}

	// ---------------------------------------------------------------- shop, storage, gems, wings (122 lists)

	/** 122/8 state 1: every good with its details and the two ways to pay (flag 0 when it cannot be paid). */
	static void shop(Client c, String title) throws IOException {
		Bag b = bag(c);
		ModuleServer.State s = ModuleServer.state(c);
		Msg m = new Msg(122).b(8).i(GameServer.SHOP_MENU).b(1).u(title).i(GOODS.length);
		for (int i = 0; i < GOODS.length; i++) {
			String icon = icon(c, b, GOOD_KINDS[i]);
			m.i(i + 1).u(icon).u(GOODS[i]).u(PRICES[i] + " vàng").b(1);
			m.z(true).u("Mua").u(GOODS[i] + ": " + GOOD_TEXTS[i] + " Giá " + PRICES[i] + " vàng hoặc 1 ngọc.").u("");
			m.b(0).z(false).i(2);
			m.i(1).u(PRICES[i] + " vàng").b(s.gold >= PRICES[i] ? 1 : 0);
			m.i(2).u("1 ngọc").b(s.gems >= 1 ? 1 : 0);
		}
		c.send(m);
	}

	static void buy(Client c, Bag b, int good, int pay) throws IOException {
		if (good < 1 || good > GOODS.length) {
			return;
		}
		ModuleServer.State s = ModuleServer.state(c);
		int price = pay == 1 ? PRICES[good - 1] : 1;
		if ((pay == 1 ? s.gold : s.gems) < price) {
			alert(c, "Không đủ " + (pay == 1 ? "vàng." : "ngọc."));
			return;
		}
		if (pay == 1) {
			s.gold -= price;
		} else {
			s.gems -= price;
		}
		b.add(GOOD_KINDS[good - 1] == WING ? b.wings : b.items, GOOD_KINDS[good - 1], GOODS[good - 1]);
		shop(c, "Cửa hàng");
		c.toast("Đã mua " + GOODS[good - 1] + ". Còn " + s.gold + " vàng, " + s.gems + " ngọc.");
	}

	/** 122/10 state 2: the storage (1049, "Lấy") or the bag (1050, "Đưa"); a row's details take it out or put it in. */
	static void store(Client c, Bag b, int list) throws IOException {
		Vector<Item> v = list == STORAGE ? b.storage : b.items;
		b.lastList = list;
		Msg m = new Msg(122).b(10).i(list).b(2).u(list == STORAGE ? "Kho đồ" : "Hành trang").i(v.size());
		for (int i = 0; i < v.size(); i++) {
			Item item = v.elementAt(i);
			m.i(item.id).u(icon(c, b, item.kind)).u(item.name).u(list == STORAGE ? "Trong kho" : "Trong hành trang").b(1);
			m.z(true).u(list == STORAGE ? "Lấy" : "Cất").u(item.name + (list == STORAGE ? ": lấy ra hành trang?" : ": cất vào kho?")).u("");
			m.z(false);
		}
		c.send(m);
	}

	/** 81/6: the "Lấy"/"Đưa" key of the list on screen moves all of it. */
	static void moveAll(Client c, Bag b) throws IOException {
		if (b.lastList != STORAGE && b.lastList != BAG) {
			return;
		}
		Vector<Item> from = b.lastList == STORAGE ? b.storage : b.items, to = b.lastList == STORAGE ? b.items : b.storage;
		int n = from.size();
		for (int i = 0; i < n; i++) {
			to.addElement(from.elementAt(i));
		}
		from.removeAllElements();
		store(c, b, b.lastList);
		c.toast((b.lastList == STORAGE ? "Đã lấy " : "Đã cất ") + n + " món.");
	}

	static void gems(Client c, Bag b) throws IOException {
		ModuleServer.State s = ModuleServer.state(c);
		Msg m = new Msg(122).b(10).i(GEMS).b(0).u("Ngọc").i(2);
		m.i(1).u(icon(c, b, -2)).u("Ngọc").u("Có " + s.gems + " ngọc").b(0).z(false).z(false);
		m.i(2).u(icon(c, b, -3)).u("Vàng").u("Có " + s.gold + " vàng").b(0).z(false).z(false);
		c.send(m);
	}

	static void wings(Client c, Bag b) throws IOException {
		Msg m = new Msg(122).b(10).i(WINGS).b(0).u("Cánh").i(b.wings.size());
		for (int i = 0; i < b.wings.size(); i++) {
			Item w = b.wings.elementAt(i);
			m.i(w.id).u(icon(c, b, WING)).u(w.name + " +" + w.level).u(w.id == b.wornWing ? "Đang dùng" : "Cất").b(1);
			m.z(false).z(false);
		}
		c.send(m);
	}

	static void wing(Client c, Bag b, int sub, DataInputStream r) throws IOException {
		Item w = sub == 5 ? b.find(b.wings, b.wornWing) : b.find(b.wings, r.readInt());
		if (w == null) {
			alert(c, "Không có cánh này.");
			return;
		}
		String text;
		if (sub == 4) {
			b.wornWing = w.id;
			text = "Đã dùng " + w.name + ".";
		} else if (sub == 5) {
			b.wornWing = 0;
			text = "Đã tháo " + w.name + ".";
		} else {
			int cost = 20 * (w.level + 1);
			ModuleServer.State s = ModuleServer.state(c);
			if (s.gold < cost) {
				alert(c, "Cần " + cost + " vàng để nâng cấp.");
				return;
			}
			s.gold -= cost;
			w.level++;
			text = w.name + " lên +" + w.level + " (-" + cost + " vàng).";
		}
		wings(c, b);
		c.toast(text);
	}

	static void players(Client c) throws IOException {
		Vector<Account> all = new Vector<Account>(GameServer.accounts.values());
		all.removeElement(c.acc);
		all.insertElementAt(c.acc, 0);
		Msg m = new Msg(122).b(6).i(PLAYERS).u("Người chơi").i(all.size());
		for (int i = 0; i < all.size(); i++) {
			Account a = all.elementAt(i);
			m.i(a.id).u("").u(a.nick).u(a.online != null ? "Đang chơi" : "Vắng mặt").b(0);
		}
		c.send(m);
	}

	/** 81/99 [playerId]: that player's tattoos as a list. */
	static void viewTattoos(Client c, int id) throws IOException {
		Account owner = null;
		for (Account a : GameServer.accounts.values()) {
			if (a.id == id) {
				owner = a;
			}
		}
		if (owner == null) {
			return;
		}
		Bag ob = bags.get(owner);
		if (ob == null) {
			bags.put(owner, ob = new Bag());
		}
		Vector<Item> v = new Vector<Item>();
		for (int i = 0; i < ob.tattoos.length; i++) {
			if (ob.tattoos[i] != null) {
				v.addElement(ob.tattoos[i]);
			}
		}
		Msg m = new Msg(122).b(6).i(TATTOO_VIEW_MENU).u("Hình xăm của " + owner.nick).i(Math.max(1, v.size()));
		for (int i = 0; i < v.size(); i++) {
			m.i(v.elementAt(i).id).u(icon(c, bag(c), TATTOO)).u(v.elementAt(i).name).u("Cấp " + v.elementAt(i).level).b(0);
		}
		if (v.size() == 0) {
			m.i(0).u("").u("Chưa có hình xăm").u("").b(0);
		}
		c.send(m);
	}

	// ---------------------------------------------------------------- 81/x

	/** One 81/sub request of these services; false when the sub is not one of them. */
	static boolean handle(Client c, int sub, DataInputStream r) throws IOException {
		Bag b = bag(c);
		switch (sub) {
			case 6: moveAll(c, b); break;
			case 74: ModuleServer.sendExchange(c, ModuleServer.state(c)); break;
			case 92: wing(c, b, r.readByte(), r); break;
			case 99: viewTattoos(c, r.readInt()); break;
			case 90: tattoo(c, b, r.readByte(), r); break;
			case 80: {
				r.readInt();
				Vector<Item> stones = b.ofKind(STONE);
				int index = b.petPicks++ % 2;
				if (index >= stones.size()) {
					alert(c, "Không đủ nguyên liệu");
					break;
				}
				Item s = stones.elementAt(index);
				c.send(new Msg(81).b(80).i(s.id).u(icon(c, b, STONE)).u(s.name).i(index == 1 ? 12 : 0));
				break;
			}
			case 81: {
				Item p = partner(b, r.readInt());
				if (p == null) {
					alert(c, "Cần thêm một pet khác.");
					break;
				}
				c.send(new Msg(81).b(81).i(p.id).u(petImage(c, b, p)).u(label(p)).i(0).i(p.level));
				break;
			}
			case 46: {
				r.readInt();
				int which = r.readInt();
				if (which == 123) {
					Item p = partner(b, b.pets.size() > 0 ? b.pets.elementAt(0).id : 0);
					if (p == null) {
						alert(c, "Cần thêm một pet khác.");
					} else {
						c.send(slot(c, new Msg(81).b(46).b(1), p));
					}
					break;
				}
				Vector<Item> stones = b.ofKind(STONE);
				int index = which - 6;
				if (index < 1 || index > stones.size()) {
					alert(c, "Không đủ nguyên liệu");
					break;
				}
				Item s = stones.elementAt(index - 1);
				c.send(new Msg(81).b(46).b(index).i(s.id).u(icon(c, b, STONE)).u(s.name).b(0));
				break;
			}
			case 76:
			case 48: {
				Item p = b.find(b.pets, r.readInt());
				int m1 = r.readInt(), m2 = r.readInt();
				if (p == null || !b.has(STONE, m1, m2)) {
					alert(c, "Không đủ nguyên liệu");
					break;
				}
				b.items.removeElement(b.find(b.items, m1));
				b.items.removeElement(b.find(b.items, m2));
				p.level++;
				b.petPicks = 0;
				if (sub == 76) {
					c.send(new Msg(81).b(76).i(p.id).i(p.frame).u(label(p)).i(p.level));
				} else {
					c.send(slot(c, new Msg(81).b(84), p));
					alert(c, "Cường hóa thành công: " + label(p));
				}
				break;
			}
			case 79:
			case 49: {
				Item p = b.find(b.pets, r.readInt()), q = b.find(b.pets, r.readInt());
				if (p == null || q == null || p == q) {
					alert(c, "2 pet trùng nhau");
					break;
				}
				b.pets.removeElement(q);
				if (sub == 79) {
					b.pets.removeElement(p);
					b.pet(p.name + " tiến hóa", p.frame % 10 + 10, Math.max(p.level, q.level) + 1);
					p = b.pets.lastElement();
					petImage(c, b, p);
					c.send(new Msg(81).b(79).i(p.id).i(p.frame).u(label(p)).i(p.level));
				} else {
					p.name = p.name + " tiến hóa";
					p.frame = p.frame % 10 + 10;
					p.level = Math.max(p.level, q.level) + 1;
					c.send(new Msg(81).b(83).i(q.id));
					c.send(slot(c, new Msg(81).b(84), p));
					c.toast("Tiến hóa thành công: " + label(p));
				}
				break;
			}
			case 83: {
				Item p = b.find(b.pets, r.readInt());
				if (p == null) {
					alert(c, "Không có pet này.");
					break;
				}
				b.pets.removeElement(p);
				c.send(new Msg(81).b(83).i(p.id));
				c.toast("Đã thả " + p.name + ".");
				break;
			}
			case 19: {
				r.readInt();
				int stat = r.readByte();
				int[] stats = c.acc.stats;
				ModuleServer.State s = ModuleServer.state(c);
				if (stat < 0 || stat >= stats.length) {
					break;
				}
				if (s.gold < stats[stat]) {
					alert(c, "Cần " + stats[stat] + " vàng để luyện " + STATS[stat] + ".");
					break;
				}
				s.gold -= stats[stat];
				stats[stat]++;
				skillRows(c, b, new Msg(81).b(19).i(c.acc.id).i(stats[0]).i(stats[1]).i(stats[2]), 0);
				break;
			}
			case 31: {
				int old = r.readInt();
				int next = nextSkill(b);
				int at = b.skills.indexOf(old);
				if (next < 0 || (old == -1 ? b.skills.size() >= 3 : at < 0)) {
					alert(c, "Không học được kĩ năng này.");
					break;
				}
				if (old == -1) {
					b.skills.addElement(SKILL_IDS[next]);
				} else {
					b.skills.setElementAt(SKILL_IDS[next], at);
				}
				c.toast("Đã học " + SKILL_NAMES[next] + ".");
				break;
			}
			default:
				return false;
		}
		return true;
	}

	// ---------------------------------------------------------------- tattoos (81/90)

	static void tattoo(Client c, Bag b, int sub, DataInputStream r) throws IOException {
		switch (sub) {
			case 2: { // put the first tattoo of the bag into the first free slot
				Vector<Item> designs = b.ofKind(TATTOO);
				int free = -1;
				for (int i = b.unlocked - 1; i >= 0; i--) {
					if (b.tattoos[i] == null) {
						free = i;
					}
				}
				if (designs.size() == 0 || free < 0) {
					alert(c, designs.size() == 0 ? "Không có hình xăm trong hành trang." : "Không còn ô trống.");
					break;
				}
				Item t = designs.elementAt(0);
				b.items.removeElement(t);
				t.level = 1;
				b.tattoos[free] = t;
				tattoos(c, b);
				c.toast("Đã xăm " + t.name + ".");
				break;
			}
			case 3: { // delete [id], uses up an eraser ink
				int id = r.readInt();
				Vector<Item> erasers = b.ofKind(ERASER);
				int at = -1;
				for (int i = 0; i < b.tattoos.length; i++) {
					if (b.tattoos[i] != null && b.tattoos[i].id == id) {
						at = i;
					}
				}
				if (at < 0 || erasers.size() == 0) {
					alert(c, at < 0 ? "Không có hình xăm này." : "Cần mực tẩy.");
					break;
				}
				b.items.removeElement(erasers.elementAt(0));
				String name = b.tattoos[at].name;
				b.tattoos[at] = null;
				tattoos(c, b);
				c.toast("Đã xóa " + name + ".");
				break;
			}
			case 4: { // material for slot k: the k-th ink of the bag
				int k = r.readByte();
				Vector<Item> inks = b.ofKind(INK);
				if (k < 1 || k > inks.size()) {
					alert(c, "Không đủ nguyên liệu");
					break;
				}
				Item ink = inks.elementAt(k - 1);
				c.send(new Msg(81).b(90).b(4).i(ink.id).u(icon(c, b, INK)).u(ink.name));
				break;
			}
			case 5: { // upgrade [tattoo][ink][ink]
				int id = r.readInt(), m1 = r.readInt(), m2 = r.readInt();
				Item t = null;
				for (int i = 0; i < b.tattoos.length; i++) {
					if (b.tattoos[i] != null && b.tattoos[i].id == id) {
						t = b.tattoos[i];
					}
				}
				if (t == null || !b.has(INK, m1, m2)) {
					alert(c, "Không đủ nguyên liệu");
					break;
				}
				b.items.removeElement(b.find(b.items, m1));
				b.items.removeElement(b.find(b.items, m2));
				t.level++;
				tattoos(c, b);
				c.toast("Nâng cấp thành công: " + t.name + " +" + t.level);
				break;
			}
		}
	}

	/** 81/90/1: the tattoo slots; item id -1 locked, 0 free, else the tattoo. */
	static void tattoos(Client c, Bag b) throws IOException {
		Msg m = new Msg(81).b(90).b(1).i(b.tattoos.length);
		for (int i = 0; i < b.tattoos.length; i++) {
			Item t = b.tattoos[i];
			if (t != null) {
				m.i(t.id).u(icon(c, b, TATTOO)).u(t.name + " cấp " + t.level).b(t.level);
			} else if (i < b.unlocked) {
				m.i(0).u("").u("Ô trống: xăm hình từ hành trang").b(0);
			} else {
				m.i(-1).u("lock").u("Ô bị khóa").b(0);
			}
		}
		c.send(m);
	}

	// ---------------------------------------------------------------- pets

	static void pets(Client c, Bag b) throws IOException {
		b.petPicks = b.partnerPicks = 0;
		Msg m = new Msg(81).b(70).i(b.pets.size());
		for (int i = 0; i < b.pets.size(); i++) {
			slot(c, m, b.pets.elementAt(i));
		}
		c.send(m);
	}

	static String label(Item p) {
		return p.name + " cấp " + p.level;
	}

	/** SLOT of a pet (its image is named by its frame number) or of an item. */
	static Msg slot(Client c, Msg m, Item p) throws IOException {
		Bag b = bag(c);
		return m.i(p.id).u(p.kind == -1 ? petImage(c, b, p) : icon(c, b, p.kind)).u(p.kind == -1 ? label(p) : p.name)
				.b(p.kind == -1 ? p.level : 0);
	}

	/** The next pet other than this one, in turn. */
	static Item partner(Bag b, int id) {
		Vector<Item> others = new Vector<Item>();
		for (int i = 0; i < b.pets.size(); i++) {
			if (b.pets.elementAt(i).id != id) {
				others.addElement(b.pets.elementAt(i));
			}
		}
		return others.size() == 0 ? null : others.elementAt(b.partnerPicks++ % others.size());
	}

	// ---------------------------------------------------------------- hero

	static int nextSkill(Bag b) {
		for (int i = 0; i < SKILL_IDS.length; i++) {
			if (!b.skills.contains(SKILL_IDS[i])) {
				return i;
			}
		}
		return -1;
	}

	static String skillName(int id) {
		for (int i = 0; i < SKILL_IDS.length; i++) {
			if (SKILL_IDS[i] == id) {
				return SKILL_NAMES[i];
			}
		}
		return "";
	}

	/** 81/18 [mode] HERO, 3 x SKILL: mode 0 trains the stats, mode 1 learns the next skill. */
	static void hero(Client c, Bag b, int mode) throws IOException {
		int next = nextSkill(b);
		if (mode == 1 && next < 0) {
			alert(c, "Đã học hết kĩ năng.");
			return;
		}
		image(c, b, "hero", 0xE0A060, 32, 48);
		int[] s = c.acc.stats;
		Msg m = new Msg(81).b(18).b(mode).i(c.acc.id).u("hero").b(1)
				.u(mode == 0 ? c.acc.nick : "Học " + SKILL_NAMES[next]).b(1).i(s[0]).i(s[1]).i(s[2]).i(ModuleServer.state(c).gold);
		m.i(b.skills.size());
		for (int i = 0; i < b.skills.size(); i++) {
			m.i(b.skills.elementAt(i)).u(skillName(b.skills.elementAt(i)));
		}
		skillRows(c, b, m, mode);
	}

	/** The 3 rows: mode 0 the stats (cost = the stat's value), mode 1 the skill slots. */
	static void skillRows(Client c, Bag b, Msg m, int mode) throws IOException {
		int[] s = c.acc.stats;
		for (int i = 0; i < 3; i++) {
			if (mode == 0) {
				image(c, b, String.valueOf(301 + i), 0x40A0FF + i * 0x300000, 16, 16);
				m.i(301 + i).i(s[i]).b(0).u("Luyện " + STATS[i] + " (" + s[i] + "): " + s[i] + " vàng").b(0);
			} else if (i < b.skills.size()) {
				int id = b.skills.elementAt(i);
				image(c, b, String.valueOf(id), 0xFF6020 + i * 0x2000, 16, 16);
				m.i(id).i(i + 1).b(0).u("Thay " + skillName(id) + " bằng " + SKILL_NAMES[nextSkill(b)]).b(0);
			} else {
				m.i(0).i(i + 1).b(0).u("Ô trống: học " + SKILL_NAMES[nextSkill(b)]).b(0);
			}
		}
		c.send(m);
	}

	// ---------------------------------------------------------------- images (96, category 3) and alerts

	static void alert(Client c, String text) throws IOException {
		c.send(new Msg(4).u(text));
	}

	static final int[] KIND_COLORS = {0xE03030, 0xB0B0B0, 0x3050E0, 0xF0F0F0, 0x40C040, 0xA040C0, 0xFFFFFF};

	/** The name of the icon of an item kind (-2 gem, -3 gold), sent first. */
	static String icon(Client c, Bag b, int kind) throws IOException {
		String name = "item" + kind;
		image(c, b, name, kind == -2 ? 0x30E0E0 : kind == -3 ? 0xFFD020 : KIND_COLORS[kind], 20, 20);
		return name;
	}

	static String petImage(Client c, Bag b, Item p) throws IOException {
		String name = String.valueOf(p.frame);
		image(c, b, name, p.frame >= 10 ? 0xFFA000 : 0x80C040 + p.frame * 0x203000, 26, 26);
		return name;
	}

	/**
	 * 96 [byte 0][byte 3][UTF name][int n][n bytes PNG]: a plain image drawn here, sent with every answer that names it
	 * (the client forgets these images when it enters a map).
	 */
	static void image(Client c, Bag b, String name, int rgb, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRoundRect(1, 1, w - 2, h - 2, w / 2, h / 2);
		g.setColor(Color.BLACK);
		g.drawRoundRect(1, 1, w - 3, h - 3, w / 2, h / 2);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		c.send(new Msg(96).b(0).b(3).u(name).i(png.size()).raw(png.toByteArray()));
	}
}
