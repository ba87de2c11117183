package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 20-24, the module screens Backdrop opens: pet skills and battle, picture viewer, server form, stall,
 * check-in; each asked for at the NPC "Quản trò" (talk-menu entries 0-5); and the rules they rest on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModuleJobsTest {

	/**
	 * These are talk-menu positions: talk presses DOWN this many times, so each value must match
	 * the entry's place in the NPC's menu.
	 */
	static final int SKILLS = 0, BATTLE = 1, PICTURES = 2, EXCHANGE = 3, STALL = 4, CHECK_IN = 5;

	@BeforeClass
	public static void startGame() throws Exception {
		GameHarness.start();
		GameHarness.logIn("petfan", "pw");
	}

	/** Holds a key until the hero has moved (at most 2 s), then lets it go. */
	static void step(int code) throws Exception {
		// Polls at most 100 times at 20 ms, which is 2 s. It releases as soon as either coordinate
		// changes, so one call moves about one step.
		int x = Game.hero.x, y = Game.hero.y;
		GameHarness.call("keyPressed", code);
		for (int i = 0; i < 100 && Game.hero.x == x && Game.hero.y == y; i++) {
			Thread.sleep(20);
		}
		GameHarness.call("keyReleased", code);
		Thread.sleep(40);
	}

	/**
	 * Polls at most 300 times at 50 ms, which is 15 s. It then fails with the description rather
	 * than returning.
	 */
	static void waitFor(String what, Condition condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (condition.holds()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("waited in vain for " + what);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitForToast(final String part) throws Exception {
		waitFor("the info bar \"" + part + "\"", new Condition() {
			public boolean holds() {
				// infoPopup is null while no info bar shows, so it is checked before its text.
				return NavScreen.infoPopup != null && NavScreen.infoPopup.text.indexOf(part) >= 0;
			}
		});
	}

	static boolean showing(String text) throws Exception {
		return GameHarness.dialogText() != null && GameHarness.dialogText().indexOf(text) >= 0;
	}

	static void waitForNoDialog() throws Exception {
		waitFor("no dialog", new Condition() {
			public boolean holds() {
				return NavScreen.currentDialog == null;
			}
		});
	}

	/** Walks up to the NPC "Quản trò" (two tiles right, two up from the start), talks and picks a menu entry. */
	static void talk(int entry) throws Exception {
		// Starting on the map with no dialog open means the movement keys and FIRE reach the map
		// and not a leftover box.
		GameHarness.waitForScreen(GameScreen.class);
		waitForNoDialog();
		final NpcSprite npc = (NpcSprite) Game.getActorById(-4);
		// Walks right until the hero is within 12 pixels left of the NPC, then up until it is
		// level with or above it.
		while (Game.hero.x < npc.x - 12) {
			step(GameHarness.RIGHT);
		}
		while (Game.hero.y > npc.y) {
			step(GameHarness.UP);
		}
		// FIRE is pressed only once the level targets this NPC with center action 900. Earlier,
		// the key would trigger another action.
		waitFor("the NPC's command", new Condition() {
			public boolean holds() {
				return Game.currentLevel.targetHotspot == npc && Game.currentLevel.centerAction.id == 900;
			}
		});
		GameHarness.key(GameHarness.FIRE);
		waitFor("the talk menu", new Condition() {
			public boolean holds() {
				return NavScreen.currentDialog instanceof PopupBox;
			}
		});
		for (int i = 0; i < entry; i++) {
			GameHarness.key(GameHarness.DOWN);
		}
		GameHarness.key(GameHarness.FIRE);
	}

	/**
	 * getDeclaredField searches only the runtime class itself, so the field must be declared there
	 * and not in a superclass.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Job 20: the skill slots: hire into the empty slot, change it (after the confirm), open a locked one. */
	@Test
	public void job20a_skillSlots() throws Exception {
		talk(SKILLS);
		final ChoiceScreen slots = (ChoiceScreen) GameHarness.waitForScreen(ChoiceScreen.class);
		// Slot values as the test uses them: 0 is open and empty, -1 is locked, 1 is hired.
		assertEquals(0, ChoiceScreen.getValues(slots)[0]);
		assertEquals(-1, ChoiceScreen.getValues(slots)[1]);
		GameHarness.key(GameHarness.FIRE);
		waitFor("a hired skill", new Condition() {
			public boolean holds() {
				return "Cắn".equals(ChoiceScreen.getDetails(slots)[0]);
			}
		});
		assertEquals(1, ChoiceScreen.getValues(slots)[0]);
		// FIRE on a filled slot first asks for confirmation (string 48). SOFT_LEFT confirms, and
		// only then does the skill change.
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForDialog(Strings.getString(48));
		GameHarness.key(GameHarness.SOFT_LEFT);
		waitFor("the next skill", new Condition() {
			public boolean holds() {
				return "Cầu lửa".equals(ChoiceScreen.getDetails(slots)[0]);
			}
		});
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.FIRE);
		waitFor("the second slot open", new Condition() {
			public boolean holds() {
				return ChoiceScreen.getValues(slots)[1] == 0;
			}
		});
		// Opening a locked slot costs gold, and the info bar reports what is left.
		waitForToast("còn 50 vàng");
		// Leaves the screen so the next test's talk finds the map.
		GameHarness.key(GameHarness.SOFT_RIGHT);
	}

	/** Job 20: a battle played to the end with "Đánh": the enemy faints, the reward box pays and leads back home. */
	@Test
	public void job20b_battleWon() throws Exception {
		talk(BATTLE);
		final CommandBuilder fight = (CommandBuilder) GameHarness.waitForScreen(CommandBuilder.class);
		assertEquals(40, fight.units[1].itemData.hp);
		// Plays at most 20 rounds. The condition reads as (no dialog, queue empty, both units
		// idle) || result shown, because && binds tighter than ||.
		for (int i = 0; i < 20 && !showing(Strings.getString(56)); i++) {
			waitFor("the round played", new Condition() {
				public boolean holds() throws Exception {
					return NavScreen.currentDialog == null && fight.pending.isEmpty() && fight.units[0].state == 0
							&& fight.units[1].state == 0 || showing(Strings.getString(56));
				}
			});
			// FIRE starts the next round only when no box is open, so it never closes the result
			// box early.
			if (NavScreen.currentDialog == null) {
				GameHarness.key(GameHarness.FIRE);
			}
		}
		GameHarness.waitForDialog(Strings.getString(56));
		assertEquals(0, fight.units[1].itemData.hp);
		assertTrue(fight.units[0].itemData.hp > 0);
		// A frame above 0 is the fainted pose. It is checked before FIRE closes the result box.
		waitFor("the enemy fainted", new Condition() {
			public boolean holds() {
				return fight.units[1].frame > 0;
			}
		});
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForScreen(GameScreen.class);
		waitForToast("Nhận 60 vàng");
	}

	/** Job 20: giving up ("Bỏ cuộc", 81/91/14) loses: the own pet faints, the loser's reward; one result a fight. */
	@Test
	public void job20c_battleGivenUp() throws Exception {
		talk(BATTLE);
		final CommandBuilder fight = (CommandBuilder) GameHarness.waitForScreen(CommandBuilder.class);
		assertEquals("Đấu pet - đối thủ cấp 2", Backdrop.title);
		GameHarness.key(GameHarness.SOFT_RIGHT);
		GameHarness.waitForDialog(Strings.getString(57));
		// Repeats the loss result, as a second press of give-up would. Only one reward toast and
		// no second box may follow.
		stubserver.GameServer.say("petfan", "81 b91 b4 z0"); // the same result again, as a second press brings it
		waitFor("the own pet fainted", new Condition() {
			public boolean holds() {
				return fight.units[0].frame > 0;
			}
		});
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForScreen(GameScreen.class);
		waitForToast("Nhận 10 vàng");
		// Gives a duplicate box 2 s to appear before asserting that none did.
		Thread.sleep(2000);
		assertNull("no second box of that fight", NavScreen.currentDialog);
	}

	/** Job 21: three pictures of nine tiles, any key asks for the next (81/65); after the last, back to the map. */
	@Test
	public void job21_pictures() throws Exception {
		talk(PICTURES);
		ImageGridScreen viewer = (ImageGridScreen) GameHarness.waitForScreen(ImageGridScreen.class);
		for (int i = 1; i <= 3; i++) {
			waitForToast("Tranh " + i + "/3");
			// The same viewer screen must stay current across all three pictures. Tile 8 is the
			// ninth tile.
			assertSame(viewer, GameHarness.screen());
			assertEquals(24, viewer.tiles[8].getWidth());
			// The key is pressed only once no dialog is open, so it reaches the viewer.
			waitForNoDialog();
			GameHarness.key(GameHarness.FIRE);
		}
		GameHarness.waitForScreen(GameScreen.class);
	}

	/** Job 22: the exchange form: the price field is capped at what the gold buys; "Đổi" on a row sends 81/100. */
	@Test
	public void job22_exchangeForm() throws Exception {
		talk(EXCHANGE);
		ListScreen form = (ListScreen) GameHarness.waitForScreen(ListScreen.class);
		Menu list = ListScreen.getList(form);
		// The amount and price fields are the form list's last two children.
		TextField amount = (TextField) list.getChild(list.children.length - 2);
		TextField price = (TextField) list.getChild(list.children.length - 1);
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.DOWN);
		// The typed 9 exceeds the cap and is replaced by Backdrop.maxAmount. The price follows as
		// amount × 100.
		GameHarness.type("9");
		assertEquals(String.valueOf(Backdrop.maxAmount), amount.getText());
		assertEquals(String.valueOf(Backdrop.maxAmount * 100), price.getText());
		GameHarness.key(GameHarness.DOWN);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForScreen(GameScreen.class);
		waitForToast("Đổi được 1 ngọc");
	}

	/** Job 23: the stall: put the pet up (81/85), its time left counts down; take it back (81/87). */
	@Test
	public void job23_stall() throws Exception {
		talk(STALL);
		TimedInvitePopup stall = (TimedInvitePopup) GameHarness.waitForScreen(TimedInvitePopup.class);
		assertEquals(Strings.getString(62), stall.centerAction.label);
		GameHarness.key(GameHarness.FIRE);
		waitForToast("Đã kí gửi");
		// Listing replaces the popup with a new one whose center action is string 63 instead of
		// 62.
		final TimedInvitePopup upForSale = (TimedInvitePopup) GameHarness.waitForScreen(TimedInvitePopup.class);
		assertNotSame(stall, upForSale);
		assertEquals(Strings.getString(63), upForSale.centerAction.label);
		int seconds = ((Integer) field(upForSale, "timeoutSeconds")).intValue();
		// A fresh listing runs 7200 s. The lower bound allows up to 10 s to pass before this read.
		assertTrue(seconds > 7190 && seconds <= 7200);
		GameHarness.key(GameHarness.FIRE);
		waitFor("the options menu", new Condition() {
			public boolean holds() {
				return upForSale.activeMenu != null;
			}
		});
		// The first FIRE opens the options menu and this second FIRE picks its first entry, which
		// takes the pet back.
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForScreen(GameScreen.class);
		waitForToast("Đã hủy kí gửi");
	}

	/** Job 24: today's check-in is selected and paid once (81/89); the event info list (44) comes with it. */
	@Test
	public void job24_checkIn() throws Exception {
		talk(CHECK_IN);
		SelectionScreen days = (SelectionScreen) GameHarness.waitForScreen(SelectionScreen.class);
		assertEquals(0, SelectionScreen.getSelected(days));
		assertEquals("Hôm nay", ((PlayerEntry) ((Vector) field(days, "items")).elementAt(0)).options[1]);
		waitFor("the info list", new Condition() {
			public boolean holds() {
				// The info list arrives separately, so the test waits until it holds exactly 2
				// items.
				return GameState.infoItems.size() == 2;
			}
		});
		assertEquals("Đấu pet", ((InfoItem) GameState.infoItems.elementAt(1)).title);
		assertEquals(1, ((InfoItem) GameState.infoItems.elementAt(1)).priority);
		GameHarness.key(GameHarness.FIRE);
		GameHarness.waitForScreen(GameScreen.class);
		waitForToast("nhận 50 vàng");
		// A second visit shows today as "Đã nhận", and SOFT_RIGHT leaves without a second claim.
		talk(CHECK_IN);
		days = (SelectionScreen) GameHarness.waitForScreen(SelectionScreen.class);
		assertEquals("Đã nhận", ((PlayerEntry) ((Vector) field(days, "items")).elementAt(0)).options[1]);
		GameHarness.key(GameHarness.SOFT_RIGHT);
	}

	/**
	 * Builds a fight without the server. Both pets get the same HP and MP; unit 0 stands at x 40
	 * and unit 1 at x 140, both at y 100.
	 */
	static CommandBuilder battle(int hp, int mp) {
		CommandBuilder fight = new CommandBuilder();
		for (int i = 0; i < 2; i++) {
			ItemData pet = new ItemData();
			pet.imageKey = "pet";
			pet.frames = 2;
			pet.hp = pet.maxHp = hp;
			pet.mp = pet.maxMp = mp;
			fight.units[i] = new Unit(fight, 40 + 100 * i, 100, pet, i == 0 ? 2 : 0);
		}
		return fight;
	}

	static void play(CommandBuilder fight) throws Exception {
		// Steps at most 1000 times at 20 ms, which is 20 s, until nothing is pending and both
		// units are idle.
		for (int i = 0; i < 1000 && !(fight.pending.isEmpty() && fight.units[0].state == 0 && fight.units[1].state == 0); i++) {
			fight.step();
			Thread.sleep(20);
		}
	}

	/** CommandBuilder: flag 4 sets the unit's timer; each action kind changes the HP/MP it names on its unit. */
	@Test
	public void rule_turnRecordToCommands() throws Exception {
		CommandBuilder fight = battle(100, 50);
		RankData turn = new RankData();
		turn.unit = 0;
		turn.flag = 4;
		turn.score = 8000;
		turn.units = new int[] {1, 0, 1, 1, 1};
		turn.actions = new int[] {0, 2, -1, 101, 125};
		turn.values = new int[] {-7, -4, -3, -5, -6};
		turn.indexes = new int[] {0, 0, -2, 0, -1};
		fight.enqueueCommands(turn);
		// Five actions plus the timer command for flag 4 make 6.
		assertEquals(6, fight.pending.size());
		play(fight);
		// The timer takes its length from score: 8000 ms.
		assertTrue(fight.units[0].showCooldown);
		assertEquals(8000, fight.units[0].cooldownMs);
		assertEquals(100, fight.units[0].itemData.hp);
		// The only entry aimed at unit 0 (-4) leaves its MP at 46 and its HP at 100. Unit 1 ends
		// at HP 79 and MP 47.
		assertEquals(46, fight.units[0].itemData.mp);
		assertEquals(100 - 7 - 3 - 5 - 6, fight.units[1].itemData.hp);
		assertEquals(50 - 2 - 1, fight.units[1].itemData.mp);
		turn.flag = 1;
		turn.units = turn.actions = turn.values = turn.indexes = new int[0];
		// Flag 1 clears the timer display at once, before any step. It queues a single command,
		// and one step puts unit 0 into state 1.
		fight.enqueueCommands(turn);
		assertFalse(fight.units[0].showCooldown);
		assertEquals(1, fight.pending.size());
		fight.step();
		assertEquals(1, fight.units[0].state);
	}

	/** A battle action is finished when its time is up: a slide has then moved exactly its distance. */
	@Test
	public void rule_battleActionFinishes() throws Exception {
		Unit unit = battle(10, 10).units[0];
		BattleAction slide = new BattleAction(unit, 1, new Integer(20));
		BattleAction wait = new BattleAction(unit, 3, new Integer(300));
		long start = System.currentTimeMillis();
		// A single first tick must not finish either action.
		slide.tick();
		wait.tick();
		assertFalse(slide.finished);
		assertFalse(wait.finished);
		// Bounded by 2 s so that a wait that never ends fails instead of hanging.
		while (!wait.finished && System.currentTimeMillis() - start < 2000) {
			slide.tick();
			wait.tick();
			Thread.sleep(10);
		}
		assertTrue(slide.finished);
		assertTrue(System.currentTimeMillis() - start >= 300);
		// Unit 0 starts at x 40, so a slide of 20 ends at 60. A further tick must not move it past
		// that.
		assertEquals(60, unit.x);
		slide.tick();
		assertEquals(60, unit.x);
	}

	/** The form's number field: at most Backdrop.maxAmount (a larger value is replaced), the product under it. */
	@Test
	public void rule_numberFieldCap() throws Exception {
		int max = Backdrop.maxAmount;
		// The cap is static and shared with the exchange-form test, so it is restored in finally.
		Backdrop.maxAmount = 3;
		try {
			TextField amount = new TextField(0, 0, 50, 20, 1);
			TextField price = new TextField(0, 0, 50, 20);
			amount.listener = new NumberFieldCallback(amount, price, 1500);
			amount.setText("2");
			// 2 × 1500 = 3000, shown with a dot between thousands.
			assertEquals("3.000", price.getText());
			amount.setText("7");
			// 7 is over the cap of 3, so it is replaced by "3" and the price becomes 3 × 1500 =
			// 4500.
			assertEquals("3", amount.getText());
			assertEquals("4.500", price.getText());
			amount.setText("");
			// An empty amount counts as 0.
			assertEquals("0", price.getText());
		} finally {
			Backdrop.maxAmount = max;
		}
	}

	/** A count in short form: the whole part, then the first two digits of the rest, zeros kept. */
	@Test
	public void rule_countShortForm() throws Exception {
		// 1050000 gives whole part 1 and rest 050000; the first two digits, 05, are kept as they
		// are.
		assertEquals("1.05M", GameUtil.formatCount(1050000));
		// 1005 gives "1.00k": the third digit of the rest is dropped, not rounded.
		assertEquals("1.00k", GameUtil.formatCount(1005));
		// Past Integer.MAX_VALUE, so a long literal is needed.
		assertEquals("2.50G", GameUtil.formatCount(2500000000L));
		// 12345 gives "12.34k": truncated, not rounded to .35.
		assertEquals("12.34k", GameUtil.formatCount(12345));
		// Below 1000 there is no suffix and no decimal part.
		assertEquals("999", GameUtil.formatCount(999));
	}
}
