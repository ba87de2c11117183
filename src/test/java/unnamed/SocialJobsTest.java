package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.GameServer;

/** Jobs 12-15: inbox, letters, friends and the guild invitation, with other players on the same stand-in server. */
public class SocialJobsTest {

	static final String NICK = "hero";

	@BeforeClass
	public static void logIn() throws Exception {
		GameHarness.start();
		GameHarness.logIn(NICK, "pw");
	}

	@Before
	public void backToMap() throws Exception {
		GameState.closeDialogs();
		while (!(GameHarness.screen() instanceof GameScreen)) {
			GameHarness.screen().back();
		}
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	public void inboxReadDeleteOneDeleteAll() throws Exception {
		// The inbox lists are static and waitForSize waits only while a list is too small, so
		// leftovers would fail the size asserts.
		emptyInbox();
		GameHarness.OtherPlayer ann = player("ann");
		ann.send(letter("hero", "Chào hero"));
		// Kind 0 lands in the secondary list. The letter from ann lands in the primary list.
		GameServer.say(NICK, "20 b1 i1 \"Admin\" \"Bảo trì lúc 22h\" b0");
		waitForSize(TabbedListScreen.primaryItems, 1);
		waitForSize(TabbedListScreen.secondaryItems, 1);
		assertEquals(Lang.get(203), NavScreen.infoPopup.text);
		// Map button 0x65 opens the inbox.
		pickMapButton(0x65);
		GameHarness.waitForScreen(TabbedListScreen.class);
		assertEquals("ann", ((Message) TabbedListScreen.primaryItems.elementAt(0)).title);
		pick(Lang.get(560));
		GameHarness.waitForDialog("Bạn có thư mới từ ann.");
		assertTrue(((Message) TabbedListScreen.primaryItems.elementAt(0)).opened);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		GameHarness.waitForNoDialog();
		// Options entry Lang 95 deletes one letter. UP then RIGHT moves to the second tab, where
		// Lang 94 deletes all.
		GameHarness.key(GameHarness.SOFT_LEFT);
		pickMenu(Lang.get(95));
		assertEquals(0, TabbedListScreen.primaryItems.size());
		GameHarness.key(GameHarness.UP);
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.SOFT_LEFT);
		pickMenu(Lang.get(94));
		assertEquals(0, TabbedListScreen.secondaryItems.size());
	}

	@Test
	public void inboxAcceptsAGuildInvitation() throws Exception {
		emptyInbox();
		GameHarness.OtherPlayer bob = player("bob");
		// Bob's invitation names the hero's actor id. It lands in the tertiary list.
		Message2 invite = new Message2(81);
		invite.writeByte2(91);
		invite.writeByte2(18);
		invite.writeInt2(Game.hero.actorId);
		bob.send(invite);
		waitForSize(TabbedListScreen.tertiaryItems, 1);
		pickMapButton(0x65);
		GameHarness.waitForScreen(TabbedListScreen.class);
		pick(Lang.get(560));
		GameHarness.waitForDialog(Lang.get(9) + " bob " + Lang.get(221));
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForInfo("Bạn đã gia nhập Bang bob.");
		// Bob receives two toasts in this order: invited, then joined.
		assertEquals("Đã mời hero vào Bang bob.", toast(bob));
		assertEquals("hero đã gia nhập Bang bob.", toast(bob));
	}

	@Test
	public void guildScreenInvitesAPlayer() throws Exception {
		GameHarness.OtherPlayer cat = player("cat");
		// The guild screen lists contacts, so the test waits until cat is one.
		waitForContact("cat");
		pickMapButton(58);
		GameHarness.waitForScreen(GuildScreen.class);
		pick("cat");
		GameHarness.waitForDialog("Đã gửi lời mời gia nhập bang.");
		// Cat gets an inbox notice of kind 5 whose title is the inviter's nick.
		assertEquals(NICK, notice(cat, 5));
		// The guild name follows this text, so only the start is compared. Waits at most 10 s.
		for (int i = 0; i < 200 && !NavScreen.infoPopup.text.startsWith("Đã mời cat vào Bang "); i++) {
			Thread.sleep(50);
		}
		assertTrue(NavScreen.infoPopup.text, NavScreen.infoPopup.text.startsWith("Đã mời cat vào Bang "));
	}

	@Test
	public void lettersReadDeleteWrite() throws Exception {
		GameHarness.OtherPlayer dan = player("dan");
		// Reset to false so the new letter can be seen to set it again.
		GameScreen.autoRefresh = false;
		dan.send(letter(NICK, "Thư của dan"));
		for (int i = 0; i < 200 && !GameScreen.autoRefresh; i++) {
			Thread.sleep(50);
		}
		assertTrue(GameScreen.autoRefresh);
		pickServerRow("Hộp thư");
		waitForMailbox();
		assertEquals("Thư của dan", lastRow(0).info.detail);
		pickLast(0);
		GameHarness.waitForDialog("Thư của dan");
		assertTrue(lastRow(0).info.read);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		GameHarness.waitForNoDialog();
		int letters = page(0).children.length;
		GameHarness.key(GameHarness.SOFT_LEFT);
		pickMenu(Strings.getString(3));
		// Options entry Strings 3 deletes the focused letter, which leaves one row fewer.
		assertEquals(letters - 1, page(0).children.length);
		GameHarness.key(GameHarness.SOFT_LEFT);
		pickMenu(Strings.getString(71));
		// Strings 71 writes a letter: recipient, SOFT_LEFT, text, SOFT_LEFT sends it.
		GameHarness.type("dan");
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.type("Chao dan");
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForInfo("Đã gửi thư cho dan.");
		assertEquals(NICK, notice(dan, 2));
		Message2 box = serverRow(dan, "Hộp thư", 121, 13);
		// body also decodes length prefixes, so only containment is checked.
		assertTrue(body(box).indexOf("Chao dan") >= 0);
	}

	@Test
	public void friendRequestsAcceptRefuseBlock() throws Exception {
		String[] names = {"eve", "fay", "gus"};
		GameHarness.OtherPlayer[] others = new GameHarness.OtherPlayer[names.length];
		for (int i = 0; i < names.length; i++) {
			others[i] = player(names[i]);
			// Each player selects the hero in menu 502, which sends a friend request.
			others[i].send(select(502, Game.hero.actorId));
			assertEquals("Đã gửi lời mời kết bạn tới hero.", toast(others[i]));
		}
		pickServerRow("Lời mời kết bạn");
		ItemListScreen requests = waitForList(81088);
		// Requests are listed in the order they were sent.
		assertEquals("eve fay gus", rows(requests));
		// FIRE accepts the first request. Strings 75 refuses the next, Strings 76 blocks the last,
		// and the list stays on screen even when empty.
		GameHarness.key(GameHarness.FIRE);
		waitForRows(requests, "fay gus");
		assertEquals("hero đã đồng ý kết bạn với bạn.", toast(others[0]));
		GameHarness.key(GameHarness.SOFT_LEFT);
		pickMenu(Strings.getString(75));
		waitForRows(requests, "gus");
		GameHarness.key(GameHarness.SOFT_LEFT);
		pickMenu(Strings.getString(76));
		waitForRows(requests, "");
		assertSame(requests, GameHarness.screen());
		GameHarness.key(GameHarness.SOFT_RIGHT);
		pickRow("Sổ đen");
		waitForRow(waitForList(81089), "gus", true);
	}

	@Test
	public void friendsMailUnfriendAndBlockedList() throws Exception {
		GameHarness.OtherPlayer hal = player("hal");
		pickServerRow("Kết bạn");
		waitForList(502);
		pickRow("hal");
		GameHarness.waitForInfo("Đã gửi lời mời kết bạn tới hal.");
		// Hal's own request list must name the hero.
		assertTrue(rows(serverRow(hal, "Lời mời kết bạn", 122, 6)).indexOf("hero") >= 0);
		Message2 accept = new Message2(121);
		accept.writeByte2(5);
		// Hal answers 121/5 with the hero's actor id, which accepts the request.
		accept.writeInt2(Game.hero.actorId);
		hal.send(accept);
		GameHarness.waitForInfo("hal đã đồng ý kết bạn với bạn.");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		pickRow("Bạn bè");
		ItemListScreen friends = waitForList(81087);
		// Picking a friend opens a letter editor, and SOFT_LEFT sends the letter.
		pickRow("hal");
		GameHarness.type("Chao hal");
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForInfo("Đã gửi thư cho hal.");
		assertEquals(NICK, notice(hal, 2));
		GameHarness.waitForNoDialog();
		// SOFT_LEFT on the friend asks Strings 85. FIRE confirms, and hal leaves the list.
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForDialog(Strings.getString(85));
		GameHarness.key(GameHarness.FIRE);
		waitForRow(friends, "hal", false);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		pickRow("Sổ đen");
		ItemListScreen blocked = waitForList(81089);
		// On the block list, SOFT_LEFT asks for a name and adds it. The list refreshes in place,
		// and picking a row removes it.
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.type("hal");
		GameHarness.key(GameHarness.SOFT_LEFT);
		waitForRow(blocked, "hal", true);
		assertSame(blocked, GameHarness.screen());
		pickRow("hal");
		waitForRow(blocked, "hal", false);
	}

	// ---------------------------------------------------------------- the branches they rest on

	@Test
	public void inboxTabFollowsTheKind() throws Exception {
		emptyInbox();
		// Kinds 2 and 3 go to the primary list, 0 to the secondary, and 1, 5 and 9 to the
		// tertiary, each in arrival order.
		GameServer.say(NICK, "20 b6 i1 \"a\" \"k0\" b0 i2 \"b\" \"k1\" b1 i3 \"c\" \"k2\" b2 i4 \"d\" \"k3\" b3 i5 \"e\" \"k5\" b5 i6 \"f\" \"k9\" b9");
		waitForSize(TabbedListScreen.tertiaryItems, 3);
		assertEquals("k2 k3", subtitles(TabbedListScreen.primaryItems));
		assertEquals("k0", subtitles(TabbedListScreen.secondaryItems));
		assertEquals("k1 k5 k9", subtitles(TabbedListScreen.tertiaryItems));
	}

	@Test
	public void lettersGoToTheirGroup() throws Exception {
		// Group 1 goes to tab 0, 3 to tab 1 and 2 to tab 2. Tab 0 then holds only this letter.
		GameServer.say(NICK, "121 b13 i3 i71 b1 \"from a player\" \"t1\" \"x\" z0 i72 b2 \"from the admin\" \"t2\" \"x\" z1 i73 b3 \"an event\" \"t3\" \"x\" z0");
		waitForMailbox();
		assertEquals("from a player", lastRow(0).info.title);
		assertEquals("an event", lastRow(1).info.title);
		assertEquals("from the admin", lastRow(2).info.title);
		assertEquals(1, page(0).children.length);
	}

	@Test
	public void sameMenuIdRefreshesInPlaceElseNewScreen() throws Exception {
		// The same menu id while its screen shows refreshes that screen. Another id, or the same
		// id after leaving, builds a new one.
		GameServer.say(NICK, "122 b6 i81089 \"Sổ đen\" i1 i41 \"\" \"x\" \"\" b1");
		ItemListScreen first = waitForList(81089);
		GameServer.say(NICK, "122 b6 i81089 \"Sổ đen\" i2 i41 \"\" \"x\" \"\" b1 i42 \"\" \"y\" \"\" b1");
		waitForRows(first, "x y");
		assertSame(first, GameHarness.screen());
		GameServer.say(NICK, "122 b6 i81088 \"Yêu cầu\" i0");
		assertNotSame(first, waitForList(81088));
		backToMap();
		GameServer.say(NICK, "122 b6 i81089 \"Sổ đen\" i0");
		assertNotSame(first, waitForList(81089));
	}

	@Test
	public void inboxShownAgainKeepsOneRowPerLetter() throws Exception {
		emptyInbox();
		GameServer.say(NICK, "20 b1 i1 \"a\" \"one\" b2");
		waitForSize(TabbedListScreen.primaryItems, 1);
		pickMapButton(0x65);
		NavScreen inbox = GameHarness.waitForScreen(TabbedListScreen.class);
		GameServer.say(NICK, "122 b6 i81089 \"Sổ đen\" i0");
		waitForList(81089);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		GameHarness.waitForScreen(TabbedListScreen.class);
		// Coming back from a list must not add a second inbox page or duplicate the rows.
		assertEquals(1, inbox.rootGroup.children.length);
		assertEquals(1, page(0).children.length);
		assertEquals(1, page(1).children.length);
	}

	@Test
	public void mailboxShownAgainKeepsOneTabBar() throws Exception {
		GameServer.say(NICK, "121 b13 i1 i81 b1 \"only\" \"t\" \"x\" z0");
		waitForMailbox();
		GameServer.say(NICK, "122 b6 i81089 \"Sổ đen\" i0");
		waitForList(81089);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		assertEquals(1, GameHarness.waitForScreen(PetReadingScreen.class).rootGroup.children.length);
	}

	// ---------------------------------------------------------------- helpers

	static GameHarness.OtherPlayer player(String nick) throws Exception {
		GameHarness.OtherPlayer p = new GameHarness.OtherPlayer(nick, "pw");
		// Returns only after that player has received a message of type 29.
		p.waitFor(29);
		return p;
	}

	static Message2 letter(String to, String text) {
		Message2 m = new Message2(121);
		m.writeByte2(15);
		m.writeString(to);
		m.writeString(text);
		return m;
	}

	/**
	 * Menu id, then a count of 1, then the item id.
	 */
	static Message2 select(int menuId, int itemId) {
		Message2 m = new Message2(122);
		m.writeByte2(9);
		m.writeInt2(menuId);
		m.writeByte2(1);
		m.writeInt2(itemId);
		return m;
	}

	/** Waits for the next message of this type and sub type the other player gets; its sub type is then read. */
	static Message2 waitFor(GameHarness.OtherPlayer p, int type, int sub) throws Exception {
		// Messages of other sub types are dropped. Blocks for as long as p.waitFor does.
		while (true) {
			Message2 m = p.waitFor(type);
			if (m.getReader().readByte() == sub) {
				return m;
			}
		}
	}

	/** The other player picks the server menu's row with this label; returns the answer (type, sub type read). */
	static Message2 serverRow(GameHarness.OtherPlayer p, String label, int type, int sub) throws Exception {
		Message2 m = new Message2(2);
		m.writeByte2(4);
		p.send(m);
		// A 122/6 list: menu id, title, row count, then per row an id, a string, the title, a
		// string and a byte.
		Message2 menu = waitFor(p, 122, 6);
		menu.getReader().readInt();
		menu.getReader().readUTF();
		for (int n = menu.getReader().readInt(); n > 0; n--) {
			int id = menu.getReader().readInt();
			menu.getReader().readUTF();
			String title = menu.getReader().readUTF();
			menu.getReader().readUTF();
			menu.getReader().readByte();
			if (title.equals(label)) {
				p.send(select(501, id));
				return waitFor(p, type, sub);
			}
		}
		throw new AssertionError("no server menu row " + label);
	}

	/** The names in a 122/6 list the other player got. */
	static String rows(Message2 list) throws Exception {
		list.getReader().readInt();
		list.getReader().readUTF();
		// Each name is followed by a space, so callers use indexOf.
		StringBuffer s = new StringBuffer();
		for (int n = list.getReader().readInt(); n > 0; n--) {
			list.getReader().readInt();
			list.getReader().readUTF();
			s.append(list.getReader().readUTF()).append(' ');
			list.getReader().readUTF();
			list.getReader().readByte();
		}
		return s.toString();
	}

	static String body(Message2 m) throws Exception {
		byte[] b = new byte[m.getReader().available()];
		m.getReader().readFully(b);
		return new String(b, "UTF-8");
	}

	static String toast(GameHarness.OtherPlayer p) throws Exception {
		// Takes the next 45 in arrival order, so successive calls read toasts in sequence.
		Message2 m = p.waitFor(45);
		m.getReader().readByte();
		return m.getReader().readUTF();
	}

	/** Waits for the next inbox notice (20) of this kind the other player gets; returns its title. */
	static String notice(GameHarness.OtherPlayer p, int kind) throws Exception {
		while (true) {
			Message2 m = p.waitFor(20);
			// Notice layout: a byte, an int, the title, a string, then the kind byte.
			m.getReader().readByte();
			m.getReader().readInt();
			String title = m.getReader().readUTF();
			m.getReader().readUTF();
			if (m.getReader().readByte() == kind) {
				return title;
			}
		}
	}

	static void waitForSize(Vector v, int size) throws Exception {
		for (int i = 0; i < 200 && v.size() < size; i++) {
			Thread.sleep(50);
		}
		assertEquals(size, v.size());
	}

	static void emptyInbox() {
		TabbedListScreen.primaryItems.removeAllElements();
		TabbedListScreen.secondaryItems.removeAllElements();
		TabbedListScreen.tertiaryItems.removeAllElements();
	}

	static void waitForContact(String nick) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (int j = 0; j < Account.contacts.size(); j++) {
				if (((Contact) Account.contacts.elementAt(j)).title.equals(nick)) {
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no contact " + nick);
	}

	/** Moves the focus down (then up) to the widget whose center command has this label, then fires it. */
	static void pick(String label) throws Exception {
		for (int i = 0; i < 30; i++) {
			MenuEntry entry = GameHarness.screen().getFocused().getCenterCommand();
			if (entry != null && label.equals(entry.label)) {
				GameHarness.key(GameHarness.FIRE);
				return;
			}
			// Goes 15 steps down, then 15 up, so a target above the focus is found too.
			GameHarness.key(i < 15 ? GameHarness.DOWN : GameHarness.UP);
		}
		fail("nothing to pick labelled " + label);
	}

	/** Moves down to the entry with this label in the options menu on top and fires it. */
	static void pickMenu(String label) throws Exception {
		java.lang.reflect.Field field = ListMenu.class.getDeclaredField("items");
		field.setAccessible(true);
		// items is private. The DOWN count assumes the menu opens on its first entry.
		Vector items = (Vector) field.get(GameHarness.screen().activeMenu);
		for (int i = 0; i < items.size(); i++) {
			if (label.equals(((MenuEntry) items.elementAt(i)).label)) {
				for (int j = 0; j < i; j++) {
					GameHarness.key(GameHarness.DOWN);
				}
				GameHarness.key(GameHarness.FIRE);
				return;
			}
		}
		fail("no menu entry " + label);
	}

	/** Opens the map's menu (right soft key) and fires its button with this id. */
	static void pickMapButton(int id) throws Exception {
		// Right action 200 means the map menu is closed, so SOFT_RIGHT opens it first.
		if (GameHarness.screen().rightAction.id == 200) {
			GameHarness.key(GameHarness.SOFT_RIGHT);
		}
		for (int i = 0; i < 20; i++) {
			MenuEntry entry = GameHarness.screen().getFocused().getCenterCommand();
			if (entry != null && entry.id == id) {
				GameHarness.key(GameHarness.FIRE);
				return;
			}
			GameHarness.key(i < 10 ? GameHarness.DOWN : GameHarness.UP);
		}
		fail("no map button " + id);
	}

	/** Map menu → "Menu" (the character menu) → its right soft key (the server's menu, 2/4) → the row with this label. */
	static void pickServerRow(String label) throws Exception {
		pickMapButton(15);
		for (int i = 0; i < 200 && !(NavScreen.currentDialog instanceof MainMenu); i++) {
			Thread.sleep(50);
		}
		GameHarness.key(GameHarness.SOFT_RIGHT);
		// The server menu is list 501, the one that serverRow answers with select(501, id).
		waitForList(501);
		pickRow(label);
	}

	/** Moves down (then up) to the list row with this title and fires it. */
	static void pickRow(String title) throws Exception {
		for (int i = 0; i < 30; i++) {
			Widget2 focused = GameHarness.screen().getFocused();
			if (focused instanceof ItemRow && ((ItemRow) focused).model.getTitle().trim().equals(title)) {
				GameHarness.key(GameHarness.FIRE);
				return;
			}
			GameHarness.key(i < 15 ? GameHarness.DOWN : GameHarness.UP);
		}
		fail("no row " + title);
	}

	static ItemListScreen waitForList(int menuId) throws Exception {
		for (int i = 0; i < 200; i++) {
			NavScreen s = GameHarness.screen();
			if (s instanceof ItemListScreen && ((ItemListScreen) s).menuId == menuId) {
				return (ItemListScreen) s;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no list " + menuId + ", current screen " + GameHarness.screen());
	}

	static String rows(ItemListScreen list) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < list.itemList.children.length; i++) {
			// Titles are trimmed and joined with single spaces; an empty list gives "".
			s.append(i == 0 ? "" : " ").append(((ItemRow) list.itemList.children[i]).model.getTitle().trim());
		}
		return s.toString();
	}

	static void waitForRows(ItemListScreen list, String names) throws Exception {
		for (int i = 0; i < 200 && !names.equals(rows(list)); i++) {
			Thread.sleep(50);
		}
		assertEquals(names, rows(list));
	}

	static void waitForRow(ItemListScreen list, String name, boolean shown) throws Exception {
		// Padding with spaces keeps a name from matching inside a longer one.
		for (int i = 0; i < 200 && (" " + rows(list) + " ").indexOf(" " + name + " ") >= 0 != shown; i++) {
			Thread.sleep(50);
		}
		assertEquals(rows(list), shown, (" " + rows(list) + " ").indexOf(" " + name + " ") >= 0);
	}

	static String subtitles(Vector messages) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < messages.size(); i++) {
			s.append(i == 0 ? "" : " ").append(((Message) messages.elementAt(i)).subtitle);
		}
		return s.toString();
	}

	/** Waits for the mailbox screen and its three tabs. */
	static void waitForMailbox() throws Exception {
		GameHarness.waitForScreen(PetReadingScreen.class);
		for (int i = 0; i < 200; i++) {
			Widget2[] children = GameHarness.screen().rootGroup.children;
			// The first child is the tab container. Its three pages appear after the screen does.
			if (children.length > 0 && ((PagedListScreen) children[0]).pageList.children.length == 3) {
				return;
			}
			Thread.sleep(50);
		}
		fail("the mailbox has no three tabs");
	}

	/** The letters' tab (group list) with this index on the mailbox screen. */
	static Menu page(int index) {
		PagedListScreen tabs = (PagedListScreen) GameHarness.screen().rootGroup.children[0];
		return (Menu) tabs.pageList.children[index];
	}

	static ItemView lastRow(int index) {
		Widget2[] rows = page(index).children;
		return (ItemView) rows[rows.length - 1];
	}

	/** Shows the tab with this index and fires its last letter. */
	static void pickLast(int index) throws Exception {
		Widget2 target = lastRow(index);
		// Moves down at most 20 times until the target row is focused.
		for (int i = 0; i < 20 && GameHarness.screen().getFocused() != target; i++) {
			GameHarness.key(GameHarness.DOWN);
		}
		assertSame(target, GameHarness.screen().getFocused());
		GameHarness.key(GameHarness.FIRE);
	}
}
