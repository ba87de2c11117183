package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import stubserver.GameServer;
import vn.me.core.BaseCanvas;

/** Jobs 25-28: server messages, yes/no options, links and SMS, through the real handler, screens and connection. */
public class ServerMessageJobsTest {

	static final String NICK = "msgs";
	/** The URLs the host (MicroEmulator) was asked to open. */
	static final Vector opened = new Vector();

	@BeforeClass
	public static void logIn() throws Exception {
		GameHarness.start();
		// Every host message is recorded. waitForOpened matches by endsWith, so any text before
		// the URL is allowed.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				opened.addElement(text);
			}
		});
		GameHarness.fetchServerList();
		GameHarness.logInWithFields(NICK, "pw");
		// Waits at most 10 s for the GAMESTATE screen with no dialogs. It does not fail if that
		// never happens.
		for (int i = 0; i < 200 && !("GAMESTATE".equals(GameHarness.screen().title) && NavScreen.dialogs.isEmpty()); i++) {
			Thread.sleep(50);
		}
	}

	@Before
	public void closeDialogs() throws Exception {
		// Dialogs and the opened list are static, so each test starts with both empty.
		GameState.closeDialogs();
		opened.removeAllElements();
	}

	static void say(String line) throws Exception {
		GameServer.say(NICK, line);
	}

	/** Waits up to 10 s for the host to be asked to open this URL. */
	static void waitForOpened(String url) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (int j = 0; j < opened.size(); j++) {
				if (((String) opened.elementAt(j)).endsWith(url)) {
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("the host was not asked to open " + url + ", asked: " + opened);
	}

	static boolean waiting() {
		// Kind 2 is the box that GameState.setBusy(true) shows, as the error test asserts.
		return NavScreen.currentDialog instanceof MessageBox && ((MessageBox) NavScreen.currentDialog).kind == 2;
	}

	// ------------------------------------------------------------------ job 25: messages

	@Test
	public void alertsAndANoticeThatClosesTheOpenDialogs() throws Exception {
		say("4 \"Alert four\"");
		GameHarness.waitForDialog("Alert four");
		say("25 \"Alert twenty-five\"");
		GameHarness.waitForDialog("Alert twenty-five");
		// Alerts 4 and 25 stack; notice 10 closes them, so exactly one dialog remains.
		say("10 \"The notice\"");
		GameHarness.waitForDialog("The notice");
		assertEquals(1, NavScreen.dialogs.size());
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForNoDialog();
	}

	@Test
	public void anErrorClosesTheWaitingBox() throws Exception {
		GameState.setBusy(true);
		assertTrue(waiting());
		say("71 b0 \"Not allowed\"");
		GameHarness.waitForDialog("Not allowed");
		// Gives the waiting box up to 10 s to close, leaving only the error.
		for (int i = 0; i < 200 && NavScreen.dialogs.size() > 1; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, NavScreen.dialogs.size());
	}

	@Test
	public void requestResultsCompleteFailOrShowTheirText() throws Exception {
		GameState.setBusy(true);
		// Result 0 closes the waiting box silently, 1 shows Lang 491, and 2 shows its own text.
		say("21 b0 i20 i1");
		GameHarness.waitForNoDialog();
		say("21 b1");
		GameHarness.waitForDialog(Lang.get(491));
		say("21 b2 \"Zone full\"");
		GameHarness.waitForDialog("Zone full");
	}

	@Test
	public void aRequestResultsTailCarriesAnImageOrMapData() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(2);
		out.writeUTF("Done");
		out.writeByte(0);
		out.writeByte(3);
		out.writeUTF("tailicon");
		// The PNG is preceded by its length so the reader knows where the image bytes end.
		out.writeInt(png.size());
		out.write(png.toByteArray());
		GameServer.send(NICK, 21, bytes.toByteArray());
		GameHarness.waitForDialog("Done");
		Image icon = FontManager.getImage("tailicon", (byte) 3);
		// The 3×2 PNG must be stored under the name "tailicon" and kind 3.
		assertEquals(3, icon.getWidth());

		// The map-data tail can move regionY, so the map id is restored after each send for later
		// tests.
		int mapId = GameState.currentEntry.regionY;
		sendMapDataTail(0, 98, 7);
		GameState.currentEntry.regionY = mapId;
		assertEquals(7, GameMap.getVersion(98));
		sendMapDataTail(7, 97, 5); // 12/7 without its picture: the map data after it is still read
		GameState.currentEntry.regionY = mapId;
		assertEquals(5, GameMap.getVersion(97));
	}

	/** Sends a request result whose tail (12/kind) carries map data of this version; 12/7 has a unit's fields and no picture. */
	static void sendMapDataTail(int kind, int mapId, int version) throws Exception {
		// Waits at most 10 s for the version without failing; the caller asserts it.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeInt(mapId);
		out.writeInt(1);
		out.writeByte(12);
		out.writeByte(kind);
		if (kind == 7) {
			out.writeInt(1);
			out.writeByte(0);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
		}
		// An empty name and a picture length of 0, followed by map id, version and 3 bytes of map
		// data.
		out.writeUTF("");
		out.writeInt(0);
		out.writeByte(0);
		out.writeInt(mapId);
		out.writeInt(version);
		out.writeInt(3);
		out.write(new byte[] { 1, 2, 3 });
		GameServer.send(NICK, 21, bytes.toByteArray());
		for (int i = 0; i < 200 && GameMap.getVersion(mapId) != version; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void popupToastAndBanner() throws Exception {
		say("45 b0 \"A popup\"");
		GameHarness.waitForDialog("A popup");
		say("45 b1 \"A toast\"");
		GameHarness.waitForInfo("A toast");
		say("45 b5 \"A banner\"");
		// The banner is taken to be shown once a Notice is the newest animation.
		for (int i = 0; i < 200 && (NavScreen.animations.isEmpty() || !(NavScreen.animations.lastElement() instanceof Notice)); i++) {
			Thread.sleep(50);
		}
		assertTrue(NavScreen.animations.lastElement() instanceof Notice);
	}

	@Test
	public void challengeAndInviteByTheKindByte() throws Exception {
		say("72 b1 \"Duel me\"");
		GameHarness.waitForDialog("Duel me");
		say("72 b9 \"Join us\"");
		GameHarness.waitForDialog("Join us");
		GameState.closeDialogs();
		// No dialog is awaited for kind -1. The single dialog asserted next proves it showed
		// nothing.
		say("72 b-1 b2");
		say("72 b10 \"http://example.invalid/new.jad\"");
		GameHarness.waitForDialog(Lang.get(30));
		assertEquals(1, NavScreen.dialogs.size());
		// FIRE on Lang 30 opens the URL sent with kind 10.
		GameHarness.key(GameHarness.FIRE);
		waitForOpened("http://example.invalid/new.jad");
	}

	@Test
	public void textRequestsThroughTheGameStateHandler() throws Exception {
		say("73 b0 \"Quest\" \"Bring three apples\"");
		GameHarness.waitForDialog("Quest Bring three apples");
		say("35 \"News\" z1 \"The shop is open\" \"\"");
		GameHarness.waitForDialog("News The shop is open");
	}

	@Test
	public void ignoredMessagesAndTheStringTableReload() throws Exception {
		// table is private and static, so it is read on null by reflection.
		Field table = Lang.class.getDeclaredField("table");
		table.setAccessible(true);
		Object before = table.get(null);
		// Messages 61, 65 and 76 show nothing. The alert after them proves they were passed over,
		// not stuck.
		say("61 i1 l2 l3 l4");
		say("65");
		say("76");
		say("4 \"After the ignored ones\"");
		GameHarness.waitForDialog("After the ignored ones");
		// The string table is a new object after the reload.
		assertNotSame(before, table.get(null));
		assertEquals("Chọn", Lang.get(419));
	}

	// ------------------------------------------------------------------ job 26: yes/no options

	@Test
	public void yesNoOptionsAreKeptByTheServer() throws Exception {
		say("45 b4 i7 \"Daily gifts?\"");
		GameHarness.waitForDialog("Daily gifts?");
		// SOFT_LEFT answers yes and SOFT_RIGHT no. The server stores each answer under the option
		// id.
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForInfo("Tùy chọn 7: bật");
		assertEquals(Boolean.TRUE, GameServer.option(NICK, 7));
		say("45 b6 i8 \"Fight alone?\" \"Settings\"");
		// A titled question shows its title first, then the text.
		GameHarness.waitForDialog("Settings Fight alone?");
		GameHarness.key(GameHarness.SOFT_RIGHT);
		GameHarness.waitForInfo("Tùy chọn 8: tắt");
		assertEquals(Boolean.FALSE, GameServer.option(NICK, 8));
		say("125 b1 i9 \"Letters from strangers?\" \"Privacy\" b0");
		GameHarness.waitForDialog("Privacy Letters from strangers?");
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForInfo("Tùy chọn 9: bật");
		assertEquals(Boolean.TRUE, GameServer.option(NICK, 9));
	}

	// ------------------------------------------------------------------ job 27: links

	@Test
	public void linksAreOpenedByTheHost() throws Exception {
		say("83 \"http://example.invalid/83\"");
		waitForOpened("http://example.invalid/83");
		say("45 b2 \"Our forum\" \"http://example.invalid/forum\"");
		GameHarness.waitForDialog("Our forum");
		GameHarness.key(GameHarness.SOFT_LEFT);
		waitForOpened("http://example.invalid/forum");
		GameHarness.waitForNoDialog();
		say("48 \"Home page\" \"http://example.invalid/home\"");
		GameHarness.waitForDialog("Home page");
		GameHarness.key(GameHarness.SOFT_LEFT);
		waitForOpened("http://example.invalid/home");
	}

	// ------------------------------------------------------------------ job 28: SMS

	/** From the title menu: the main menu's server menu, then the row with this label. */
	static void pickServerMenuRow(String label) throws Exception {
		// Backs out with SOFT_RIGHT until the GAMESTATE screen shows, then DOWN, DOWN, FIRE,
		// SOFT_RIGHT reaches the server menu.
		while (!(GameHarness.screen() instanceof ItemListScreen)) {
			if (!"GAMESTATE".equals(GameHarness.screen().title)) {
				GameHarness.key(GameHarness.SOFT_RIGHT);
				continue;
			}
			GameHarness.key(GameHarness.DOWN);
			GameHarness.key(GameHarness.DOWN);
			GameHarness.key(GameHarness.FIRE);
			GameHarness.key(GameHarness.SOFT_RIGHT);
			GameHarness.waitForScreen(ItemListScreen.class);
		}
		// Searches only downward, at most 20 rows.
		for (int i = 0; i < 20; i++) {
			Widget2 row = GameHarness.screen().getFocused();
			if (row instanceof ItemRow && ((ItemRow) row).model.getTitle().trim().equals(label)) {
				GameHarness.key(GameHarness.FIRE);
				return;
			}
			GameHarness.key(GameHarness.DOWN);
		}
		fail("no row " + label);
	}

	static void waitForSms(String sms) throws Exception {
		for (int i = 0; i < 200 && !sms.equals(org.microemu.cldc.sms.Connection.lastSent); i++) {
			Thread.sleep(50);
		}
		assertEquals(sms, org.microemu.cldc.sms.Connection.lastSent);
	}

	@Test
	public void theServerAsksForAnSmsAndShowsItsDoneText() throws Exception {
		pickServerMenuRow("Mua vàng (SMS)");
		waitForSms("sms://8785: MGO VANG " + NICK);
		GameHarness.waitForInfo("Đã gửi tin nhắn mua vàng tới 8785.");
	}

	@Test
	public void theSmsScreenSendsTheRequestOrOpensTheForm() throws Exception {
		pickServerMenuRow("Nạp tiền");
		OwnerScreen owner = (OwnerScreen) GameHarness.waitForScreen(OwnerScreen.class);
		assertEquals("Nạp tiền", owner.bannerText);
		// FIRE is pressed only once the focused widget carries the pending command; before that it
		// would hit another command.
		for (int i = 0; i < 200 && (owner.pendingCommand == null || owner.getFocused().centerCommand != owner.pendingCommand); i++) {
			Thread.sleep(50);
		}
		GameHarness.key(GameHarness.FIRE);
		// The SMS text is shown for confirmation first, and SOFT_LEFT sends it to 8785.
		GameHarness.waitForDialog("MGO NAP " + NICK);
		GameHarness.key(GameHarness.SOFT_LEFT);
		waitForSms("sms://8785: MGO NAP " + NICK);
		GameHarness.waitForDialog(Lang.get(435));
		GameState.closeDialogs();

		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.FIRE);
		// The second row swaps the canvas for SmsForm, so the Display is checked rather than
		// GameHarness.screen().
		Display display = Display.getDisplay(BaseCanvas.midlet);
		for (int i = 0; i < 200 && !(display.getCurrent() instanceof SmsForm); i++) {
			Thread.sleep(50);
		}
		SmsForm form = (SmsForm) display.getCurrent();
		((javax.microedition.lcdui.TextField) field(form, "phoneField")).setString("0912345678");
		// The commands are driven through commandAction because the form is outside the canvas key
		// handling.
		form.commandAction((Command) field(form, "sendCommand"), form);
		assertEquals("sms://0912345678: MGO NAP " + NICK, org.microemu.cldc.sms.Connection.lastSent);
		form.commandAction((Command) field(form, "backCommand"), form);
		for (int i = 0; i < 200 && display.getCurrent() != BaseCanvas.instance; i++) {
			Thread.sleep(50);
		}
		assertSame(BaseCanvas.instance, display.getCurrent());
		// Going back must restore the canvas and the same owner screen, not a new one.
		assertSame(owner, GameHarness.screen());
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
