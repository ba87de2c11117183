/*
 * open shows a caption dialog with ok and cancel and uses neither imageId nor data; openChoice
 * builds a menu through GameState, shows it and returns it.
 */
package unnamed;

public final class Navigator {

	public static Navigator instance;

	public static void open(int imageId, String caption, Object data, MenuEntry ok, MenuEntry cancel) {
		Dialog.showDialog(caption, ok, null, cancel, true);
	}

	public static MenuCanvas openChoice(int id, String title, int[] values, String[] labels, byte[] flags,
			MenuEntry[] commands) {
		MenuCanvas menu = GameState.createMenu(id, title, values, labels, flags, commands);
		menu.show(true);
		return menu;
	}
}
