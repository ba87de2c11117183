package unnamed;

import java.util.Hashtable;
import java.util.Vector;

// the map screen the player walks in: a GameMapScreen whose menu key opens the in-game menu
public class GameScreen extends GameMapScreen {

	// set by server message 121/18
	public static boolean autoRefresh;

	// the creatures placed on the map (LevelAnimation)
	public Vector animations = new Vector();

	public int busy;

	// keyed by Integer zone/state id
	public Hashtable entries = new Hashtable();

	public GameScreen(Game game) {
		super(game);
	}

	public final void perform(Object[] event) {
		handle(event);
	}

	// the menu key (200): inbox, main menu, guild (58), KUAF, save, restart (continue from the save), log out
	protected void onShowMenu() {
		showMenu(new MenuButton[]{
				new MenuButton(new MenuEntry(0x65, Lang.get(159), this.owner)),
				new MenuButton(new MenuEntry(15, Lang.get(267), this)),
				new MenuButton(new MenuEntry(58, Strings.getString(58), this)),
				new MenuButton(new MenuEntry(202, "KUAF", this)),
				new MenuButton(new MenuEntry(0, Lang.get(700), this)),
				new MenuButton(new MenuEntry(10000, Strings.getString(30), this)),
				new MenuButton(new MenuEntry(51, Strings.getString(8), this))});
	}

	// 58 opens the guild screen; 203/204 the chat panel (world, lines by name); the other ids are the map's
	public void handle(Object cmd) {
		int id = ((MenuEntry) ((Object[]) cmd)[0]).id;
		if (id == 58) {
			new GuildScreen().show(1, true);
			return;
		}
		if (id == 203 || id == 204) {
			openChat(id == 203 ? 1 : -1, 0);
			return;
		}
		super.handle(cmd);
	}

	// the left soft key (100): the map chat line (201), the world chat, the chat by name
	protected void onShowOptions() {
		Vector items = new Vector();
		items.addElement(this.chatCommand);
		items.addElement(new MenuEntry(203, Strings.getString(147), this));
		items.addElement(new MenuEntry(204, Strings.getString(10), this));
		showMenu(items, 0);
	}

	// the touch joystick is drawn over the map
	protected void onBackgroundPainted() {
		drawTouchPad();
	}

	// the chat panel on a screen of its own (back returns to the map); a target id makes it a direct chat
	public static void openChat(int tab, int targetId) {
		ChatPanel panel = new ChatPanel();
		ChatPanel.tab = tab;
		if (targetId != 0) {
			panel.setTargetId(targetId);
		}
		NavScreen screen = new NavScreen(true);
		screen.rightAction = GameState.backCommand;
		screen.rootGroup.addChild(panel);
		screen.show(1, true);
		panel.enter();
	}
}
