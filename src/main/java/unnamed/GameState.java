/*
 * Central handler for the game's menus and dialogs. Its static entry points set up the canvas,
 * pause or resume background sound, close the connection, and open text, option, notice and input
 * dialogs on the current screen. The shared handler instance receives menu choices in handle: id 1
 * opens a two-field form, 2 starts the intro on a new thread, 9 goes back, and 43 or 44 send an
 * option pick to the server as message 122. setBoardEntries builds the board list, whose rows also
 * report to handler; handle then uses the row to set the selection when no entry is given.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import thong.sdk.ISoundManagerSDK;
import vn.me.core.BaseCanvas;

public final class GameState implements Listener {

	/**
	 * handler is declared before backCommand, so it already exists when the static initialiser
	 * builds that command.
	 */
	public static final GameState handler = new GameState();

	public static MenuEntry backCommand = new MenuEntry(9, Strings.getString(139), handler);

	public static LabelEntry currentEntry;
	public static BoardEntry current = new BoardEntry();
	public static int currentId;
	public static int[] ids;
	public static String[] names;
	public static String[] menuLabels;
	public static String[] menuHints;
	public static byte[] menuKinds;
	public static byte[] menuIds;
	public static int mode;
	public static boolean rememberPassword;
	/** Whether the open form names the character chosen in MainMenu (else it is the title's password form). */
	public static boolean naming;
	public static int guideState;
	public static String linkUrl;
	public static Vector infoItems = new Vector();
	public static Vector boardEntries = new Vector();
	private static BoardListScreen boardScreen;

	private NavScreen screen;
	private TextField firstInput;
	private TextField secondInput;

	public static void init(MIDlet midlet) {
		// A new BaseCanvas becomes the displayed screen, then the message handler singleton is
		// created.
		Display.getDisplay(midlet).setCurrent(new BaseCanvas(midlet));
		MessageHandler.getInstance();
	}

	/**
	 * The splash screen is shown before the canvas loop starts.
	 */
	public static void start() {
		new SplashScreen(0).show(0, false);
		BaseCanvas.instance.start();
	}

	public static void onPause() {
		ISoundManagerSDK.pauseBgSound();
	}

	public static void onResume() {
		BaseCanvas.instance.resetScreen();
		ISoundManagerSDK.resumeBgSound();
	}

	public static void shutdown() {
		ISoundManagerSDK.pauseBgSound();
		if (Account.connection != null) {
			Account.connection.close();
		}
	}

	public final void open() {
		// The anonymous subclass only fills the screen black before the menu is painted.
		screen = new NavScreen(true) {
			public void paintBackground() {
				BaseCanvas.g.setColor(0);
				BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
			}
		};
		screen.title = "GAMESTATE";
		screen.bannerText = Account.playerName;
		Menu menu = new Menu(0, ThemeDrawer.titleHeight, BaseCanvas.w, BaseCanvas.h - 2 * ThemeDrawer.titleHeight, Menu.LINEAR);
		MenuEntry[] entries = {
				new MenuEntry(Strings.getString(30), new StartGameCallback(this)),
				new MenuEntry(Lang.get(603), new HelpCallback(this)),
				new MenuEntry(Strings.getString(16), new MainMenuCallback(this)),
				new MenuEntry(Strings.getString(113) + Strings.getString(111), new OptionOnCallback(this)),
				new MenuEntry(Strings.getString(113) + Strings.getString(112), new OptionOffCallback(this)),
				new MenuEntry(Strings.getString(89), this),
				new MenuEntry(Lang.get(222), this) };
		// Entries 5 and 6 use this object as their listener, so their ids route them in handle: 1
		// to the form, 2 to the intro.
		entries[5].id = 1;
		entries[6].id = 2;
		menu.spacing = 4;
		for (int i = 0; i < entries.length; i++) {
			Widget item = new Widget(entries[i]);
			item.height = ThemeDrawer.headerHeight;
			menu.addChild(item);
		}
		menu.setLayoutMode(Menu.LINEAR);
		screen.rootGroup.addChild(menu);
		screen.show(1, false);
	}

	/**
	 * The two fields are kept on this instance so the confirm callback can read them through
	 * getFirstInput and getSecondInput.
	 */
	private void openForm(String title) {
		Dialog form = new Dialog(10, BaseCanvas.h / 4, BaseCanvas.w - 20, 0);
		Cell caption = new Cell(title);
		caption.height = ThemeDrawer.headerHeight;
		firstInput = new TextField(0, 0, form.width, ThemeDrawer.headerHeight);
		secondInput = new TextField(0, 0, form.width, ThemeDrawer.headerHeight);
		form.addChild(caption);
		form.addChild(firstInput);
		form.addChild(secondInput);
		form.setLayoutMode(Menu.LINEAR);
		form.leftCommand = new MenuEntry(Strings.getString(6), new ConfirmCallback(this));
		form.rightCommand = new MenuEntry(Strings.getString(2), new CloseCallback(this));
		form.pushDialog(true);
	}

	public static String getFirstInput(GameState state) {
		return state.firstInput.getText();
	}

	public static String getSecondInput(GameState state) {
		return state.secondInput.getText();
	}

	public final void handle(Object data) {
		MenuEntry entry = (MenuEntry) ((Object[]) data)[0];
		Message2 message;
		if (entry == null) {
			// With no entry, data[1] is compared by identity against the board list rows, and the
			// matching index becomes selectedIndex.
			BoardListScreen board = boardScreen;
			for (int i = 0; i < board.list.children.length; i++) {
				if (board.list.children[i] == ((Object[]) data)[1]) {
					board.selectedIndex = i;
				}
			}
			return;
		}
		switch (entry.id) {
		case 1:
			naming = false;
			openForm(entry.label);
			break;
		case 2:
			new Thread(new IntroLauncher()).start();
			break;
		case 9:
			BaseCanvas.getCurrentScreen().back();
			break;
		case 43:
		case 44:
			int[] pick = (int[]) entry.data;
			// The option menu is closed before the choice is sent.
			closeDialog();
			message = new Message2(122);
			// Sub-kind 3 is sent for id 43 and 7 for id 44, followed by the two ints of
			// entry.data; showOptions fills them with the menu id and the chosen index.
			message.writeByte2(entry.id == 43 ? 3 : 7);
			message.writeInt2(pick[0]);
			message.writeInt2(pick[1]);
			Account.connection.send(message);
			message.close();
			break;
		}
	}

	public final void handle(byte kind, String title, String text) {
		showTextDialog(title, text, kind != 0);
	}

	/** 35: a text, or with a number an SMS to send (OwnerScreen). */
	public final void handleRequest(String title, boolean replace, String text, String number) {
		// A non-empty number shows the SMS screen instead of a text dialog; number must not be
		// null.
		if (number.length() > 0) {
			OwnerScreen owner = new OwnerScreen(text, number);
			owner.bannerText = title;
			owner.show(1, replace);
		} else {
			showTextDialog(title, text, replace);
		}
	}

	private static void showTextDialog(String title, String text, boolean replace) {
		// Title and text become one dialog text, separated by a newline.
		Dialog.showTextDialog(title + "\n" + text, replace);
	}

	public static void showNotice(String text, boolean replace) {
		Dialog.showDialogWithButton(text, MenuEntry.defaultEntry, replace);
	}

	public static void showError(String text) {
		// Any waiting indicator is closed before the error is shown.
		Dialog.closeWaiting();
		Dialog.showTextDialog(text, true);
	}

	public static void showResult(String text) {
		Dialog.showTextDialog(text, true);
	}

	public static void showText(String tag, String title, String body) {
		showTextDialog(title, body, true);
	}

	public static void showLoading(String text) {
		new MessageBox(text, null, MenuEntry.alternateEntry, null, 2).pushDialog(true);
	}

	public static void setBusy(boolean busy) {
		if (busy) {
			Dialog.showWaiting();
		} else {
			Dialog.closeWaiting();
		}
	}

	public static void openDialog(String text, MenuEntry ok, MenuEntry cancel, int inputMode) {
		new Button(text, ok, cancel, inputMode).pushDialog(true);
	}

	public static void openWithTitle(String title) {
		naming = true;
		handler.openForm(title);
	}

	/**
	 * Each label becomes a command with id 44 and data {menu id, label index}, so picking one
	 * reaches the 44 branch of handle and is sent as sub-kind 7.
	 */
	public static void showOptions(int id, String title, String[] labels, byte[] kinds) {
		int[] values = new int[labels.length];
		MenuEntry[] commands = new MenuEntry[labels.length];
		for (int i = 0; i < labels.length; i++) {
			values[i] = i;
			commands[i] = new MenuEntry(44, labels[i], new int[] { id, i }, handler);
		}
		createMenu(id, title, values, labels, kinds, commands).show(true);
	}

	public static void showOption(int id, String text, String title, byte kind) {
		NavScreen screen = BaseCanvas.getCurrentScreen();
		MessageHandler parent = MessageHandler.getInstance();
		// Both buttons pass the option id and the current screen to callbacks that set the flag
		// true or false.
		Dialog.showDialog(title + "\n" + text, new MenuEntry(Lang.get(580), new SetFlagTrueCallback(parent, id, screen)), null,
				new MenuEntry(Lang.get(300), new SetFlagFalseCallback(parent, id, screen)), kind != 0);
	}

	public static MenuCanvas createMenu(int id, String title, int[] values, String[] labels, byte[] flags,
			MenuEntry[] commands) {
		return new MenuCanvas(id, title, values, labels, flags, commands);
	}

	public static void showChallenge(String text) {
		if (text != null) {
			Dialog.showTextDialog(text, false);
		}
	}

	public static void showInvite(String text) {
		if (text != null) {
			Dialog.showTextDialog(text, false);
		}
	}

	public static void showMainMenu(Object data) {
		new MainMenu().pushDialog(true);
	}

	public static void closeDialog() {
		BaseCanvas.getCurrentScreen().closeCurrentDialog();
	}

	public static void closeDialogs() {
		BaseCanvas.getCurrentScreen().closeAllDialogs();
	}

	public static void closeScreen() {
		BaseCanvas.getCurrentScreen().back();
	}

	public static void goHome() {
		if (Game.currentLevel != null) {
			Game.currentLevel.show(-1, false);
		}
	}

	public static void exitToTitle() {
		Connection.shutdownGame();
	}

	public static void restart() {
		closeDialogs();
		Account.start(2);
	}

	public static void reset() {
		closeDialogs();
		Dialog.showWaiting();
	}

	public static void clearInfo() {
		infoItems.removeAllElements();
	}

	public static void setInfoItems(Vector items) {
		infoItems = items;
	}

	public static void setBoardEntries(Vector entries) {
		boardEntries = entries;
		// currentEntry must be set before this call; its regionY becomes the id of current.
		current.id = currentEntry.regionY;
		// The new screen is also kept in boardScreen so that handle can find its rows later.
		BoardListScreen screen = boardScreen = new BoardListScreen(Strings.getString(53));
		screen.list = new Menu(0, ThemeDrawer.titleHeight, BaseCanvas.w, BaseCanvas.h - 2 * ThemeDrawer.titleHeight, Menu.LINEAR);
		screen.list.verticalScroll = true;
		for (int i = 0; i < entries.size(); i++) {
			// Every row has handler as its listener and carries the whole entries vector as its
			// data.
			Widget row = new Widget(new MenuEntry(5, ((BoardEntry) entries.elementAt(i)).getText(), entries, screen));
			row.height = ThemeDrawer.headerHeight;
			row.listener = handler;
			screen.list.addChild(row);
		}
		screen.list.setLayoutMode(Menu.LINEAR);
		screen.rootGroup.addChild(screen.list);
		screen.show(1, true);
	}
}
