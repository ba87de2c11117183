package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 16-19: server lists and the shop, tattoos, pets, hero; and the rules they rest on (the soft keys of the special
 * menu ids, the upgrade panel's slots, handlePetSaved). The screens are opened as a player does: the server menu's
 * "Đồ đạc" row (stand-in list 510) and the merchant's "Cửa hàng".
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemJobsTest {

	static final int ITEMS = 510;

	@BeforeClass
	public static void startGame() throws Exception {
		GameHarness.start();
		GameHarness.fetchServerList();
		GameHarness.logInWithFields("items", "pw");
		// Allows up to 200 × 50 ms = 10 s for the title menu after logging in. On timeout the loop
		// just ends, and the first test fails instead.
		for (int i = 0; i < 200 && !"GAMESTATE".equals(GameHarness.screen().title); i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * Reads a private field by reflection. getDeclaredField finds only fields declared on the
	 * runtime class itself, not on its superclasses.
	 */
	static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Polls up to 10 s until this list is the current screen with no dialog over it. Until then,
	 * keys would not reach the list.
	 */
	static ItemListScreen list(int menuId) throws Exception {
		for (int i = 0; i < 200; i++) {
			NavScreen s = GameHarness.screen();
			if (s instanceof ItemListScreen && ((ItemListScreen) s).menuId == menuId && NavScreen.currentDialog == null) {
				return (ItemListScreen) s;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no list " + menuId + ", screen " + GameHarness.screen());
	}

	/**
	 * Every child of the list must be an ItemRow, or the cast throws.
	 */
	static String title(ItemListScreen s, int row) {
		return ((ItemRow) s.itemList.children[row]).model.getTitle().trim();
	}

	static String subtitle(ItemListScreen s, int row) {
		return ((ItemRow) s.itemList.children[row]).model.getSubtitle().trim();
	}

	/** Moves the focus down to the row with this title. */
	static void focusRow(ItemListScreen s, String title) throws Exception {
		// Only ever presses DOWN, at most 30 times. A row above the current focus is found only if
		// the list wraps. highlightedIndex returns a negative value while nothing is focused.
		for (int i = 0; i < 30; i++) {
			int row = s.itemList.highlightedIndex();
			if (row >= 0 && title(s, row).equals(title)) {
				return;
			}
			GameHarness.key(GameHarness.DOWN);
		}
		fail("no row " + title);
	}

	/** Moves the focus down to the entry whose centre command has this label, and fires it. */
	static void pick(String label) throws Exception {
		// Only presses DOWN, at most 20 times. A null focused widget counts as no match.
		for (int i = 0; i < 20; i++) {
			Widget2 focused = GameHarness.screen().getFocused();
			MenuEntry entry = focused == null ? null : focused.getCenterCommand();
			if (entry != null && label.equals(entry.label)) {
				GameHarness.key(GameHarness.FIRE);
				return;
			}
			GameHarness.key(GameHarness.DOWN);
		}
		fail("no entry " + label);
	}

	/** From the title menu, the map or a screen opened from the items list: back to the items list, then open a row. */
	static void open(String row) throws Exception {
		// Each pass takes one step toward the items list: from list 501, open its "Đồ đạc" row;
		// from the title menu, open list 501; from anywhere else, go back with the right soft key.
		// After 20 passes, list(ITEMS) below fails if the list still isn't there.
		for (int i = 0; i < 20; i++) {
			NavScreen s = GameHarness.screen();
			if (s instanceof ItemListScreen && ((ItemListScreen) s).menuId == ITEMS && NavScreen.currentDialog == null) {
				break;
			} else if (s instanceof ItemListScreen && ((ItemListScreen) s).menuId == 501) {
				focusRow((ItemListScreen) s, "Đồ đạc");
				GameHarness.key(GameHarness.FIRE);
				list(ITEMS);
			} else if ("GAMESTATE".equals(s.title) && NavScreen.currentDialog == null) {
				pick(Strings.getString(16));
				GameHarness.key(GameHarness.SOFT_RIGHT);
				list(501);
			} else {
				// The 300 ms pause lets the previous screen come back before the next pass looks
				// at it.
				GameHarness.key(GameHarness.SOFT_RIGHT);
				Thread.sleep(300);
			}
		}
		ItemListScreen items = list(ITEMS);
		focusRow(items, row);
		GameHarness.key(GameHarness.FIRE);
	}

	/** Moves down to the next slot of the panel on top and asks for its material; waits for the answer to fill it. */
	static void pickSlot(Dialog panel, int index) throws Exception {
		// DOWN comes first, so slots must be picked in order, starting with the focus one slot
		// above this one. The wait ends only once the panel is back on top and the slot has a
		// label.
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.FIRE);
		InventorySlot slot = (InventorySlot) panel.children[index];
		for (int i = 0; i < 200 && (NavScreen.currentDialog != panel || slot.label == null); i++) {
			Thread.sleep(50);
		}
		assertSame(panel, NavScreen.currentDialog);
		assertNotNull(slot.label);
	}

	/**
	 * Waits up to 10 s for a private array field to reach this length, then asserts it.
	 */
	static void waitFor(Object screen, String field, int length) throws Exception {
		for (int i = 0; i < 200 && ((Object[]) get(screen, field)).length != length; i++) {
			Thread.sleep(50);
		}
		assertEquals(length, ((Object[]) get(screen, field)).length);
	}

	@Test
	public void a_job16_storageRowsAndTakeAllRefreshInPlace() throws Exception {
		open("Kho đồ");
		ItemListScreen storage = list(1049);
		assertEquals("Lấy", storage.leftAction.label);
		assertEquals(2, storage.itemList.children.length);
		assertNotNull(FontManager.getImage("item1", (byte) 3));
		focusRow(storage, "Kiếm gỗ");
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForDialog("Kiếm gỗ: lấy ra hành trang?");
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForInfo("Đã lấy Kiếm gỗ.");
		// Taking an item refreshes the same screen object rather than opening a new one.
		assertSame(storage, list(1049));
		assertEquals(1, storage.itemList.children.length);
		// The left soft key here takes whatever rows are left, which is one after the single take
		// above.
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForInfo("Đã lấy 1 món.");
		assertEquals(0, storage.itemList.children.length);
	}

	@Test
	public void b_job16_wingsGemsAndAPlayersTattoos() throws Exception {
		open("Cánh");
		ItemListScreen wings = list(81040);
		// FIRE opens the focused row's menu; DOWN then FIRE picks its second entry.
		GameHarness.key(GameHarness.FIRE);
		assertNotNull(wings.activeMenu);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForInfo("Cánh gió lên +1 (-20 vàng).");
		assertEquals("Cánh gió +1", title(wings, 0));
		assertEquals(ThemeDrawer.titleHeight, wings.itemList.top);
		// Opens the row menu and fires its first entry.
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForInfo("Đã dùng Cánh gió.");
		assertEquals("Đang dùng", subtitle(wings, 0));
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForInfo("Đã tháo Cánh gió.");
		assertEquals("Cất", subtitle(wings, 0));

		open("Ngọc");
		ItemListScreen gems = list(81004);
		assertEquals("Có 130 vàng", subtitle(gems, 1));
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForScreen(ListScreen.class);

		open("Xem hình xăm");
		ItemListScreen players = list(81028);
		assertEquals("items", title(players, 0));
		// In the player list, the left soft key opens that player's tattoos as list 520.
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.SOFT_LEFT);
		ItemListScreen tattoos = list(520);
		assertEquals("Hình xăm của items", tattoos.bannerText);
		assertEquals("Hình xăm Hổ", title(tattoos, 0));
	}

	@Test
	public void c_job17_tattooUpgradeDeleteAndEquip() throws Exception {
		open("Hình xăm");
		MenuScreen screen = (MenuScreen) GameHarness.waitForScreen(MenuScreen.class);
		// The screen keeps its tattoos in a private "items" array, which is replaced after each
		// change. That is why it is read again after every step.
		SquareSprite[] items = (SquareSprite[]) get(screen, "items");
		assertEquals(4, items.length);
		screen.focus(items[0]);
		GameHarness.key(GameHarness.FIRE);
		EquipPanel panel = (EquipPanel) NavScreen.currentDialog;
		pickSlot(panel, 1);
		pickSlot(panel, 2);
		assertEquals("Mực xăm", ((SquareSprite) panel.children[1]).label);
		assertEquals("Mực xăm", ((SquareSprite) panel.children[2]).label);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		GameHarness.waitForInfo("Nâng cấp thành công: Hình xăm Hổ +2");
		items = (SquareSprite[]) get(screen, "items");
		assertEquals("Hình xăm Hổ cấp 2", items[0].label);
		assertEquals("+2", items[0].codeText);

		// Waits until the info box is gone, so the left soft key reaches the screen and not the
		// box.
		GameHarness.waitForNoDialog();
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForDialog(Strings.getString(131));
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForInfo("Đã xóa Hình xăm Hổ.");
		items = (SquareSprite[]) get(screen, "items");
		// After deletion the first sprite stays in place, with depth 0.
		assertEquals(0, items[0].depth);
		GameHarness.waitForNoDialog();
		assertEquals(Strings.getString(120), screen.centerAction.label);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForInfo("Đã xăm Hình xăm Rồng.");
		assertEquals("Hình xăm Rồng cấp 1", ((SquareSprite[]) get(screen, "items"))[0].label);
	}

	@Test
	public void d_job18_enhanceAndEvolveThroughTheEquipperModes() throws Exception {
		open("Cường hóa pet");
		// open() returns before the panel appears, so this polls up to 5 s for the UpgradePanel.
		for (int i = 0; i < 100 && !(NavScreen.currentDialog instanceof UpgradePanel); i++) {
			Thread.sleep(50);
		}
		PetScreen pets = (PetScreen) GameHarness.screen();
		UpgradePanel panel = (UpgradePanel) NavScreen.currentDialog;
		// Mode 0 comes from "Cường hóa pet" and mode 1 from "Tiến hóa pet". Modes 2 and 3 are the
		// pet menu's first and second entries. Modes 1 and 3 have only two slots, so they fill
		// just slot 1.
		assertEquals(0, panel.mode);
		pickSlot(panel, 1);
		pickSlot(panel, 2);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		GameHarness.waitForDialog("Cường hóa thành công: Mèo con cấp 2");
		assertEquals("+2", ((InventorySlot[]) get(pets, "pets"))[0].codeText);
		// Closes the success dialog.
		GameHarness.key(GameHarness.FIRE);

		open("Tiến hóa pet");
		for (int i = 0; i < 100 && !(NavScreen.currentDialog instanceof UpgradePanel); i++) {
			Thread.sleep(50);
		}
		pets = (PetScreen) GameHarness.screen();
		panel = (UpgradePanel) NavScreen.currentDialog;
		assertEquals(1, panel.mode);
		pickSlot(panel, 1);
		assertEquals("Chó con cấp 1", ((InventorySlot) panel.children[1]).label);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		// Waits for the pet array to be replaced before checking the message, so the label check
		// reads the new list.
		waitFor(pets, "pets", 3);
		GameHarness.waitForInfo("Tiến hóa thành công: Mèo con tiến hóa cấp 3");
		assertEquals("Mèo con tiến hóa cấp 3", ((InventorySlot[]) get(pets, "pets"))[0].label);
	}

	@Test
	public void e_job18_petEnhanceEvolveAndRelease() throws Exception {
		open("Thú cưng");
		PetScreen pets = (PetScreen) GameHarness.waitForScreen(PetScreen.class);
		// Begins with the three pets the previous test left.
		waitFor(pets, "pets", 3);
		// Opens the first pet's menu and picks its first entry, mode 2.
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.FIRE);
		UpgradePanel panel = (UpgradePanel) NavScreen.currentDialog;
		assertEquals(2, panel.mode);
		pickSlot(panel, 1);
		pickSlot(panel, 2);
		assertEquals("Đá cường hóa", ((InventorySlot) panel.children[1]).label);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		for (int i = 0; i < 100 && !(NavScreen.currentDialog instanceof MessagePanel); i++) {
			Thread.sleep(50);
		}
		assertTrue(NavScreen.currentDialog instanceof MessagePanel);
		// "+2" after the previous test's enhance, now "+4".
		assertEquals("+4", ((InventorySlot[]) get(pets, "pets"))[0].codeText);
		GameHarness.key(GameHarness.SOFT_LEFT);

		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.FIRE);
		panel = (UpgradePanel) NavScreen.currentDialog;
		assertEquals(3, panel.mode);
		pickSlot(panel, 1);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		waitFor(pets, "pets", 2);
		InventorySlot[] left = (InventorySlot[]) get(pets, "pets");
		// The evolved pet is appended after the remaining one, and the two pets consumed are
		// removed.
		assertEquals("Mèo con tiến hóa tiến hóa cấp 5", left[1].label);
		GameHarness.key(GameHarness.SOFT_LEFT);

		// The third entry of the pet menu opens no panel and leaves one pet.
		GameHarness.key(GameHarness.FIRE);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.FIRE);
		waitFor(pets, "pets", 1);
	}

	@Test
	public void f_job19_trainAStatThenLearnSkills() throws Exception {
		open("Luyện chỉ số");
		HeroInfoScreen hero = (HeroInfoScreen) GameHarness.waitForScreen(HeroInfoScreen.class);
		assertEquals(0, hero.mode);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForDialog(Strings.getString(134));
		// The check is > 0, not >= 0, so the stats must follow some leading text.
		assertTrue(GameHarness.dialogText().indexOf("(str) 5 (agi) 6 (int) 5") > 0);

		GameHarness.key(GameHarness.FIRE);
		open("Học kĩ năng");
		hero = (HeroInfoScreen) GameHarness.waitForScreen(HeroInfoScreen.class);
		assertEquals("Học Cầu lửa", hero.hero.name);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForDialog(Strings.getString(133));
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForInfo("Đã học Cầu lửa.");

		open("Học kĩ năng");
		hero = (HeroInfoScreen) GameHarness.waitForScreen(HeroInfoScreen.class);
		// Once Cầu lửa has been learned, the next offer is Chém mạnh, id 202. It is taken from the
		// second row, and the info box follows with no confirm step waited for.
		assertEquals("Học Chém mạnh", hero.hero.name);
		assertEquals(202, hero.ids[0]);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForInfo("Đã học Chém mạnh.");
	}

	@Test
	public void g_softKeysOfTheSpecialMenuIds() throws Exception {
		// Each id is paired by index with its expected left soft-key label (null for none) and row
		// centre-command label.
		int[] ids = {81089, 81088, 81087, 1049, 1050, 81004, 81028, 81040, 510};
		String[] lefts = {Strings.getString(79), Strings.getString(63), Strings.getString(81), "Lấy", "Đưa",
				Strings.getString(83), Strings.getString(82), Strings.getString(84), null};
		String[] rows = {Strings.getString(78), Strings.getString(80), Strings.getString(71), Lang.get(419),
				Lang.get(419), Lang.get(419), Lang.get(419), Strings.getString(7), Lang.get(419)};
		for (int i = 0; i < ids.length; i++) {
			ItemListScreen screen = new ItemListScreen();
			java.util.Vector entries = new java.util.Vector();
			entries.addElement(new MenuItem(1, "", "a", "", (byte) 1));
			// The entries are shown before setMenuId, so setting the id must relabel rows already
			// built.
			screen.showEntries(entries);
			screen.setMenuId(ids[i]);
			assertEquals(lefts[i], screen.leftAction == null ? null : screen.leftAction.label);
			assertEquals(rows[i], screen.itemList.children[0].centerCommand.label);
		}
	}

	@Test
	public void h_upgradePanelSlotRules() throws Exception {
		// Modes 0 and 2 have three slots; 1 and 3 have two. Even modes use string 28 on the right
		// command, odd modes string 29.
		int[] slots = {3, 2, 3, 2};
		for (int mode = 0; mode < 4; mode++) {
			UpgradePanel panel = new UpgradePanel(mode);
			assertEquals(slots[mode], panel.children.length);
			// Slot 0 never has a centre command; slot 1 always offers "Đổi".
			assertNull(panel.children[0].centerCommand);
			assertEquals("Đổi", panel.children[1].centerCommand.label);
			assertEquals(Strings.getString(mode % 2 == 0 ? 28 : 29), panel.rightCommand.label);
		}
		UpgradePanel panel = new UpgradePanel(2);
		panel.setSlot(0, 7, "1", "pet", (byte) 1);
		panel.setSlot(1, 100, "item4", "stone", (byte) 0);
		// With slot 2 of mode 2 still empty, firing the right command shows dialog 35. choices
		// stays null.
		panel.rightCommand.fire(new Object[] {panel.rightCommand, panel});
		GameHarness.waitForDialog(Strings.getString(35));
		assertNull(panel.choices);
		// Closes dialog 35.
		GameHarness.key(GameHarness.FIRE);
	}

	static Message2 saved(int slot, int frame, String name, int code) {
		// The fields are written as type 81 in the order handlePetSaved reads them. The message is
		// then rebuilt from its bytes and read as one received.
		Message2 out = new Message2(81);
		out.writeInt2(slot);
		out.writeInt2(frame);
		out.writeString(name);
		out.writeInt2(code);
		return new Message2(out.toBytes());
	}

	@Test
	public void i_handlePetSavedUpdatesOrMergesPets() throws Exception {
		InventorySlot[] start = new InventorySlot[3];
		for (int i = 0; i < 3; i++) {
			start[i] = new InventorySlot();
			start[i].slotIndex = i + 1;
			start[i].label = "pet " + (i + 1);
		}
		PetScreen screen = new PetScreen();
		screen.setPets(start);
		Field form = PetScreen.class.getDeclaredField("form");
		form.setAccessible(true);
		Field edited = PetScreen.class.getDeclaredField("editedPet");
		edited.setAccessible(true);

		// In mode 2, the pet whose slotIndex equals the saved slot, 2, is updated in place. The
		// frame becomes imageKey as text, "5".
		form.set(screen, new UpgradePanel(2));
		screen.handlePetSaved(saved(2, 5, "pet 2 cấp 2", 2));
		InventorySlot[] pets = (InventorySlot[]) get(screen, "pets");
		assertEquals(3, pets.length);
		assertEquals("pet 2 cấp 2", pets[1].label);
		assertEquals("5", pets[1].imageKey);

		UpgradePanel evolve = new UpgradePanel(3);
		// In mode 3, the pets with slotIndex 1 and 3 are removed and the saved pet is appended. So
		// slots [1, 2, 3] become [2, 9], and code 4 shows as "+4".
		evolve.choices = new int[] {1, 3};
		form.set(screen, evolve);
		edited.set(screen, start[0]);
		screen.handlePetSaved(saved(9, 11, "pet 1 tiến hóa", 4));
		pets = (InventorySlot[]) get(screen, "pets");
		assertEquals(2, pets.length);
		assertEquals(2, pets[0].slotIndex);
		assertEquals(9, pets[1].slotIndex);
		assertEquals("pet 1 tiến hóa", pets[1].label);
		assertEquals("+4", pets[1].codeText);
		// Closes any dialog the handler opened, so it doesn't carry into the next test.
		screen.closeAllDialogs();
	}

	@Test
	public void j_job16_shopDetailsAndPayChoiceAtTheMerchant() throws Exception {
		// No cap: this loops forever if the title menu never comes back.
		while (!"GAMESTATE".equals(GameHarness.screen().title)) {
			GameHarness.key(GameHarness.SOFT_RIGHT);
			Thread.sleep(300);
		}
		pick(Strings.getString(30));
		GameHarness.waitForScreen(GameScreen.class);
		Thread.sleep(500);
		// Walks down to y 216, then right to x 300, which places the hero at the merchant. Centre
		// action id 900 is waited for, up to 6 s.
		hold(GameHarness.DOWN, 0, 216);
		hold(GameHarness.RIGHT, 300, 0);
		GameScreen map = (GameScreen) GameHarness.screen();
		for (int i = 0; i < 300 && (map.centerAction == null || map.centerAction.id != 900); i++) {
			Thread.sleep(20);
		}
		GameHarness.key(GameHarness.FIRE);
		for (int i = 0; i < 100 && !(NavScreen.currentDialog instanceof PopupBox); i++) {
			Thread.sleep(50);
		}
		// The first FIRE opens the PopupBox; this one picks its first option, shop list 500.
		GameHarness.key(GameHarness.FIRE);
		ItemListScreen shop = list(500);
		assertEquals(1, shop.state);
		focusRow(shop, "Đá cường hóa");
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForDialog("Đá cường hóa: Nguyên liệu cường hóa pet. Giá 25 vàng hoặc 1 ngọc.");
		GameHarness.key(GameHarness.SOFT_LEFT);
		for (int i = 0; i < 100 && !(NavScreen.currentDialog instanceof MenuCanvas); i++) {
			Thread.sleep(50);
		}
		assertEquals(Strings.getString(73), ((Cell) NavScreen.currentDialog.children[0]).text);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForInfo("Đã mua Đá cường hóa. Còn 100 vàng, 0 ngọc.");
		assertSame(shop, list(500));
	}

	/** Holds a key until the hero is at least at x (going right) or y (going down). */
	static void hold(int code, int x, int y) throws Exception {
		GameHarness.call("keyPressed", code);
		for (int i = 0; i < 200 && Game.hero.x < x || i < 200 && Game.hero.y < y; i++) {
			Thread.sleep(20);
		}
		GameHarness.call("keyReleased", code);
		Thread.sleep(100);
	}
}
