package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import vn.me.core.BaseCanvas;

/**
 * Jobs 7-11 in map 20 of the stand-in (20 x 14 tiles, spawn 252,180): walk, other players, chat, NPCs, travel; then
 * the rules they rest on (collision, the map parser, the map version). A second player ("watcher", a plain client)
 * stands at the spawn point.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldJobsTest {

	/**
	 * Shared by all tests. They run in name order, and each starts where the previous one left the
	 * hero and the watcher.
	 */
	static GameHarness.OtherPlayer watcher;
	static int watcherId;

	@BeforeClass
	public static void startGame() throws Exception {
		GameHarness.start();
		GameHarness.logIn("walker", "pw");
		watcher = new GameHarness.OtherPlayer("watcher", "pw");
		// The watcher's first message 3 starts with its own actor id, which is used to find its
		// actor on the walker's map.
		watcherId = watcher.waitFor(3).getReader().readInt();
		until("the watcher on the map", new Check() {
			public boolean ok() {
				return Game.getActorById(watcherId) != null;
			}
		});
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** Waits up to 10 s for the check to hold. */
	static void until(String what, Check check) throws Exception {
		// 200 tries of 50 ms give the 10 s limit. The check runs before each sleep, so a check
		// that already holds returns at once.
		for (int i = 0; i < 200; i++) {
			if (check.ok()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("no " + what);
	}

	static void press(int code) throws Exception {
		GameHarness.call("keyPressed", code);
	}

	static void release(int code) throws Exception {
		GameHarness.call("keyReleased", code);
	}

	/** Holds a direction key until the hero has taken one step (at most 1 s). */
	static void step(int code) throws Exception {
		// Taken before the press, so a change in either coordinate counts as a step.
		int x = Game.hero.x, y = Game.hero.y;
		press(code);
		// 200 polls of 5 ms give the 1 s limit. The loop stops as soon as either coordinate
		// changes.
		for (int i = 0; i < 200 && Game.hero.x == x && Game.hero.y == y; i++) {
			Thread.sleep(5);
		}
		// Released before the assertion, so a failure does not leave the key held for the next
		// test.
		release(code);
		assertFalse("the hero did not move", Game.hero.x == x && Game.hero.y == y);
	}

	/** Walks with the arrow keys, first across, then up or down, to within 4 px of the point. */
	static void walkTo(int x, int y) throws Exception {
		waitForMap();
		// At most 100 steps per axis. The hero ends within 4 px of the point, not exactly on it.
		for (int i = 0; i < 100 && Math.abs(Game.hero.x - x) > 4; i++) {
			step(Game.hero.x < x ? GameHarness.RIGHT : GameHarness.LEFT);
		}
		for (int i = 0; i < 100 && Math.abs(Game.hero.y - y) > 4; i++) {
			step(Game.hero.y < y ? GameHarness.DOWN : GameHarness.UP);
		}
		Thread.sleep(100);
	}

	/** Waits for the map with no dialog or list over it. */
	static void waitForMap() throws Exception {
		// The message is built once, when the wait starts, so it shows the dialog and labels of
		// that moment.
		until("the map alone (dialog " + NavScreen.currentDialog + ", labels " + labels() + ")", new Check() {
			public boolean ok() {
				return GameHarness.screen() instanceof GameScreen && NavScreen.currentDialog == null && GameHarness.screen().activeMenu == null;
			}
		});
	}

	static void pointer(String name, int x, int y) throws Exception {
		// The pointer methods are looked up on Canvas itself and opened by reflection, because
		// Canvas declares them protected.
		Method method = Canvas.class.getDeclaredMethod(name, new Class[] {int.class, int.class});
		method.setAccessible(true);
		method.invoke(BaseCanvas.instance, new Object[] {new Integer(x), new Integer(y)});
	}

	static Object field(Object owner, Class type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The texts of the rows of the popup, dialog or screen on top, in order. */
	static String labels() {
		Menu menu = GameHarness.screen().getActiveGroup();
		// A group whose only child is a menu is unwrapped, so the rows of that inner menu are
		// listed.
		if (menu != null && menu.children.length == 1 && menu.children[0] instanceof Menu) {
			menu = (Menu) menu.children[0];
		}
		StringBuffer text = new StringBuffer();
		for (int i = 0; menu != null && i < menu.children.length; i++) {
			// A row that is not a cell adds an empty entry, so the '|' separators keep every row's
			// position.
			text.append(menu.children[i] instanceof Cell ? ((Cell) menu.children[i]).text : "").append('|');
		}
		return text.toString();
	}

	/** The text of the focused row (of the options list, a popup, a dialog or a list). */
	static String focused() throws Exception {
		Menu group = GameHarness.screen().getActiveGroup();
		// A ListMenu keeps its rows and selection in private fields. Other groups report their
		// focused child instead.
		if (group instanceof ListMenu) {
			Vector items = (Vector) field(group, ListMenu.class, "items");
			return ((MenuEntry) items.elementAt(((Integer) field(group, ListMenu.class, "selectedRow")).intValue())).label;
		}
		Widget2 row = group.getActiveChild(true);
		return row instanceof Cell ? ((Cell) row).text : null;
	}

	/** Moves the focus down to the row whose centre command has this label, then fires it. */
	static void pick(String label) throws Exception {
		// The focus only moves down, at most 12 rows, so the row must lie at or below the focus.
		for (int i = 0; i < 12; i++) {
			if (label.equals(focused())) {
				GameHarness.key(GameHarness.FIRE);
				return;
			}
			GameHarness.key(GameHarness.DOWN);
		}
		fail("no row " + label + " in " + labels());
	}

	static void waitForLabels(final String part) throws Exception {
		until("a list with " + part + " (shown: " + labels() + ")", new Check() {
			public boolean ok() {
				return labels().indexOf(part) >= 0;
			}
		});
	}

	static String speech(Character c) throws Exception {
		// No bubble or no lines gives "", never null. Lines are joined by single spaces, e.g.
		// {"xin", "chao"} gives "xin chao".
		String[] lines = c.speech == null ? null : (String[]) field(c.speech, SpeechBubble.class, "lines");
		StringBuffer text = new StringBuffer();
		for (int i = 0; lines != null && i < lines.length; i++) {
			text.append(i == 0 ? "" : " ").append(lines[i]);
		}
		return text.toString();
	}

	/** The route (x,y pairs) of the next 27 the watcher gets from the walker. */
	static int[] route() throws Exception {
		// Layout: the walker's actor id, one skipped byte, map 20, a count of ints, then that many
		// ints. A route of n points has a count of 2n.
		DataInputStream in = watcher.waitFor(27).getReader();
		assertEquals(Game.hero.actorId, in.readInt());
		in.readByte();
		assertEquals(20, in.readInt());
		int[] xy = new int[in.readInt()];
		for (int i = 0; i < xy.length; i++) {
			xy[i] = in.readInt();
		}
		return xy;
	}

	static void forget(int type) {
		synchronized (watcher.received) {
			// Counts down so a removal does not shift elements still to be checked. The lock on
			// the vector keeps other threads out between size and removal.
			for (int i = watcher.received.size(); --i >= 0;) {
				if (((Message2) watcher.received.elementAt(i)).type == type) {
					watcher.received.removeElementAt(i);
				}
			}
		}
	}

	static Vector chatLines(String list) throws Exception {
		// A null owner reads the static field.
		return (Vector) field(null, ChatPanel.class, list);
	}

	static boolean hasLine(Vector lines, String label, String text) {
		for (int i = 0; i < lines.size(); i++) {
			WrappedText line = (WrappedText) lines.elementAt(i);
			// Searches the label plus only the first wrapped line, so the text may start in the
			// label.
			if (line.label.equals(label) && (line.label + line.lines[0]).indexOf(text) >= 0) {
				return true;
			}
		}
		return false;
	}

	static void backToMap() throws Exception {
		// Up to 5 presses of the right soft key back out of nested screens. Then any dialogs left
		// on the map are closed.
		for (int i = 0; i < 5 && !(GameHarness.screen() instanceof GameScreen); i++) {
			GameHarness.key(GameHarness.SOFT_RIGHT);
		}
		GameHarness.waitForScreen(GameScreen.class);
		Game.currentLevel.closeAllDialogs();
	}

	@Test
	public void a_job7_keysAndJoystickWalkWithCollisionCameraAndRoute() throws Exception {
		GameMapScreen level = Game.currentLevel;
		Vector hotspots = (Vector) field(level, GameMapScreen.class, "hotspots");
		int wanderers = 0;
		for (int i = 0; i < hotspots.size(); i++) {
			wanderers += hotspots.elementAt(i) instanceof Wanderer ? 1 : 0;
		}
		// Map 20 puts 4 wanderers among its hotspots.
		assertEquals(4, wanderers);
		assertTrue(level.cameraX.current > 0);
		// Older routes are dropped, so route() reads one sent by this walk.
		forget(27);
		press(GameHarness.LEFT);
		route(); // sent after 2 s while the key is still held
		release(GameHarness.LEFT);
		Character hero = Game.hero;
		// Held left, the hero ends against a wall: its base point is walkable, one move further
		// left is not.
		assertTrue(level.map.isWalkable(hero.x + hero.baseX, hero.y + hero.baseY));
		assertFalse(level.map.isWalkable(hero.x + hero.baseX - hero.moveSpeed, hero.y + hero.baseY));
		// The camera started right of 0 and has stopped at the left edge.
		assertEquals(0, level.cameraX.current);
		int[] xy = route(); // and on stop
		// The route sent on stop ends at the hero's final position.
		assertEquals(hero.x, xy[xy.length - 2]);
		assertEquals(hero.y, xy[xy.length - 1]);

		int x = hero.x;
		// A drag 40 px right, held for 300 ms, walks the hero right. The release stops it.
		pointer("pointerPressed", 100, 100);
		pointer("pointerDragged", 140, 100);
		Thread.sleep(300);
		pointer("pointerReleased", 140, 100);
		assertTrue(hero.x > x);
		x = hero.x;
		// 200 ms after the release the hero has not moved.
		Thread.sleep(200);
		assertEquals(x, hero.x);
		xy = route();
		assertEquals(x, xy[xy.length - 2]);

		ResendTask.pending = true; // the registry's tasks run from the map's tick
		// The flag is set above, and the wait lasts until a tick has cleared it.
		until("the resend task run", new Check() {
			public boolean ok() {
				return !ResendTask.pending;
			}
		});
	}

	@Test
	public void b_routeMergesCollinearPoints() throws Exception {
		int x = Game.hero.x, y = Game.hero.y;
		press(GameHarness.RIGHT);
		Thread.sleep(400);
		press(GameHarness.DOWN);
		release(GameHarness.RIGHT);
		Thread.sleep(400);
		release(GameHarness.DOWN);
		int[] xy = route();
		Vector points = new Vector();
		// Repeated consecutive points are dropped before counting.
		for (int i = 0; i < xy.length; i += 2) {
			String p = xy[i] + "," + xy[i + 1];
			if (points.isEmpty() || !p.equals(points.lastElement())) {
				points.addElement(p);
			}
		}
		// a point per step would be more than 10; the straight runs keep their ends (the stop point is added as it is)
		assertTrue(points.toString(), points.size() <= 4);
		// The first point already lies right of the start, on the starting row.
		assertTrue(xy[0] > x && xy[1] == y);
		// The second point is the corner: the hero's final x on the starting row.
		assertEquals(Game.hero.x + "," + y, points.elementAt(1));
		assertEquals(Game.hero.x + "," + Game.hero.y, points.lastElement());
	}

	@Test
	public void c_job8_anotherPlayerArrivesWalksSpeaksAndLeaves() throws Exception {
		GameHarness.OtherPlayer visitor = new GameHarness.OtherPlayer("visitor", "pw");
		final int id = visitor.waitFor(3).getReader().readInt();
		until("the visitor on the map", new Check() {
			public boolean ok() {
				return Game.getActorById(id) != null;
			}
		});
		final Character other = Game.getActorById(id);
		// The displayed name is the login name in capitals.
		assertEquals("VISITOR", other.displayName);
		// Route layout: map 20, actor id, a byte 1, a count of 2 ints, then x and y.
		Message2 route = new Message2(27);
		route.writeInt2(20);
		route.writeInt2(id);
		route.writeByte2(1);
		route.writeInt2(2);
		route.writeInt2(other.x + 48);
		route.writeInt2(other.y);
		// 48 px right of where the visitor stands.
		final int target = other.x + 48;
		visitor.send(route);
		until("the visitor walking to " + target, new Check() {
			public boolean ok() {
				return other.x == target;
			}
		});
		Message2 chat = new Message2(9);
		chat.writeString("xin chao");
		visitor.send(chat);
		until("the visitor's bubble", new Check() {
			public boolean ok() throws Exception {
				return "xin chao".equals(speech(other));
			}
		});
		// Closing the visitor's connection must remove its actor from the walker's map.
		visitor.connection.close();
		until("the visitor gone", new Check() {
			public boolean ok() {
				return Game.getActorById(id) == null;
			}
		});
	}

	@Test
	public void d_job9_mapChatShowsOwnBubbleAndReachesTheOthersButNotAnEmptyLine() throws Exception {
		forget(9);
		// A line of only a space goes first. The watcher's first message 9 must still be the
		// second line, so the blank one was never sent.
		GameHarness.type(" ");
		GameHarness.key(GameHarness.FIRE);
		GameHarness.type("chao ca nha");
		GameHarness.key(GameHarness.FIRE);
		assertEquals("chao ca nha", speech(Game.hero));
		DataInputStream in = watcher.waitFor(9).getReader();
		assertEquals(Game.hero.actorId, in.readInt());
		assertEquals("chao ca nha", in.readUTF());
	}

	@Test
	public void e_job9_chatPanelWorldByNameAndDirect() throws Exception {
		forget(81);
		GameHarness.key(GameHarness.SOFT_LEFT);
		pick(Strings.getString(147));
		GameHarness.type("hello world");
		GameHarness.key(GameHarness.FIRE);
		DataInputStream in = watcher.waitFor(81).getReader();
		// World chat reaches the watcher as message 81: byte 10, the sender's name, then the text.
		assertEquals(10, in.readByte());
		assertEquals("walker", in.readUTF());
		assertEquals("hello world", in.readUTF());
		Message2 reply = new Message2(81);
		// The watcher's answer must show in the world list under its own name.
		reply.writeByte2(10);
		reply.writeString("hi walker");
		watcher.send(reply);
		until("the world line in the panel", new Check() {
			public boolean ok() throws Exception {
				return hasLine(chatLines("worldMessages"), "watcher", "hi walker");
			}
		});

		backToMap();
		forget(81);
		GameHarness.key(GameHarness.SOFT_LEFT);
		pick(Strings.getString(10));
		GameHarness.type("by name");
		GameHarness.key(GameHarness.FIRE);
		in = watcher.waitFor(81).getReader();
		// Chat by name is sent with first byte 66.
		assertEquals(66, in.readByte());
		assertEquals("walker", in.readUTF());
		assertEquals("by name", in.readUTF());

		backToMap();
		// The spawn point, where the watcher stands, makes the watcher the target actor.
		walkTo(252, 180);
		assertSame(Game.getActorById(watcherId), Game.currentLevel.targetActor);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.type("psst");
		GameHarness.key(GameHarness.FIRE);
		in = watcher.waitFor(81).getReader();
		assertEquals(66, in.readByte());
		assertEquals("walker", in.readUTF());
		assertEquals("psst", in.readUTF());
		// Bytes 91 and 21, then the hero's id. This answer must land in the recent list.
		reply = new Message2(81);
		reply.writeByte2(91);
		reply.writeByte2(21);
		reply.writeInt2(Game.hero.actorId);
		reply.writeString("yes?");
		watcher.send(reply);
		until("the direct answer in the panel", new Check() {
			public boolean ok() throws Exception {
				return hasLine(chatLines("recentMessages"), "watcher", "yes?");
			}
		});
		backToMap();
	}

	static String guideText() throws Exception {
		// Null when the top dialog is not a guide page.
		return NavScreen.currentDialog instanceof GuidePage ? (String) field(NavScreen.currentDialog, GuidePage.class, "currentText") : null;
	}

	static void waitForGuide(final String text) throws Exception {
		until("a guide page \"" + text + "\"", new Check() {
			public boolean ok() throws Exception {
				return text.equals(guideText());
			}
		});
	}

	static void waitForToast(final String text) throws Exception {
		until("the toast \"" + text + "\"", new Check() {
			public boolean ok() {
				return NavScreen.infoPopup != null && text.equals(NavScreen.infoPopup.text);
			}
		});
	}

	/** Waits until the NPC is the one the centre key offers (it may be walking by), then presses the centre key. */
	static void talkTo(final NpcSprite npc) throws Exception {
		waitForMap();
		until(npc.displayName + " in reach", new Check() {
			public boolean ok() {
				return Game.currentLevel.targetHotspot == npc;
			}
		});
		assertEquals(900, Game.currentLevel.centerAction.id);
		GameHarness.key(GameHarness.FIRE);
	}

	/**
	 * "f1_" sorts before "f_" ('1' precedes '_'), so this test runs first.
	 */
	@Test
	public void f1_job10_theChiefPickedBesideAPlayerTalks() throws Exception {
		final NpcSprite chief = (NpcSprite) Game.getActorById(-1);
		walkTo(168, 120);
		Character other = Game.getActorById(watcherId);
		int x = other.x, y = other.y;
		// The watcher is brought 10 px below the hero, so a player and the chief are in reach
		// together.
		walkWatcher(Game.hero.x, Game.hero.y + 10);
		until("the watcher and the chief in reach", new Check() {
			public boolean ok() {
				return Game.currentLevel.targetActor != null && Game.currentLevel.targetHotspot == chief;
			}
		});
		GameHarness.key(GameHarness.FIRE);
		waitForLabels(chief.name);
		pick(Lang.get(419) + " " + chief.name); // the chief's talk menu, not the chat with the player
		waitForLabels("Nói chuyện");
		Game.currentLevel.closeAllDialogs();
		// Puts the watcher back where it stood for the later tests.
		walkWatcher(x, y);
	}

	@Test
	public void f_job10_npcTalkMenuOptionsGuideAndGiftBox() throws Exception {
		NpcSprite chief = (NpcSprite) Game.getActorById(-1);
		walkTo(168, 120);
		talkTo(chief);
		waitForLabels("Nói chuyện");
		// Checks the exact rows and their order, title included.
		assertEquals("TRƯỞNG LÀNG|Nói chuyện|Hướng dẫn|Đổi khu vực|Đi đến Rừng|Nhận quà|", labels());
		pick("Nói chuyện");
		waitForLabels("Về Làng");
		pick("Về Làng");
		waitForGuide("Làng là nơi yên bình.");
		// The left soft key turns to the next page of the guide.
		GameHarness.key(GameHarness.SOFT_LEFT);
		assertEquals("Có 3 khu vực.", guideText());
		GameHarness.key(GameHarness.FIRE);

		talkTo(chief);
		waitForLabels("Hướng dẫn");
		pick("Hướng dẫn");
		waitForGuide("Dùng phím mũi tên để đi lại.");
		GameHarness.key(GameHarness.FIRE);

		talkTo(chief);
		waitForLabels("Nhận quà");
		pick("Nhận quà");
		until("the gift box", new Check() {
			public boolean ok() {
				return NavScreen.currentDialog instanceof AnimatedDialog;
			}
		});
		// The gift box opens on the centre key and then shows its message.
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForDialog("Bạn nhận được một chú pet con.");
		GameHarness.key(GameHarness.FIRE);
	}

	@Test
	public void g_job10_patrollingNpcSpeaksAndOffersAttributeAndOptionMenus() throws Exception {
		final NpcSprite merchant = (NpcSprite) Game.getActorById(-2);
		// The start x shows that the merchant has moved.
		final int x = merchant.x;
		until("the merchant patrolling and speaking", new Check() {
			public boolean ok() throws Exception {
				return merchant.x != x && "Hàng tốt đây!".equals(speech(merchant));
			}
		});
		walkTo(336, 216);
		talkTo(merchant);
		waitForLabels("Chỉ số");
		pick("Chỉ số");
		waitForLabels("Sức mạnh: 5");
		// Picking the attribute raises it from 5 to 6. The second visit sees 6, so the change is
		// kept.
		pick("Sức mạnh: 5");
		waitForToast("Sức mạnh tăng lên 6.");
		talkTo(merchant);
		waitForLabels("Chỉ số");
		pick("Chỉ số");
		waitForLabels("Sức mạnh: 6");
		GameHarness.key(GameHarness.SOFT_RIGHT); // the attribute menu closes without a pick
		GameHarness.waitForNoDialog();

		talkTo(merchant);
		waitForLabels("Lựa chọn");
		pick("Lựa chọn");
		waitForLabels("Nhận quà hằng ngày|Xem bảng xếp hạng|Để sau|");
		pick("Xem bảng xếp hạng");
		waitForToast("Bạn chọn: Xem bảng xếp hạng");
	}

	/** Sends the watcher walking to this point and waits until it is there. */
	static void walkWatcher(final int x, final int y) throws Exception {
		final Character other = Game.getActorById(watcherId);
		Message2 route = new Message2(27);
		route.writeInt2(20);
		route.writeInt2(watcherId);
		route.writeByte2(1);
		route.writeInt2(2);
		route.writeInt2(x);
		route.writeInt2(y);
		watcher.send(route);
		until("the watcher at " + x + "," + y, new Check() {
			public boolean ok() {
				// Waits for exact arrival, not for a point near it.
				return other.x == x && other.y == y;
			}
		});
	}

	/**
	 * "h0_" sorts before "h_", so this runs before the zone change that takes the hero away from
	 * the watcher.
	 */
	@Test
	public void h0_job11_playerBesideTheZoneSignIsOfferedToo() throws Exception {
		walkTo(252, 116);
		Character other = Game.getActorById(watcherId);
		int x = other.x, y = other.y;
		walkWatcher(Game.hero.x, Game.hero.y + 10);
		until("the watcher and the sign in reach", new Check() {
			public boolean ok() {
				return Game.currentLevel.targetActor != null && Game.currentLevel.targetHotspot instanceof MapEntity;
			}
		});
		// With a player beside the sign, the centre action is 1, not the sign's own.
		assertEquals(1, Game.currentLevel.centerAction.id);
		GameHarness.key(GameHarness.FIRE);
		waitForLabels("Bảng kênh");
		// The player's chat row is focused first.
		assertEquals(Lang.get(419) + " " + other.name, focused());
		GameHarness.key(GameHarness.FIRE); // the player: the chat with him opens
		until("the chat with the watcher", new Check() {
			public boolean ok() throws Exception {
				Widget2[] children = GameHarness.screen().rootGroup.children;
				return children.length > 0 && children[0] instanceof ChatPanel
						&& ((Integer) field(children[0], ChatPanel.class, "targetId")).intValue() == watcherId;
			}
		});
		backToMap();
		walkWatcher(x, y);
	}

	@Test
	public void h_job11_zoneSignAndPortal() throws Exception {
		walkTo(252, 116);
		assertTrue(Game.currentLevel.targetHotspot instanceof MapEntity);
		assertEquals("Bảng kênh", Game.currentLevel.centerAction.label);
		GameHarness.key(GameHarness.FIRE);
		waitForLabels(Lang.get(574));
		pick(Lang.get(134));
		GameHarness.waitForScreen(BoardListScreen.class);
		waitForLabels("1|2|3|");
		GameMap.setVersion(20, 1); // a map kept from an older version: the answer (21) brings the new one
		pick("2");
		until("zone 2", new Check() {
			public boolean ok() {
				// Zone 2 is reached once the map screen is back with a level loaded.
				return GameHarness.screen() instanceof GameScreen && GameState.currentEntry.regionWidth == 2 && Game.currentLevel != null;
			}
		});
		// The watcher stayed in zone 1.
		assertNull(Game.getActorById(watcherId));
		// The answer's version 2 replaced the version 1 set above.
		assertEquals(2, GameMap.getVersion(20));

		walkTo(252, 180);
		// Walking right from the spawn leads to map 21.
		press(GameHarness.RIGHT);
		until("the forest", new Check() {
			public boolean ok() {
				return Game.currentLevel != null && Game.currentLevel.routeId == 21;
			}
		});
		release(GameHarness.RIGHT);
		// Map 21 is 30 tiles wide.
		assertEquals(30, Game.currentLevel.map.widthTiles);
	}

	/** A map as the server sends it (gaps/world.md 7.1): one tile sheet, one layer, these collision cells, one marker. */
	static byte[] mapData(int width, int height, int[] collision) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeByte(0);
		out.writeShort(1);
		out.writeByte(0);
		// Width and height are single bytes, so each must stay below 256.
		out.writeByte(width);
		out.writeByte(height);
		out.writeByte(1);
		// Every tile uses index 1. Then come as many collision cells, with 0 for any the array
		// does not give.
		for (int i = 0; i < width * height; i++) {
			out.writeByte(1);
		}
		for (int i = 0; i < width * height; i++) {
			out.writeByte(i < collision.length ? collision[i] : 0);
		}
		out.writeInt(0);
		out.writeInt(0);
		out.writeByte(1);
		out.writeByte(0);
		// The one marker's x is 36.
		out.writeShort(36);
		out.writeShort(12);
		return bytes.toByteArray();
	}

	/** Hands the client the server's message 23 (map data of this version). */
	static void receiveMap(int mapId, int version, byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Message 23: a 0 byte, map id, version, data length, then the data.
		out.writeByte(23);
		out.writeByte(0);
		out.writeInt(mapId);
		out.writeInt(version);
		out.writeInt(data.length);
		out.write(data);
		MessageHandler.getInstance().handleMessage(new Message2(bytes.toByteArray()));
	}

	@Test
	public void r1_collisionFromTheMapCells() throws Exception {
		// 4 x 3 tiles of 24 px. The cells in the top row are 0, 15, 3 and 0.
		receiveMap(77, 5, mapData(4, 3, new int[] {0, 15, 3, 0}));
		GameMap map = new GameMap(77, Game.currentLevel.owner);
		// Cell 0 (value 0) is open. Cell 1 (value 15) is blocked at x 30.
		assertTrue(map.isWalkable(5, 5));
		assertFalse(map.isWalkable(30, 5));
		// Cell 2 (value 3) is open at y 5 but blocked at y 20, so a value can block only part of
		// its cell.
		assertTrue(map.isWalkable(50, 5));
		assertFalse(map.isWalkable(50, 20));
		// Points left of the map or past its 96 px width are blocked.
		assertFalse(map.isWalkable(-30, 5));
		assertFalse(map.isWalkable(100, 5));
	}

	@Test
	public void r2_mapParserReadsAGoodMapAndDropsATruncatedOne() throws Exception {
		receiveMap(77, 5, mapData(4, 3, new int[0]));
		GameMap map = new GameMap(77, Game.currentLevel.owner);
		// 4 tiles x 24 px = 96, and 3 x 24 = 72.
		assertEquals(96, map.pixelWidth);
		assertEquals(72, map.pixelHeight);
		assertEquals(1, map.markers.length);
		assertEquals(36, map.markers[0].x);
		assertEquals(5, GameMap.getVersion(77));

		byte[] good = mapData(4, 3, new int[0]);
		// Keeps only the first half of the bytes.
		byte[] cut = new byte[good.length / 2];
		System.arraycopy(good, 0, cut, 0, cut.length);
		receiveMap(78, 5, cut);
		// A cut map yields no markers.
		assertNull(new GameMap(78, Game.currentLevel.owner).markers);
		assertEquals(1, GameMap.getVersion(78)); // back to the default version: the server will send it again
	}

	@Test
	public void r3_mapVersionChoosesTheJarOrTheStore() throws Exception {
		// Stored copies are removed, so the jar's copy of map 1 is used.
		Lang.remove("mapVersion_1");
		Lang.remove("mapDynamicData_1");
		// The jar has version 3, 10 tiles wide.
		assertEquals(3, GameMap.getVersion(1));
		assertEquals(10, new GameMap(1, Game.currentLevel.owner).widthTiles);
		// A newer version 4 from the server wins.
		receiveMap(1, 4, mapData(12, 3, new int[0]));
		assertEquals(12, new GameMap(1, Game.currentLevel.owner).widthTiles);
		// An answer carrying the jar's own version 3 makes the jar copy win again.
		receiveMap(1, 3, mapData(12, 3, new int[0]));
		assertEquals(10, new GameMap(1, Game.currentLevel.owner).widthTiles);
	}

	/** The random draws (movers' spots, wanderers, sparkles) differ from one launch to the next. */
	@Test
	public void r4_randomDrawsDifferBetweenLaunches() throws Exception {
		String[] draws = new String[2];
		for (int launch = 0; launch < 2; launch++) {
			// A null parent loads fresh copies of the classes, with their statics set up anew, as
			// in a new launch.
			ClassLoader loader = new URLClassLoader(new URL[] {
					GameUtil.class.getProtectionDomain().getCodeSource().getLocation(),
					Canvas.class.getProtectionDomain().getCodeSource().getLocation() }, null);
			Method draw = loader.loadClass("unnamed.GameUtil").getMethod("randomBelow", new Class[] { int.class });
			draws[launch] = "";
			for (int i = 0; i < 5; i++) {
				draws[launch] += draw.invoke(null, new Object[] { new Integer(1000000) }) + " ";
			}
			// Keeps the two launches at least 20 ms apart.
			Thread.sleep(20);
		}
		assertFalse(draws[0].equals(draws[1]));
	}

	/** A sparkle drawn on the game thread leaves the translation of the graphics as it found it. */
	@Test
	public void r5_sparkleLeavesTheTranslationAsItFoundIt() throws Exception {
		final Graphics g = Image.createImage(10, 10).getGraphics();
		final int[] seen = { 0, 0, 0 };
		Task task = new Task() {
			public boolean isDue() {
				return seen[0] == 0;
			}

			public void execute() {
				// The game's graphics is swapped for the test image and restored after the draw.
				Graphics screen = BaseCanvas.g;
				BaseCanvas.g = g;
				// The translation is set to (3,4) before the draw. It must read (3,4) after it.
				g.translate(3, 4);
				new Sparkle(10, 20, false).draw();
				BaseCanvas.g = screen;
				seen[1] = g.getTranslateX();
				seen[2] = g.getTranslateY();
				// Set last, once the translation has been read.
				seen[0] = 1;
			}
		};
		Field field = TaskRegistry.class.getDeclaredField("tasks");
		field.setAccessible(true);
		((Vector) field.get(null)).addElement(task);
		until("the sparkle drawn", new Check() {
			public boolean ok() {
				return seen[0] == 1;
			}
		});
		((Vector) field.get(null)).removeElement(task);
		assertEquals(3, seen[1]);
		assertEquals(4, seen[2]);
	}

	/** A horizontal sheet is cut along its width; the background oval fades from its rim; a silhouette takes its colour. */
	@Test
	public void r6_sheetFramesBackgroundOvalAndSilhouette() throws Exception {
		int[] strip = new int[30 * 10];
		for (int i = 0; i < strip.length; i++) {
			// Column band k = i % 30 / 10 is 0, 1 or 2. Its blue is (k+1) * 0x40: 0x40, 0x80,
			// 0xc0.
			strip[i] = 0xff000000 | (i % 30 / 10 + 1) * 0x40;
		}
		// A 30 x 10 strip cut into 10 x 10 frames gives 3 frames.
		SpriteSheet sheet = new SpriteSheet(Image.createRGBImage(strip, 30, 10, true), 10, 10, true);
		assertEquals(3, sheet.frameCount);
		Image canvas = Image.createImage(40, 40);
		sheet.drawFrame(canvas.getGraphics(), 2, 0, 0, 0, 0);
		// Frame 2 carries blue 0xc0.
		assertEquals(0xc0, pixel(canvas, 5, 5));

		GraphicsUtil.drawCachedBackground(canvas.getGraphics(), 0xffffff, 0x000010, 40, 40, 40, 40);
		// The bottom-left corner has the rim colour. A point near the top centre is brighter than
		// mid-grey.
		assertEquals(0x000010, pixel(canvas, 0, 39));
		assertTrue(pixel(canvas, 20, 10) > 0x808080);

		Image shape = Image.createRGBImage(new int[] { 0xff00ff00, 0 }, 2, 1, true);
		Image silhouette = GraphicsUtil.toSilhouette(shape, 0xff0000);
		int[] argb = new int[2];
		silhouette.getRGB(argb, 0, 2, 0, 0, 2, 1);
		// The opaque green pixel becomes opaque red. The transparent pixel keeps alpha 0.
		assertEquals(0xffff0000, argb[0]);
		assertEquals(0, argb[1] >>> 24);
	}

	static int pixel(Image image, int x, int y) {
		int[] argb = new int[1];
		image.getRGB(argb, 0, 1, x, y, 1, 1);
		// Alpha is dropped; only RGB is compared.
		return argb[0] & 0xffffff;
	}

	@Test
	public void r7_chatPanelKeepsTheFirstWorldLineOnce() throws Exception {
		Vector world = chatLines("worldMessages");
		world.removeAllElements();
		ChatPanel.addWorldMessage("a", "one");
		ChatPanel.addWorldMessage("b", "two");
		assertEquals(2, world.size());
		// Two lines with indices 0 and 1: the first is neither lost nor repeated.
		assertEquals(1, ((WrappedText) world.elementAt(1)).index);
	}

	@Test
	public void s1_newMapDataDropsTheOldDatasCachedImages() throws Exception {
		receiveMap(79, 5, mapData(4, 3, new int[0])); // its one tile sheet is image 1
		// A cached entry is planted. Map data of version 6 must delete it.
		Lang.setBytes("image10_1", new byte[] {1});
		receiveMap(79, 6, mapData(4, 3, new int[0]));
		assertNull(Lang.loadBytes("image10_1"));
	}

	/** An entity of the map screen that notes its painting. */
	static class Marker extends Entity {
		Vector painted;
		Runnable onPaint;

		Marker(int y, Vector painted) {
			this.y = y;
			this.painted = painted;
		}

		/**
		 * Records the order of painting. onPaint lets a test act in the middle of painting.
		 */
		public void paint(int x, int y) {
			painted.addElement(this);
			if (onPaint != null) {
				onPaint.run();
			}
		}
	}

	@Test
	public void s2_mapScreenPaintsWithNoItemsNoEntitiesOrACutMap() throws Exception {
		GameMapScreen screen = new GameMapScreen(Game.currentLevel.owner);
		receiveMap(77, 5, mapData(4, 3, new int[0]));
		GameMap map = new GameMap(77, Game.currentLevel.owner);
		screen.setMap(map);
		screen.paintBackground(); // nothing on it yet
		// Also paints with no entities at all.
		map.entities = null;
		screen.setMap(map);
		screen.paintBackground();

		byte[] cut = new byte[7]; // cut after the width and height
		System.arraycopy(mapData(4, 3, new int[0]), 0, cut, 0, cut.length);
		receiveMap(78, 5, cut);
		map = new GameMap(78, Game.currentLevel.owner);
		// A map cut after its size has no walkable point.
		assertFalse(map.isWalkable(5, 5));
		screen.setMap(map);
		screen.paintBackground();
		screen.handle(new Object[] {new MenuEntry(102, "", screen)}); // the hotspot's option with no hotspot in reach
	}

	@Test
	public void s3_mapScreenPaintsEveryItemWhileAnotherThreadRemovesOne() throws Exception {
		final GameMapScreen screen = new GameMapScreen(Game.currentLevel.owner);
		receiveMap(77, 5, mapData(4, 3, new int[0]));
		screen.setMap(new GameMap(77, Game.currentLevel.owner));
		Vector painted = new Vector();
		final Marker first = new Marker(10, painted);
		first.onPaint = new Runnable() {
			public void run() {
				Thread remover = new Thread() {
					public void run() {
						// Removes the first item from another thread while it is being painted.
						screen.removeHotspot(first);
					}
				};
				remover.start();
				try {
					// Waits at most 300 ms, so painting goes on even if the removal has not
					// finished.
					remover.join(300);
				} catch (InterruptedException e) {
				}
			}
		};
		screen.addSceneItem(first);
		screen.addSceneItem(new Marker(20, painted));
		screen.addSceneItem(new Marker(30, painted));
		screen.paintBackground();
		// All three items are painted, including the removed one and those after it.
		assertEquals(3, painted.size());
	}
}
