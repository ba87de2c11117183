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

	// the menu key (200): inbox, main menu, KUAF, save, log out
	protected void onShowMenu() {
		showMenu(new MenuButton[]{
				new MenuButton(new MenuEntry(0x65, Lang.get(159), this.owner)),
				new MenuButton(new MenuEntry(15, Lang.get(267), this)),
				new MenuButton(new MenuEntry(202, "KUAF", this)),
				new MenuButton(new MenuEntry(0, Lang.get(700), this)),
				new MenuButton(new MenuEntry(51, Strings.getString(8), this))});
	}
}
