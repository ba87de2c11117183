package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubserver.GameServer;
import thong.sdk.ISoundManagerSDK;
import vn.me.core.BaseCanvas;

/** Jobs 4-6: the title menu and its form, the character menu, the map's menu, log out and a lost connection. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		GameHarness.start();
		GameHarness.fetchServerList();
		GameHarness.logInWithFields("menus", "old");
		waitForTitleMenu();
	}

	/**
	 * Waits up to 10 s for the title menu with no dialog over it, then asserts the title.
	 */
	static void waitForTitleMenu() throws Exception {
		for (int i = 0; i < 200 && (!"GAMESTATE".equals(GameHarness.screen().title) || NavScreen.currentDialog != null); i++) {
			Thread.sleep(50);
		}
		assertEquals("GAMESTATE", GameHarness.screen().title);
	}

	/** Moves the focus (down, then up) to the entry with this label, or this id when the label is null; then fires it. */
	static void pick(String label, int id) throws Exception {
		// Ten presses down, then ten up, so an entry above the focus is found in a menu that
		// doesn't wrap. A null label matches by id. The focused widget must not be null.
		for (int i = 0; i < 20; i++) {
			MenuEntry entry = GameHarness.screen().getFocused().getCenterCommand();
			if (entry != null && (label != null ? label.equals(entry.label) : entry.id == id)) {
				GameHarness.key(GameHarness.FIRE);
				return;
			}
			GameHarness.key(i < 10 ? GameHarness.DOWN : GameHarness.UP);
		}
		fail("no entry " + (label != null ? label : String.valueOf(id)));
	}

	/** Opens the map's menu (200) if it is closed and fires its button with this id. */
	static void pickMapButton(int id) throws Exception {
		// Soft right is pressed only while the right action still has id 200. An already open menu
		// stays open.
		if (GameHarness.screen().rightAction.id == 200) {
			GameHarness.key(GameHarness.SOFT_RIGHT);
		}
		pick(null, id);
	}

	@Test
	public void a_job4_introShowsTheTextFromTheServersHttpSide() throws Exception {
		pick(Lang.get(222), 0);
		GameHarness.waitForDialog("Chào mừng đến với MGO!");
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForNoDialog();
	}

	@Test
	public void b_job4_musicOffThenOn() throws Exception {
		pick(Strings.getString(113) + Strings.getString(112), 0);
		GameHarness.waitForDialog(Lang.get(291));
		assertFalse(ISoundManagerSDK.musicOn);
		GameHarness.key(GameHarness.FIRE);
		pick(Strings.getString(113) + Strings.getString(111), 0);
		GameHarness.waitForDialog(Lang.get(350));
		assertTrue(ISoundManagerSDK.musicOn);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForNoDialog();
	}

	@Test
	public void c_job4_theFormChangesThePassword() throws Exception {
		// The password becomes "new", which i_ uses after logging out.
		pick(Strings.getString(89), 0);
		GameHarness.type("old");
		GameHarness.key(GameHarness.DOWN);
		GameHarness.type("new");
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForInfo("Đã đổi mật khẩu.");
	}

	@Test
	public void d_job5_aCharacterOpensTheNamedForm() throws Exception {
		pick(Strings.getString(16), 0);
		assertTrue(NavScreen.currentDialog instanceof MainMenu);
		// RIGHT chooses character 1, the side checked in j_.
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.FIRE);
		assertEquals(1, MainMenu.chosenCharacter);
		assertEquals(Lang.get(130) + ":", ((Cell) NavScreen.currentDialog.children[0]).text);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		GameHarness.waitForInfo(Lang.get(46));
		GameHarness.waitForNoDialog();
	}

	@Test
	public void e_job5_backClosesAndMenuAsksTheServer() throws Exception {
		pick(Strings.getString(16), 0);
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForNoDialog();
		pick(Strings.getString(16), 0);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		GameHarness.waitForScreen(ItemListScreen.class);
		assertEquals("Menu", GameHarness.screen().bannerText);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		waitForTitleMenu();
	}

	@Test
	public void f_job4_tutorialEntersTheMapWithTheGuide() throws Exception {
		pick(Lang.get(603), 0);
		GameHarness.waitForScreen(GameScreen.class);
		for (int i = 0; i < 200 && !(NavScreen.currentDialog instanceof GuidePage); i++) {
			Thread.sleep(50);
		}
		assertTrue(NavScreen.currentDialog instanceof GuidePage);
		GameHarness.screen().closeAllDialogs();
		GameHarness.waitForNoDialog();
	}

	@Test
	public void g_job6_saveThenRestartReturnsToTheSave() throws Exception {
		pickMapButton(0);
		GameHarness.waitForInfo("Đã lưu tại Làng (" + Game.hero.x + ", " + Game.hero.y + ").");
		int x = Game.hero.x;
		GameHarness.key(GameHarness.SOFT_RIGHT);
		// Steps right in 100 ms presses, at most 100 of them, until the hero is 40 px past the
		// save point.
		for (int i = 0; i < 100 && Game.hero.x < x + 40; i++) {
			GameHarness.call("keyPressed", GameHarness.RIGHT);
			Thread.sleep(100);
			GameHarness.call("keyReleased", GameHarness.RIGHT);
		}
		assertTrue(Game.hero.x >= x + 40);
		GameScreen map = (GameScreen) GameHarness.screen();
		// Button 10000 replaces the map screen. The hero must reappear at the saved x.
		pickMapButton(10000);
		for (int i = 0; i < 200 && GameHarness.screen() == map; i++) {
			Thread.sleep(50);
		}
		assertEquals(x, Game.hero.x);
	}

	@Test
	public void h_job6_mainMenuAndKuafFromTheMap() throws Exception {
		pickMapButton(15);
		assertTrue(NavScreen.currentDialog instanceof MainMenu);
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForNoDialog();
		pickMapButton(202);
		GameHarness.waitForScreen(KUAFGameScreen.class);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		GameHarness.waitForScreen(GameScreen.class);
		GameHarness.key(GameHarness.SOFT_RIGHT); // one press opens the map's menu again
		assertEquals(66, GameHarness.screen().rightAction.id);
	}

	@Test
	public void i_job6_logOutClosesTheConnectionAndTheNewPasswordLogsIn() throws Exception {
		// The connection is kept before logging out, because the check is whether this one closes.
		NetConnection connection = Account.connection;
		pickMapButton(51);
		GameHarness.waitForScreen(LoginScreen.class);
		for (int i = 0; i < 200 && connection.connected; i++) {
			Thread.sleep(50);
		}
		assertFalse(connection.connected);
		assertNull(NavScreen.currentDialog);
		clearLoginFields();
		GameHarness.logInWithFields("menus", "new");
		waitForTitleMenu();
	}

	@Test
	public void j_job5_theNamedCharacterIsTheHeroOnTheMap() throws Exception {
		pick(Strings.getString(16), 0);
		GameHarness.key(GameHarness.RIGHT);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.type("Kiem");
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForInfo("Nhân vật: Kiem.");
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForNoDialog();
		pick(Strings.getString(30), 0);
		GameHarness.waitForScreen(GameScreen.class);
		assertEquals("KIEM", Game.hero.displayName);
		assertEquals(1, Game.hero.side);
	}

	@Test
	public void k_job6_aLostConnectionReturnsToTheLoginScreenWithAMessage() throws Exception {
		GameServer.kick("menus");
		GameHarness.waitForScreen(LoginScreen.class);
		// Matches only the first 20 characters of message 11, which must be at least that long.
		GameHarness.waitForDialog(Strings.getString(11).substring(0, 20));
	}

	/**
	 * The timeout fails the test if a focus search loops while no child takes the focus.
	 */
	@Test(timeout = 10000)
	public void r1_menuLayoutModesGridWidthsAndFocusWithEveryChildOff() throws Exception {
		assertEquals(Menu.LINEAR, new Menu(Menu.LINEAR).layoutMode);
		Menu grid = new Menu(0, 0, 100, 100, Menu.GRID);
		grid.columns = 0;
		grid.addChild(new Widget2(0, 0, 0, 10));
		grid.addChild(new Widget2(0, 0, 0, 10), true);
		// The second child lands below the first: height 10 plus 1 is 11.
		assertEquals(11, grid.children[1].top);
		Menu list = new Menu(0, 0, 100, 100);
		list.wrapAround = true;
		list.addChild(new Widget2(0, 0, 100, 10));
		list.addChild(new Widget2(0, 0, 100, 10));
		list.clearFocus();
		// Even with wrapAround, DOWN is not consumed once the focus is cleared.
		assertFalse(list.onKey(0, GameHarness.DOWN));
	}

	@Test
	public void r2_softKeysAndReleasesOnScreensWithoutAFocus() throws Exception {
		GameHarness.screen().closeAllDialogs();
		GameHarness.waitForNoDialog();
		final int[] fired = new int[1];
		NavScreen screen = new NavScreen(true);
		screen.centerAction = new MenuEntry(1, "", new Listener() {
			public void handle(Object data) {
				fired[0]++;
			}
		});
		// The bottom middle of the screen, where the centre soft key is drawn.
		int x = BaseCanvas.w / 2, y = BaseCanvas.h - ThemeDrawer.headerHeight / 2;
		screen.onPointerPressed(x, y);
		screen.onPointerReleased(x, y);
		// A release with no matching press must not fire again, so the count stays 1.
		screen.onPointerReleased(x, y); // a release with no press before it
		assertEquals(1, fired[0]);
		screen.rootGroup.focusable = false;
		// A screen whose root can't take the focus, and a bare screen, must not throw on release.
		screen.onPointerReleased(1, 1);
		new NavScreen().onPointerReleased(1, 1);
		NavScreen shown = GameHarness.screen();
		NavScreen bare = new NavScreen();
		try {
			bare.show(1, false);
			assertSame(bare, GameHarness.screen());
		} finally {
			// Restores the game's screen so later tests drive it and not the bare one.
			BaseCanvas.currentScreen = shown;
		}
	}

	@Test
	public void r3_aDragReleasedOnePixelAboveItsPressInTheSameMillisecond() throws Exception {
		Widget2 list = new Widget2(0, 0, 50, 50);
		list.verticalScroll = true;
		list.focusable = false;
		list.viewport.height = 200;
		// Twenty tries make it likely that at least one press and release fall in the same
		// millisecond.
		for (int i = 0; i < 20; i++) {
			list.onPress(0, 10);
			list.dragging = true;
			assertTrue(list.onRelease(0, 9));
		}
	}

	/**
	 * Eight presses of key 8 per field cover "menus" and the three-letter passwords. The two UPs
	 * at the end return the focus to the first field.
	 */
	static void clearLoginFields() throws Exception {
		GameHarness.key(GameHarness.UP);
		GameHarness.key(GameHarness.UP);
		for (int field = 0; field < 2; field++) {
			for (int i = 0; i < 8; i++) {
				GameHarness.key(8);
			}
			GameHarness.key(GameHarness.DOWN);
		}
		GameHarness.key(GameHarness.UP);
		GameHarness.key(GameHarness.UP);
	}
}
