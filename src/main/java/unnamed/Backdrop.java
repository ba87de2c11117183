package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

/**
 * The pet/battle game module, created at login (message 3): MessageHandler hands it every message it does not
 * handle itself, and it routes them to the screens below. It also holds the module's name-keyed image stores, its
 * painters, and steps the battle once per frame (GameCanvas).
 *
 * Server -> client, type 81, then byte sub (UTF = writeUTF, all ints big-endian):
 * | sub      | payload                                                                  | effect
 * | 10       | UTF name, UTF text                                                       | ChatPanel.addWorldMessage
 * | 66       | UTF name, UTF text                                                       | ChatPanel.addRecentMessage
 * | 70       | int n, n x SLOT                                                          | PetScreen.setPets (opens it)
 * | 80, 81   | int slot, UTF image, UTF label, int err (81: + int code)                 | PetScreen.handleFormResult
 * | 76, 79   | int slot, int frame, UTF name, int code                                  | PetScreen.handlePetSaved
 * | 83       | int slot                                                                 | PetScreen.handlePetDeleted
 * | 84       | SLOT                                                                     | PetScreen.handlePetRenamed
 * | 47       | byte mode (0/1), SLOT                                                    | opens UpgradePanel(mode), SLOT in slot 0
 * | 46       | byte index, SLOT                                                         | fills that UpgradePanel slot (answer to 81/46)
 * | 18       | byte mode, HERO, 3 x SKILL                                               | opens HeroInfoScreen(mode).loadHero
 * | 19       | int heroId, int str, int agi, int int, 3 x SKILL                         | handleUpdate of the last hero
 * |          |                                                                          | screen (closed when 81/19 is sent)
 * | 90/1     | int n, n x SLOT (slot = item id: -1 empty, 0 usable)                     | MenuScreen.setItems (tattoos; opens it)
 * | 90/4     | int itemId, UTF image, UTF label                                         | MenuScreen.fillSelectedSlot
 * | 91/25    | UTF title, int battles, 3 x {int value, int cmd, UTF image, UTF text, UTF detail} | ChoiceScreen.setOptions
 * | 91/2     | UTF title, 2 x UNIT (own, enemy)                                         | opens the battle (CommandBuilder)
 * | 91/3     | byte unit, byte flag, int score, int n, n x {int unit, int action, int value, int index} | a turn: RankData
 * | 91/4     | boolean win                                                              | battle end: reward box (81/101)
 * | 65       | int selected (-1: a key then goes back), 9 x UTF image (3 x 3 tiles)    | opens ImageGridScreen, or
 * |          |                                                                          | refills the one shown
 * | 100      | int boardId, UTF title, int max, int n, n x ROW, int m, m x {int row, byte slot, UTF text,
 * |          |   boolean closes, boolean sends}                                         | opens ListScreen (a form)
 * | 85       | byte choice, byte state; state 1: int id, UTF image, UTF text, UTF footer, int seconds, byte frames
 * |          |                                                                          | TimedInvitePopup (consignment)
 * | 89       | int selected, int n, n x {UTF title, int k, k x UTF line}                | opens SelectionScreen (check-in)
 * SLOT = int slot, UTF image, UTF label, byte code.   SKILL = int id, int cost, byte flag, UTF text, byte extra.
 * HERO = int id, UTF image, byte frames, UTF name, byte font, int str, int agi, int int, int gold,
 *        int k, k x {int optionId, UTF optionName}.
 * UNIT = UTF image, byte frames, int yOffset, int hp, int maxHp, int mp, int maxMp.
 * ROW  = byte style; 0: boolean selectable, UTF text, byte align (0 left, 1 centre, 2 right), byte font;
 *        1: boolean selectable, UTF image, byte align, boolean centre, int frames, int ms per frame;
 *        2: int multiplier (a number field, at most max, with its product under it).
 * Turn: units 0 own, 1 enemy; flag 1 = the unit steps up, flag 4 = a score-ms timer over it. Per action: < 0 attack
 * (value = hp change, index = mp change); 0 hit, 1 damage (value = hp change), 2 mp change; 101..124 effect action-93,
 * >= 125 skill animation /pet/battle/skills/<action>.anu (both value = hp, index = mp change). 91/4: the loser faints.
 * Client -> server: a screen is asked for by picking a row of a server list (122/9/1) or an NPC talk-menu entry
 * (122/5).
 * Images: a key names an image sent by message 96 (category 3), else the jar file /key.png (or the path key).
 */
public final class Backdrop implements GameCanvas, Delegate {
	public static Backdrop current;
	public static final Store images = new Store();
	public static final Store imageCache = new Store();
	public static final Store loader = new Store();
	public static final Store animations = new Store();
	public static final PetHud hud = new PetHud();
	/**
	 * All of these names are the same PetHud instance.
	 */
	public static final PetHud petHud = hud;
	public static final PetHud background = hud;
	public static final PetHud scene = hud;
	public static final PetHud goldDisplay = hud;
	public static Image cursorImage;
	public static String title;
	public static int maxAmount;
	private static Updatable battle;
	private static UpgradePanel panel;
	private static HeroInfoScreen heroScreen;
	public Hashtable cache;
	private int mode;

	static {
		// Fallback cursor: a 6x14 white triangle. Row r fills columns up to min(r, 13 - r) * 6 /
		// 7: row 0 only column 0, row 6 columns 0..5, row 13 column 0.
		if ((cursorImage = images.get("/cursor.png")) == null) {
			int[] pixels = new int[6 * 14];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = i % 6 <= Math.min(i / 6, 13 - i / 6) * 6 / 7 ? 0xFFFFFFFF : 0;
			}
			cursorImage = Image.createRGBImage(pixels, 6, 14, true);
		}
	}

	public Backdrop() {
		current = this;
		// cache is imageCache's own table, so an entry put through either is seen by both.
		this.cache = imageCache.table;
	}

	/** Forgets the images of the previous map. */
	public static void clear() {
		// imageCache is not cleared: its images outlive a map change.
		images.table.clear();
		loader.table.clear();
		animations.table.clear();
	}

	/** 0 = menu screens, 1 = a battle is on screen and is stepped every frame. */
	public final void setMode(int mode) {
		this.mode = mode;
	}

	/** Steps the fight on screen: one that the player has left (its reward taken) is not stepped again. */
	public final void update() {
		// Only mode 1 steps, and only a screen that is Updatable.
		if (this.mode == 1 && BaseCanvas.getCurrentScreen() instanceof Updatable) {
			((Updatable) BaseCanvas.getCurrentScreen()).step();
		}
	}

	/** HP (red) and MP (blue) bars, 20 px wide, above a battle unit. */
	public static void drawBars(int hp, int maxHp, int mp, int maxMp, int x, int y) {
		Graphics g = BaseCanvas.g;
		g.setColor(0);
		g.fillRect(x, y, 22, 7);
		g.setColor(0xFF0000);
		// Bar widths are clamped to 0..20 px: hp 30 of 120 gives 5 px, hp over max gives 20, maxHp
		// 0 draws none.
		g.fillRect(x + 1, y + 1, maxHp > 0 ? 20 * Math.max(0, Math.min(hp, maxHp)) / maxHp : 0, 2);
		g.setColor(0x3080FF);
		g.fillRect(x + 1, y + 4, maxMp > 0 ? 20 * Math.max(0, Math.min(mp, maxMp)) / maxMp : 0, 2);
	}

	/** A title in the given font, centred on x in the title panel. */
	public static void drawLabel(String text, int font, int x) {
		if (text != null) {
			FontManager.getFont((byte) font).drawString(BaseCanvas.g, text, x, 22, 17);
		}
	}

	public final void handlePacket(Message2 msg) {
		// Only type 81 belongs to this module; other types are ignored.
		if (msg.type != 81) {
			return;
		}
		try {
			DataInputStream in = msg.getReader();
			NavScreen screen = BaseCanvas.getCurrentScreen();
			switch (in.readByte()) {
				case 10:
					// Java evaluates arguments left to right, so the name is read before the text.
					ChatPanel.addWorldMessage(in.readUTF(), in.readUTF());
					break;
				case 66:
					ChatPanel.addRecentMessage(in.readUTF(), in.readUTF());
					break;
				case 70: {
					InventorySlot[] pets = new InventorySlot[in.readInt()];
					for (int i = 0; i < pets.length; i++) {
						pets[i] = readSlot(in, new InventorySlot());
					}
					Dialog.closeWaiting();
					// A PetScreen already on screen is refilled in place; otherwise a new one is
					// filled and then shown.
					PetScreen petScreen = screen instanceof PetScreen ? (PetScreen) screen : new PetScreen();
					petScreen.setPets(pets);
					if (petScreen != screen) {
						petScreen.show(1, true);
					}
					break;
				}
				case 80:
				case 81:
					// A result that arrives when the pet screen is no longer shown is dropped.
					if (screen instanceof PetScreen) {
						((PetScreen) screen).handleFormResult(msg);
					}
					break;
				case 76:
				case 79:
					Dialog.closeWaiting();
					if (screen instanceof PetScreen) {
						((PetScreen) screen).handlePetSaved(msg);
					}
					break;
				case 83:
					Dialog.closeWaiting();
					if (screen instanceof PetScreen) {
						((PetScreen) screen).handlePetDeleted(msg);
					}
					break;
				case 84:
					if (screen instanceof PetScreen) {
						((PetScreen) screen).handlePetRenamed(msg);
					}
					break;
				case 47: {
					panel = new UpgradePanel(in.readByte());
					InventorySlot slot = readSlot(in, new InventorySlot());
					panel.setSlot(0, slot.slotIndex, slot.imageKey, slot.label, slot.code);
					screen.pushDialog(panel, false);
					break;
				}
				case 46: {
					int index = in.readByte();
					InventorySlot slot = readSlot(in, new InventorySlot());
					if (panel != null) {
						panel.setSlot(index, slot.slotIndex, slot.imageKey, slot.label, slot.code);
						screen.pushDialog(panel, true);
					}
					break;
				}
				case 18: {
					// Kept so a later 19 reaches the last hero screen opened.
					heroScreen = new HeroInfoScreen(this, in.readByte());
					ItemData hero = new ItemData();
					hero.id = in.readInt();
					hero.imageKey = in.readUTF();
					hero.frames = in.readByte();
					hero.name = in.readUTF();
					hero.font = in.readByte();
					hero.strength = in.readInt();
					hero.agility = in.readInt();
					hero.intelligence = in.readInt();
					hero.gold = in.readInt();
					hero.optionIds = new int[in.readInt()];
					hero.optionNames = new String[hero.optionIds.length];
					for (int i = 0; i < hero.optionIds.length; i++) {
						hero.optionIds[i] = in.readInt();
						hero.optionNames[i] = in.readUTF();
					}
					int[] ids = new int[3];
					int[] costs = new int[3];
					String[] texts = new String[3];
					byte[] extras = new byte[3];
					for (int i = 0; i < 3; i++) {
						ids[i] = in.readInt();
						costs[i] = in.readInt();
						// The skill's flag byte is read only to keep the stream aligned.
						in.readByte();
						texts[i] = in.readUTF();
						extras[i] = in.readByte();
					}
					heroScreen.loadHero(hero, ids, costs, texts, extras);
					heroScreen.show(1, true);
					break;
				}
				case 19:
					if (heroScreen != null) {
						heroScreen.handleUpdate(msg);
					}
					break;
				case 90:
					// Any sub other than 1 is read as a 90/4 fill of the selected slot.
					if (in.readByte() == 1) {
						SquareSprite[] items = new SquareSprite[in.readInt()];
						for (int i = 0; i < items.length; i++) {
							items[i] = (SquareSprite) readSlot(in, new SquareSprite());
							// Depth takes the item id (-1 empty, 0 usable).
							items[i].depth = items[i].slotIndex;
						}
						Dialog.closeWaiting();
						MenuScreen menuScreen = screen instanceof MenuScreen ? (MenuScreen) screen : new MenuScreen();
						menuScreen.setItems(items);
						if (menuScreen != screen) {
							menuScreen.show(1, true);
						}
					} else if (screen instanceof MenuScreen) {
						((MenuScreen) screen).fillSelectedSlot(in.readInt(), in.readUTF(), in.readUTF());
					}
					break;
				case 91:
					readBattle(in, screen);
					break;
				case 65: {
					Dialog.closeWaiting();
					ImageGridScreen grid = screen instanceof ImageGridScreen ? (ImageGridScreen) screen : new ImageGridScreen();
					grid.setSelectedIndex(in.readInt());
					// One UTF is read per tile, so the server must send exactly as many keys as
					// the grid has tiles.
					for (int i = 0; i < grid.tiles.length; i++) {
						grid.tiles[i] = images.get(in.readUTF());
					}
					grid.layout();
					if (grid != screen) {
						grid.show(1, true);
					}
					break;
				}
				case 100:
					readForm(in);
					break;
				case 85: {
					TimedInvitePopup popup = screen instanceof TimedInvitePopup ? (TimedInvitePopup) screen
							: new TimedInvitePopup();
					popup.setChoice(in.readByte());
					// State 0 shows the loading state; any other state reads the invite payload.
					if (in.readByte() == 0) {
						popup.startLoading();
					} else {
						popup.showInvite(in.readInt(), in.readUTF(), in.readUTF(), in.readUTF(), in.readInt(), in.readByte());
					}
					if (popup != screen) {
						popup.show(1, true);
					}
					break;
				}
				case 89: {
					int selected = in.readInt();
					Vector entries = new Vector();
					for (int n = in.readInt(); n > 0; n--) {
						String name = in.readUTF();
						String[] lines = new String[in.readInt()];
						for (int i = 0; i < lines.length; i++) {
							lines[i] = in.readUTF();
						}
						entries.addElement(new PlayerEntry(name, lines));
					}
					new SelectionScreen(entries, selected).show(1, true);
					break;
				}
			}
		} catch (Exception e) {
			// A read error drops the rest of the message; a screen filled up to that point stays
			// as it is.
			e.printStackTrace();
		}
	}

	private static InventorySlot readSlot(DataInputStream in, InventorySlot slot) throws Exception {
		slot.slotIndex = in.readInt();
		slot.imageKey = in.readUTF();
		slot.label = in.readUTF();
		slot.setCode(in.readByte());
		return slot;
	}

	private static void readBattle(DataInputStream in, NavScreen screen) throws Exception {
		switch (in.readByte()) {
			case 25: {
				ChoiceScreen choices = screen instanceof ChoiceScreen ? (ChoiceScreen) screen : new ChoiceScreen(1);
				// The title is shared by the choice screen and the battle.
				title = in.readUTF();
				choices.setBattles(in.readInt());
				int[] values = new int[3];
				int[] commands = new int[3];
				String[] labels = new String[3];
				String[] texts = new String[3];
				String[] details = new String[3];
				for (int i = 0; i < 3; i++) {
					values[i] = in.readInt();
					commands[i] = in.readInt();
					labels[i] = in.readUTF();
					texts[i] = in.readUTF();
					details[i] = in.readUTF();
				}
				choices.setOptions(values, commands, labels, texts, details);
				if (choices != screen) {
					choices.show(1, true);
				}
				break;
			}
			case 2: {
				title = in.readUTF();
				CommandBuilder fight = new CommandBuilder();
				// Own unit at a quarter of the width, enemy at three quarters, both 20 px below
				// the middle: on 240x320, x 60 and 180, y 180.
				fight.units[0] = new Unit(fight, BaseCanvas.w / 4, BaseCanvas.h / 2 + 20, readUnit(in), 2);
				fight.units[1] = new Unit(fight, BaseCanvas.w * 3 / 4, BaseCanvas.h / 2 + 20, readUnit(in), 0);
				battle = fight;
				fight.show(1, true);
				break;
			}
			case 3: {
				Dialog.closeWaiting();
				RankData turn = new RankData();
				turn.unit = in.readByte();
				turn.flag = in.readByte();
				turn.score = in.readInt();
				int n = in.readInt();
				turn.units = new int[n];
				turn.actions = new int[n];
				turn.values = new int[n];
				turn.indexes = new int[n];
				for (int i = 0; i < n; i++) {
					turn.units[i] = in.readInt();
					turn.actions[i] = in.readInt();
					turn.values[i] = in.readInt();
					turn.indexes[i] = in.readInt();
				}
				// A turn that arrives with no battle open, or after its result, is read and
				// dropped.
				if (battle != null) {
					((CommandBuilder) battle).enqueueCommands(turn);
				}
				break;
			}
			case 4:
				Dialog.closeWaiting();
				if (battle != null) {
					((CommandBuilder) battle).enqueueResult(in.readBoolean());
					battle = null; // one result a fight: a repeated 'Đánh' brings the same result again
				}
				break;
		}
	}

	private static ItemData readUnit(DataInputStream in) throws Exception {
		ItemData unit = new ItemData();
		unit.imageKey = in.readUTF();
		unit.frames = in.readByte();
		unit.yOffset = in.readInt();
		unit.hp = in.readInt();
		unit.maxHp = in.readInt();
		unit.mp = in.readInt();
		unit.maxMp = in.readInt();
		return unit;
	}

	private static void readForm(DataInputStream in) throws Exception {
		ListScreen form = new ListScreen(in.readInt(), in.readUTF());
		// The cap for the number fields of this form.
		maxAmount = in.readInt();
		for (int n = in.readInt(); n > 0; n--) {
			// The style must be 0..2; any other style adds no row and reads no payload.
			switch (in.readByte()) {
				case 0:
					form.addText(in.readBoolean(), in.readUTF(), in.readByte(), in.readByte());
					break;
				case 1: {
					AnimatedImagePanel row = form.addImage(in.readBoolean(), in.readUTF(), in.readByte(), in.readBoolean(),
							in.readInt(), in.readInt());
					Image image = animations.get(row.imagePath);
					if (image != null) {
						// The row is 4 px taller than the image.
						row.setSize(row.width, image.getHeight() + 4);
					}
					break;
				}
				case 2: {
					// Style 2 adds an editable number field and a non-focusable field under it for
					// the product; the multiplier goes to the listener.
					TextField field = new TextField(0, 0, BaseCanvas.w - 30, ThemeDrawer.headerHeight, 1);
					TextField product = new TextField(0, 0, BaseCanvas.w - 30, ThemeDrawer.headerHeight);
					field.listener = new NumberFieldCallback(field, product, in.readInt());
					product.focusable = false;
					ListScreen.getList(form).addChild(field);
					ListScreen.getList(form).addChild(product);
					break;
				}
			}
		}
		for (int m = in.readInt(); m > 0; m--) {
			form.setCommand(in.readInt(), in.readByte(), in.readUTF(), in.readBoolean(), in.readBoolean());
		}
		form.show();
		form.show(1, true);
	}

	/** A name-keyed image store: images sent by message 96 (category 3), else read from the jar. */
	public static final class Store {
		final Hashtable table = new Hashtable();

		public final Image get(String key) {
			// A null or empty key gives null without any lookup.
			if (key == null || key.length() == 0) {
				return null;
			}
			Image image = (Image) this.table.get(key);
			if (image == null) {
				// Lookup order: this table, then images sent by message 96 (category 3), then the
				// jar.
				image = FontManager.getImage(key, (byte) 3);
				if (image == null) {
					try {
						// A key starting with '/' is used as the path; "hero" becomes "/hero.png".
						image = Image.createImage(key.charAt(0) == '/' ? key : "/" + key + ".png");
					} catch (Exception e) {
						image = null;
					}
				}
				// Misses are not stored, so a missing image is searched for again on every call.
				if (image != null) {
					this.table.put(key, image);
				}
			}
			return image;
		}

		/**
		 * find, load, getImage and loadImage are all get.
		 */
		public final Image find(String key) {
			return get(key);
		}

		public final Image load(String key) {
			return get(key);
		}

		public final Image getImage(String key) {
			return get(key);
		}

		public final Image loadImage(String key) {
			return get(key);
		}

		public final void unload(String key) {
			this.table.remove(key);
		}

		public final void remove(String key) {
			this.table.remove(key);
		}
	}
}
