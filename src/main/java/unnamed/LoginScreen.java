/*
 * Builds the login form. The nick and password fields are filled from the "nick" and "pass"
 * records, or else from the last typed values, and it adds a remember box and a radio list of
 * servers from Account.servers. The constructor stores itself in current so the static reload can
 * rebuild the server rows and keep the earlier choice while it is still in range. Command 1 checks
 * the input, stores the remember choice, shows a waiting dialog and connects to the chosen server.
 * Command 2 starts a download. onSuccess clears loginPending and opens GameState.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class LoginScreen extends NavScreen {

	public static String nick = "";
	public static String password = "";
	public static boolean loginPending;
	private static LoginScreen current;

	private TextField nickField;
	private TextField passwordField;
	private Widget rememberBox;
	private RadioGroup serverGroup;
	private Menu form;

	public LoginScreen() {
		super(true);
		// Must be set before the reload call at the end of the constructor, which returns early
		// while current is null and would leave the server list empty.
		current = this;
		title = bannerText = "LOGIN";
		form = new Menu(ThemeDrawer.sidePadding << 2, ThemeDrawer.titleHeight, BaseCanvas.w - (ThemeDrawer.sidePadding << 3),
				BaseCanvas.h - 2 * ThemeDrawer.titleHeight, Menu.LINEAR);
		form.verticalScroll = true;
		form.spacing = 4;
		String savedNick = Lang.loadRecord("nick");
		String savedPassword = Lang.loadRecord("pass");
		nickField = new TextField(0, 0, form.width, ThemeDrawer.headerHeight);
		nickField.setText(savedNick == null ? nick : savedNick);
		passwordField = new TextField(0, 0, form.width, ThemeDrawer.headerHeight, 2);
		passwordField.setText(savedPassword == null ? password : savedPassword);
		rememberBox = new Widget(1);
		rememberBox.text = Lang.get(602);
		// The box starts checked only when a nick was saved.
		rememberBox.toggled = savedNick != null;
		rememberBox.height = ThemeDrawer.headerHeight;
		serverGroup = new RadioGroup(form.width, 0);
		form.addChild(label("Nick:"));
		form.addChild(nickField);
		form.addChild(label(Strings.getString(101) + ":"));
		form.addChild(passwordField);
		form.addChild(rememberBox);
		form.addChild(serverGroup);
		form.setLayoutMode(Menu.LINEAR);
		rootGroup.addChild(form);
		leftAction = new MenuEntry(1, Strings.getString(30), this);
		rightAction = new MenuEntry(2, Strings.getString(21), this);
		reload();
		nickField.propagateHighlight(true);
	}

	private static Cell label(String text) {
		Cell cell = new Cell(text);
		cell.height = ThemeDrawer.headerHeight;
		return cell;
	}

	public final void paintBackground() {
		BaseCanvas.g.setColor(0);
		BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
	}

	public final void open(int direction) {
		show(direction, false);
	}

	public static void reload() {
		LoginScreen screen = current;
		if (screen == null) {
			return;
		}
		// The choice is read before clearing; with 3 servers and a saved index of 5, the selection
		// falls back to row 0.
		int selected = screen.serverGroup.selectedIndex;
		screen.serverGroup.clearChildren();
		int count = Account.servers.size();
		for (int i = 0; i < count; i++) {
			Widget item = new Widget(2);
			item.text = ((String[]) Account.servers.elementAt(i))[0];
			item.height = ThemeDrawer.headerHeight;
			item.width = screen.serverGroup.width;
			screen.serverGroup.addChild(item);
		}
		// One header height plus spacing per row, so the form's relayout below sees the new size.
		screen.serverGroup.height = count * (ThemeDrawer.headerHeight + screen.serverGroup.spacing);
		screen.form.setLayoutMode(Menu.LINEAR);
		if (count > 0) {
			screen.serverGroup.selectIndex(selected >= 0 && selected < count ? selected : 0);
		}
	}

	public static void refresh() {
		Dialog.closeWaiting();
	}

	public final void onSuccess() {
		loginPending = false;
		new GameState().open();
	}

	public final void handle(Object data) {
		MenuEntry entry = (MenuEntry) ((Object[]) data)[0];
		switch (entry.id) {
		case 1:
			nick = nickField.getText().trim();
			password = passwordField.getText().trim();
			// Both fields are trimmed first, so input made only of spaces also stops here with a
			// notice.
			if (nick.length() == 0 || password.length() == 0) {
				Dialog.showNotice(Strings.getString(5));
				return;
			}
			int server = serverGroup.selectedIndex;
			if (server < 0) {
				Dialog.showNotice(Strings.getString(11));
				return;
			}
			GameState.rememberPassword = rememberBox.toggled;
			loginPending = true;
			Dialog.showWaiting();
			String[] address = (String[]) Account.servers.elementAt(server);
			// Each server entry is read as {shown name, host, port}; the port string must parse as
			// an int or this throws.
			Account.connect(address[1], Integer.parseInt(address[2]));
			return;
		case 2:
			new Connection().startDownload();
			return;
		}
		super.handle(data);
	}
}
