package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import stubserver.GameServer.Account;
import stubserver.GameServer.Client;
import stubserver.GameServer.Msg;

/**
 * Stand-in for the game server's social services (the real server is outside this project): letters, friends,
 * friend requests, blocked players, guilds and the inbox notices. Per account it keeps them in memory while the
 * server runs; every request changes them and every answer is read from them.
 *
 * Reached by the player through the server menu (2/4; its rows are picked with 122/9/1):
 *   "Bạn bè"          → 122/6 list 81087 (friends): 121/7 [id] unfriend, 121/14 [id][text] a letter to that friend
 *   "Lời mời kết bạn" → 122/6 list 81088 (requests): 121/5 [id] accept, 121/6 [id] refuse, 121/9 [id] block
 *   "Sổ đen"          → 122/6 list 81089 (blocked): 121/11 [name] block by name, 121/12 [id] unblock
 *   "Kết bạn"         → 122/6 list FIND_MENU of the other players; picking one sends them a friend request, which
 *                       appears in their 81088 list (and as an inbox notice, kind 1)
 *   "Hộp thư"         → 121/13 [int n] n × {int id, byte group, UTF title, UTF text, UTF sender, boolean read}
 *                       (group 1 letters from players, 2 from the admin, 3 event letters)
 * Each 121/5, 6, 7, 9, 11, 12 is answered with the refreshed list of the same menu id (the client refreshes it in
 * place), and a toast (45/1) or an alert (4) when there is something to say; 121/14 (the list is unchanged) with a
 * toast only, so the friend picked stays the focused row.
 * Letters: 121/15 [to][text] and 121/14 put a letter in the recipient's mailbox (group 1); an online recipient gets an
 * inbox notice (20, kind 2) and 121/18 [1]; 121/16 [id] marks a letter read (121/18 [0] when none is left unread),
 * 121/17 [id] deletes it. A new account starts with an admin letter and an event letter.
 * Guild: 81/91/18 [playerId] invites that player into the inviter's guild (founded on the first invitation): the
 * player gets an inbox notice 20 kind 5 [inviteId][inviter][text]; the client answers its "Đồng ý" with 2/5
 * [inviteId][true] (Account.setOption), which joins the guild; both are told (45/1).
 * Inbox notices (20) of a player who is offline wait for the next login; the first login brings an admin notice
 * (kind 0). Every login sends the other players their contact list again (64), for the guild screen.
 */
class Social {

	static final String FRIENDS_LABEL = "Bạn bè", REQUESTS_LABEL = "Lời mời kết bạn", BLOCKED_LABEL = "Sổ đen",
			FIND_LABEL = "Kết bạn", MAIL_LABEL = "Hộp thư";
	static final String[] LABELS = {REQUESTS_LABEL, BLOCKED_LABEL, FIND_LABEL, MAIL_LABEL};
	static final int FRIENDS = 81087, REQUESTS = 81088, BLOCKED = 81089, FIND_MENU = 502;

	/** A letter in a mailbox. */
	static class Letter {
		int id, group;
		String title, text, sender;
		boolean read;

		Letter(int group, String title, String text, String sender) {
			this.id = nextLetter++;
			this.group = group;
			this.title = title;
			this.text = text;
			this.sender = sender;
		}
	}

	/** What is kept per account. */
	static class Box {
		Vector<Letter> letters = new Vector<Letter>();
		Vector<Account> friends = new Vector<Account>(), requests = new Vector<Account>(), blocked = new Vector<Account>();
		String guild;
		Hashtable<Integer, String[]> invites = new Hashtable<Integer, String[]>();
		Vector<Msg> notices = new Vector<Msg>();
		boolean welcomed;
	}

	static final Hashtable<String, Box> boxes = new Hashtable<String, Box>();
	static int nextLetter = 1, nextNotice = 1, nextInvite = 1000;

	static Box box(Account a) {
		Box b = boxes.get(a.nick);
		if (b == null) {
			boxes.put(a.nick, b = new Box());
			b.letters.addElement(new Letter(2, "Chào mừng", "Chào mừng " + a.nick + " đến với MGO!", "Admin"));
			b.letters.addElement(new Letter(3, "Sự kiện", "Đăng nhập mỗi ngày để nhận quà.", "Admin"));
		}
		return b;
	}

	static Account byId(int id) {
		for (Account a : GameServer.accounts.values()) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	// ------------------------------------------------------------ login

	/** After 3/64/31: the first login's admin notice, the waiting notices, the unread flag; others' contacts. */
	static void login(Client c) throws IOException {
		Box b = box(c.acc);
		if (!b.welcomed) {
			b.welcomed = true;
			notice(c.acc, "Admin", "Chào mừng " + c.acc.nick + "! Xem thư trong Menu > " + MAIL_LABEL + ".", 0);
		}
		for (int i = 0; i < b.notices.size(); i++) {
			c.send(b.notices.elementAt(i));
		}
		b.notices.removeAllElements();
		if (unread(b)) {
			c.send(new Msg(121).b(18).b(1));
		}
		for (int i = 0; i < GameServer.clients.size(); i++) {
			Client o = GameServer.clients.elementAt(i);
			if (o != c && o.acc != null) {
				contacts(o);
			}
		}
	}

	/** 64: every other account with its online flag. */
	static void contacts(Client c) throws IOException {
		Vector<Account> others = new Vector<Account>(GameServer.accounts.values());
		others.removeElement(c.acc);
		Msg m = new Msg(64).i(others.size());
		for (int i = 0; i < others.size(); i++) {
			Account o = others.elementAt(i);
			m.u(o.nick).u(o.online != null ? "Đang chơi" : "Vắng mặt").i(o.id).i(0).i(0);
		}
		for (int i = 0; i < others.size(); i++) {
			m.z(others.elementAt(i).online != null).z(false);
		}
		c.send(m);
	}

	/** 20 with one notice [int type][UTF title][UTF text][byte kind], now or at the next login. */
	static void notice(Account to, String title, String text, int kind) throws IOException {
		notice(to, nextNotice++, title, text, kind);
	}

	static void notice(Account to, int type, String title, String text, int kind) throws IOException {
		Msg m = new Msg(20).b(1).i(type).u(title).u(text).b(kind);
		if (to.online != null) {
			to.online.send(m);
		} else {
			box(to).notices.addElement(m);
		}
	}

	static void toast(Account to, String text) throws IOException {
		if (to.online != null) {
			to.online.toast(text);
		}
	}

	// ------------------------------------------------------------ server-menu rows (122/9/1)

	static boolean pick(Client c, int menuId, int item) throws IOException {
		if (menuId == FIND_MENU) {
			request(c, byId(item));
			return true;
		}
		if (menuId != GameServer.SERVER_MENU || item < 1 || item > GameServer.MENU_ITEMS.length) {
			return false;
		}
		String label = GameServer.MENU_ITEMS[item - 1];
		Box b = box(c.acc);
		if (label.equals(FRIENDS_LABEL)) {
			list(c, FRIENDS, "Danh sách bạn", b.friends);
		} else if (label.equals(REQUESTS_LABEL)) {
			list(c, REQUESTS, "Yêu cầu kết bạn đang chờ", b.requests);
		} else if (label.equals(BLOCKED_LABEL)) {
			list(c, BLOCKED, "Sổ đen", b.blocked);
		} else if (label.equals(FIND_LABEL)) {
			Vector<Account> v = new Vector<Account>();
			for (Account a : GameServer.accounts.values()) {
				if (a != c.acc && !b.friends.contains(a)) {
					v.addElement(a);
				}
			}
			list(c, FIND_MENU, FIND_LABEL, v);
		} else if (label.equals(MAIL_LABEL)) {
			mailbox(c, b);
		} else {
			return false;
		}
		return true;
	}

	/** 122/6 [menuId][title][n] n × {id, icon, name, online or not, enabled}. */
	static void list(Client c, int menuId, String title, Vector<Account> v) throws IOException {
		Msg m = new Msg(122).b(6).i(menuId).u(title).i(v.size());
		for (int i = 0; i < v.size(); i++) {
			Account a = v.elementAt(i);
			m.i(a.id).u("").u(a.nick).u(a.online != null ? "Đang chơi" : "Vắng mặt").b(1);
		}
		c.send(m);
	}

	static void mailbox(Client c, Box b) throws IOException {
		Msg m = new Msg(121).b(13).i(b.letters.size());
		for (int i = 0; i < b.letters.size(); i++) {
			Letter l = b.letters.elementAt(i);
			m.i(l.id).b(l.group).u(l.title).u(l.text).u(l.sender).z(l.read);
		}
		c.send(m);
	}

	static boolean unread(Box b) {
		for (int i = 0; i < b.letters.size(); i++) {
			if (!b.letters.elementAt(i).read) {
				return true;
			}
		}
		return false;
	}

	/** A friend request from c to a (from the FIND_MENU list). */
	static void request(Client c, Account a) throws IOException {
		Box mine = box(c.acc);
		if (a == null || a == c.acc) {
			c.send(new Msg(4).u("Không có người chơi này."));
		} else if (mine.friends.contains(a)) {
			c.toast(a.nick + " đã là bạn của bạn.");
		} else if (box(a).blocked.contains(c.acc)) {
			c.toast(a.nick + " không nhận lời mời kết bạn của bạn.");
		} else if (box(a).requests.contains(c.acc)) {
			c.toast("Bạn đã gửi lời mời kết bạn tới " + a.nick + " rồi.");
		} else {
			box(a).requests.addElement(c.acc);
			c.toast("Đã gửi lời mời kết bạn tới " + a.nick + ".");
			notice(a, c.acc.nick, c.acc.nick + " muốn kết bạn với bạn.", 1);
		}
	}

	// ------------------------------------------------------------ 121: letters and friends

	static void handle(Client c, int sub, DataInputStream r) throws IOException {
		Box b = box(c.acc);
		switch (sub) {
			case 15: { // write [to][text]
				String to = r.readUTF().trim(), text = r.readUTF();
				write(c, GameServer.accounts.get(to), to, text);
				break;
			}
			case 14: { // mail a friend [id][text]
				Account a = byId(r.readInt());
				write(c, a, "", r.readUTF());
				break;
			}
			case 16: { // read [id]
				Letter l = letter(b, r.readInt());
				if (l != null) {
					l.read = true;
				}
				if (!unread(b)) {
					c.send(new Msg(121).b(18).b(0));
				}
				break;
			}
			case 17: { // delete [id]
				Letter l = letter(b, r.readInt());
				if (l != null) {
					b.letters.removeElement(l);
				}
				break;
			}
			case 5: { // accept a request [id]
				Account a = byId(r.readInt());
				if (a != null && b.requests.removeElement(a)) {
					befriend(c.acc, a);
					box(a).requests.removeElement(c.acc);
					toast(a, c.acc.nick + " đã đồng ý kết bạn với bạn.");
				}
				list(c, REQUESTS, "Yêu cầu kết bạn đang chờ", b.requests);
				if (a != null) {
					c.toast(a.nick + " và bạn đã là bạn bè.");
				}
				break;
			}
			case 6: // refuse a request [id]
				b.requests.removeElement(byId(r.readInt()));
				list(c, REQUESTS, "Yêu cầu kết bạn đang chờ", b.requests);
				break;
			case 9: { // block the sender of a request [id]
				Account a = byId(r.readInt());
				b.requests.removeElement(a);
				block(c.acc, a);
				list(c, REQUESTS, "Yêu cầu kết bạn đang chờ", b.requests);
				break;
			}
			case 7: { // unfriend [id]
				Account a = byId(r.readInt());
				if (a != null) {
					b.friends.removeElement(a);
					box(a).friends.removeElement(c.acc);
				}
				list(c, FRIENDS, "Danh sách bạn", b.friends);
				break;
			}
			case 11: { // block by name [name]
				String name = r.readUTF();
				Account a = GameServer.accounts.get(name);
				boolean known = a != null && a != c.acc;
				if (known) {
					block(c.acc, a);
				}
				list(c, BLOCKED, "Sổ đen", b.blocked);
				if (!known) { // after the list, whose arrival closes the dialogs
					c.send(new Msg(4).u("Không có người chơi " + name + "."));
				}
				break;
			}
			case 12: // unblock [id]
				b.blocked.removeElement(byId(r.readInt()));
				list(c, BLOCKED, "Sổ đen", b.blocked);
				break;
			default:
				GameServer.log("unhandled 121/" + sub + " from " + c.acc.nick);
		}
	}

	static Letter letter(Box b, int id) {
		for (int i = 0; i < b.letters.size(); i++) {
			if (b.letters.elementAt(i).id == id) {
				return b.letters.elementAt(i);
			}
		}
		return null;
	}

	static void befriend(Account a, Account o) {
		if (!box(a).friends.contains(o)) {
			box(a).friends.addElement(o);
		}
		if (!box(o).friends.contains(a)) {
			box(o).friends.addElement(a);
		}
	}

	static void block(Account a, Account o) {
		if (o != null && !box(a).blocked.contains(o)) {
			box(a).blocked.addElement(o);
			box(a).friends.removeElement(o);
			box(o).friends.removeElement(a);
		}
	}

	/** A letter from c to a: into a's mailbox, with a notice and the unread flag when a is online. */
	static void write(Client c, Account a, String name, String text) throws IOException {
		if (a == null) {
			c.send(new Msg(4).u("Không có người chơi " + name + "."));
		} else if (text.trim().length() == 0) {
			c.send(new Msg(4).u("Thư chưa có nội dung."));
		} else if (box(a).blocked.contains(c.acc)) {
			c.send(new Msg(4).u(a.nick + " không nhận thư của bạn."));
		} else {
			Letter l = new Letter(1, c.acc.nick, text, c.acc.nick);
			box(a).letters.addElement(l);
			c.toast("Đã gửi thư cho " + a.nick + ".");
			notice(a, c.acc.nick, "Bạn có thư mới từ " + c.acc.nick + ".", 2);
			if (a.online != null) {
				a.online.send(new Msg(121).b(18).b(1));
			}
		}
	}

	// ------------------------------------------------------------ guild

	/** 81/91/18 [playerId]: an invitation into c's guild. Other 81 messages are left to the other stand-ins. */
	static boolean handle81(Client c, int sub, DataInputStream r) throws IOException {
		if (sub != 91) {
			return false;
		}
		r.mark(8);
		if (r.readByte() != 18) {
			r.reset();
			return false;
		}
		Account a = byId(r.readInt());
		Box mine = box(c.acc);
		if (a == null || a == c.acc) {
			c.send(new Msg(4).u("Không có người chơi này."));
			return true;
		}
		if (mine.guild == null) {
			mine.guild = "Bang " + c.acc.nick;
		}
		if (mine.guild.equals(box(a).guild)) {
			c.toast(a.nick + " đã ở trong " + mine.guild + ".");
			return true;
		}
		int id = nextInvite++;
		box(a).invites.put(id, new String[] {mine.guild, c.acc.nick});
		notice(a, id, c.acc.nick, "Lời mời vào " + mine.guild + ".", 5);
		c.toast("Đã mời " + a.nick + " vào " + mine.guild + ".");
		return true;
	}

	/** 2/5 [key][value] answering an invitation (the inbox's "Đồng ý"): joins that guild. */
	static boolean answer(Client c, int key, boolean value) throws IOException {
		Box b = box(c.acc);
		String[] invite = b.invites.remove(key);
		if (invite == null) {
			return false;
		}
		if (value) {
			b.guild = invite[0];
			c.toast("Bạn đã gia nhập " + invite[0] + ".");
			Account inviter = GameServer.accounts.get(invite[1]);
			if (inviter != null) {
				toast(inviter, c.acc.nick + " đã gia nhập " + invite[0] + ".");
			}
		}
		return true;
	}
}
