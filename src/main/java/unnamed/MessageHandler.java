/*
 * MessageHandler is the single receiver for decoded server messages. handleMessage switches on
 * msg.type, and often on a sub-type byte, then reads each field from msg.getReader() in the exact
 * order the sender wrote it. The results go into shared static state (GameState, Game, Account,
 * TabbedListScreen, NavScreen) or open dialogs and screens. Several cases depend on earlier ones:
 * case 3 creates game and installs packetDelegate, cases 3, 24 and 31 create
 * GameState.currentEntry, and sub-type 13 of case 42 fills idMap, which case 29 reads when it
 * builds a map. Any exception thrown while a message is handled is printed and the message is
 * dropped, but fields already assigned keep their new values.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

/**
 * Implements ConnectionHandler, so the connection layer calls onSuccess, onFailure, onDisconnect
 * and handleMessage on it.
 */
public final class MessageHandler implements ConnectionHandler {

    /**
     * Created on the first getInstance call; clearAll and case 3 reach the fields through
     * getInstance(), which is the same object as this once it exists.
     */
    protected static MessageHandler instance;
    /**
     * Used to open links in cases 45 and 48, and passed as the handler of the MenuEntry built in
     * case 72.
     */
    private Connection connection = new Connection();
    /**
     * Receives every message type the switch does not handle. Case 3 sets it to a new Backdrop and
     * clearAll sets it back to null, so before login those messages are dropped.
     */
    public Delegate           packetDelegate;
    /**
     * Null until the first login. Many cases check it before touching world state, and clearAll
     * resets it so the next login rebuilds it.
     */
    public Game           game;
    /**
     * Kept between mailbox messages and cleared rather than rebuilt, so a screen that is already
     * showing is reused.
     */
    private PetReadingScreen   mailbox;
    /**
     * Maps a region id (Integer) to the id used to build the GameMap in case 29; an id with no
     * entry is used unchanged.
     */
    private Hashtable idMap = new Hashtable();

    /**
     * Lazily creates the shared instance; every later call returns that same object.
     */
    public static MessageHandler getInstance() {
	if (instance == null)
	    instance = new MessageHandler();

	return instance;
    }

    /**
     * Clears the account session and state and drops the pending-login flag, so the login screen
     * no longer waits for the contact list (case 64).
     */
    public final void reset() {
	Account.resetSession();
	Account.resetState();
	LoginScreen.loginPending = false;
    }

    /**
     * Closes the account connection; it does not reset any state.
     */
    public final void disconnect() {
	Account.connection.close();
    }

    /**
     * Delegates to Connection.shutdownGame.
     */
    public final void shutdown() {
	Connection.shutdownGame();
    }

    public final void onSuccess() {
    }

    /**
     * A connection failure resets the session and then shows string 11 as an error.
     */
    public final void onFailure() {
	reset();
	GameState.showError(Strings.getString(11));
    }

    /**
     * Shuts the game down first, then runs the same reset and error path as a failure.
     */
    public final void onDisconnect() {
	shutdown();
	onFailure();
    }

    /**
     * Each read consumes bytes from the message, so every case must read exactly the fields the
     * server sent, in order; a short read throws and the outer catch drops the rest. Java
     * evaluates arguments left to right, which is why the inline reads inside constructor calls
     * match wire order.
     */
    public final void handleMessage(Message2 msg) {
	try {
	    switch (msg.type) {
		// A first byte of 1 means accepted; any other value closes the connection and leaves the
		// pending action untouched.
		case -36:
		    if (msg.getReader().readByte() != 1) {
			Account.connection.close();
			break;
		    }
		    // The pending action runs once with null and is then cleared, so a repeated acceptance
		    // message does not run it again.
		    if (Account.pendingAction != null) {
			Account.pendingAction.handle(null);
			Account.pendingAction = null;
		    }
		    break;

		// Login success: reads region height, a label and the player name. The label is then
		// replaced with the local nick, so the server's label is discarded.
		case 3:
		    GameState.currentEntry = new LabelEntry();
		    GameState.currentEntry.regionHeight = msg.getReader().readInt();
		    GameState.currentEntry.label = msg.getReader().readUTF();
		    Account.playerName = msg.getReader().readUTF();
		    GameState.currentEntry.label = LoginScreen.nick;
		    GameUtil.setUserName(LoginScreen.nick);
		    // Saves or removes the credentials depending on the remember flag; storage errors are
		    // ignored so login still proceeds.
		    try {
			if (GameState.rememberPassword) {
			    Lang.saveRecord("nick", LoginScreen.nick);
			    Lang.saveRecord("pass", LoginScreen.password);
			} else {
			    Lang.remove("nick");
			    Lang.remove("pass");
			}
		    } catch (Exception e) {
		    }
		    // The three message lists are emptied at each login, because case 20 only ever appends
		    // to them.
		    TabbedListScreen.secondaryItems.removeAllElements();
		    TabbedListScreen.primaryItems.removeAllElements();
		    TabbedListScreen.tertiaryItems.removeAllElements();
		    GameScreen.autoRefresh = false;
		    // Game and its icons are built only on the first login. The base path must be set
		    // before the createImage calls: index 1 and 2 become the button icons and index 0 the
		    // default icon.
		    if (game == null) {
			game = new Game();
			ImageLoader2.setBasePath("/buttonicon.dat");
			game.buttonIcons = new Image[2];
			game.buttonIcons[0] = ImageLoader2.createImage(1);
			game.buttonIcons[1] = ImageLoader2.createImage(2);
			game.defaultButtonIcon = ImageLoader2.createImage(0);
		    }
		    // The same Backdrop serves as packet delegate and as the canvas's gameCanvas, so the
		    // cast only succeeds if Backdrop is a GameCanvas.
		    getInstance().packetDelegate = new Backdrop();
		    BaseCanvas.instance.gameCanvas = (GameCanvas) getInstance().packetDelegate;
		    break;

		case 4:
		    Dialog.showTextDialog(msg.getReader().readUTF(), true);
		    break;

		case 9:
		    // Chat bubble: the actor id and text are read only when a game exists. The speaker
		    // must be on the current level and have autoAct set.
		    if (game != null) {
			int actorId = msg.getReader().readInt();
			String text = msg.getReader().readUTF();
			if (text.length() > 0) {
			    Character speaker;
			    if (Game.currentLevel != null && text != null
				    && (speaker = Game.getActorById(actorId)) != null
				    && speaker.autoAct)
				speaker.say(text);
			}
		    }
		    break;

		// The status byte selects the reply: 0 skips two ints and closes the waiting dialog, 1
		// shows error string 491, and 2 shows a result text.
		case 21: {
		    byte status = msg.getReader().readByte();
		    if (status == 0) {
			msg.getReader().readInt();
			msg.getReader().readInt();
			Dialog.closeWaiting();
		    } else if (status == 1) {
			BaseCanvas.getCurrentScreen().closeCurrentDialog();
			GameState.showError(Lang.get(491));
		    } else if (status == 2) {
			GameState.showResult(msg.getReader().readUTF());
		    }
		    // The optional tail after the status. An IOException while reading it, for example
		    // when no tail is present, leaves the case without reading map data.
		    boolean mapDataFollows = false;
		    try {
			byte tailType = msg.getReader().readByte();
			byte tailSubtype = msg.getReader().readByte();
			switch (tailType) {
			    // Sub-types 10 and 11 carry no image. Otherwise a name, a size and the image bytes
			    // follow; size 0 skips decoding, and sub-type 4 is decoded but not passed to
			    // FontManager.
			    case 0:
				if (tailSubtype == 10 || tailSubtype == 11)
				    break;
				String imageName = msg.getReader().readUTF();
				int size = msg.getReader().readInt();
				if (size != 0) {
				    byte imageData[] = new byte[size];
				    msg.getReader().read(imageData);
				    Image image = Image.createImage(imageData, 0,
					    imageData.length);
				    if (tailSubtype != 4)
					FontManager.addImage(imageName, image, tailSubtype);
				}
			    break;

			    // For sub-type 7 an actor picture is read past; an IOException there is swallowed
			    // so the fields after it are still read.
			    case 12:
			    try {
				switch (tailSubtype) {
				    case 7:
					int actorId = msg.getReader().readInt();
					msg.getReader().readByte();
					msg.getReader().readInt();
					msg.getReader().readInt();
					msg.getReader().readInt();
					byte picture[] = readByteArray(msg);
					if (picture == null)
					    break;
					Image image = Image.createImage(picture, 0,
						picture.length);
					if (Game.getActorById(actorId) != null)
					    image.getWidth();
					break;
				}
			    } catch (IOException e1) {
			    }
			    // Any sub-type except 10 skips a string and an int and then marks that map data
			    // follows, which readMapData consumes once the tail switch ends.
			    if (tailSubtype != 10) {
				msg.getReader().readUTF();
				msg.getReader().readInt();
				mapDataFollows = true;
			    }
			    break;

			    default:
				break;
			}
		    } catch (IOException ioexception) {
			break;
		    }
		    if (mapDataFollows)
			readMapData(msg);
		    break;
		}

		// Closes every dialog first so the notice is the only one shown.
		case 10:
		    BaseCanvas.currentScreen.closeAllDialogs();
		    Dialog.showNotice(msg.getReader().readUTF());
		    break;

		// Mailbox sub-type 13 lists letters; 18 sets the auto-refresh flag; any other sub-type is
		// ignored.
		case 121:
		    switch (msg.getReader().readByte()) {
		    case 13:
			if (mailbox == null)
			    mailbox = new PetReadingScreen();
			else
			    mailbox.clearLetters();
			PetReadingScreen screen = mailbox;
			int letterCount = msg.getReader().readInt();
			for (int i = 0; i < letterCount; i++) {
			    int letterId = msg.getReader().readInt();
			    byte group = msg.getReader().readByte();
			    String title = msg.getReader().readUTF();
			    String text = msg.getReader().readUTF();
			    String sender = msg.getReader().readUTF();
			    boolean read = msg.getReader().readBoolean();
			    // Wire group 2 goes to the third group and group 3 to the second; letters with any
			    // other group are read and dropped.
			    switch (group) {
			    case 1:
				screen.addFirstGroup(letterId, title, text, sender, read);
				break;

			    case 2:
				screen.addThirdGroup(letterId, title, text, sender, read);
				break;

			    case 3:
				screen.addSecondGroup(letterId, title, text, sender, read);
				break;
			    }
			}
			screen.show(1, true);
			break;

		    case 18:
			// Only a byte of exactly 1 turns auto-refresh on.
			GameScreen.autoRefresh = msg.getReader()
				.readByte() == 1;
			break;

		    default:
		    }
		    break;

		// The sub-type byte picks which menu or dialog to build; unknown sub-types return at once.
		case 122:
		    byte messageType = msg.getReader().readByte();
		    switch (messageType) {
		    case 3: {
			int objectId = msg.getReader().readInt();
			// If the second int is 0, the message carries only a notice string instead of a menu.
			if (msg.getReader().readInt() == 0) {
			    Dialog.showNotice(msg.getReader().readUTF());
			    break;
			}
			String title = msg.getReader().readUTF();
			msg.getReader().readUTF();
			int itemCount = msg.getReader().readInt();

			int[] attributeValues = new int[itemCount];
			String[] attributeLabels = new String[itemCount];
			byte[] attributeFlags = new byte[itemCount];
			MenuEntry attributeMenuCommands[] = new MenuEntry[itemCount];
			for (int i = 0; i < itemCount; i++) {
			    attributeValues[i] = msg.getReader().readInt();
			    attributeLabels[i] = msg.getReader().readUTF();
			    attributeFlags[i] = msg.getReader().readByte();
			    // Only entries with a nonzero flag get a command. For flags {0,1} the commands are
			    // {null, command 43 carrying {objectId, attributeValues[1]}}.
			    if (attributeFlags[i] != 0)
				attributeMenuCommands[i] = new MenuEntry(
					43,
					Lang.get(419),
					new int[] { objectId, attributeValues[i] },
					GameState.handler);
			}

			MenuCanvas attributeMenu = GameState
				.createMenu(objectId, title,
					attributeValues, attributeLabels, attributeFlags,
					attributeMenuCommands);
			attributeMenu.setCancelable(true);
			attributeMenu.show(true);
			break;
		    }
		    // Plain item list with five fields per item, shown with menu type -1.
		    case 6: {
			int targetObjectId = msg.getReader().readInt();
			String objectName = msg.getReader().readUTF();
			int itemCount = msg.getReader().readInt();
			Vector items = new Vector();
			for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
			    MenuItem item = new MenuItem(
				msg.getReader().readInt(), msg
				    .getReader().readUTF(),
				msg.getReader().readUTF(),
				msg.getReader().readUTF(), msg
				    .getReader().readByte());
			    items.addElement(item);
			}

			showItemList(targetObjectId, items, (byte) -1, objectName);

			break;
		    }

		    case 5: {
			if (game == null)
			    break;
			int targetObjectId = msg.getReader().readInt();
			// Only negative ids are treated as NPCs here, and the actor is cast to NpcSprite. If
			// it is missing, the menu fields are left unread.
			if (targetObjectId < 0) {
			    NpcSprite targetObject = (NpcSprite) Game
				.getActorById(targetObjectId);
			    if (targetObject != null) {
				int menuItemCount = msg.getReader().readInt();
				int menuItemIndices[] = new int[menuItemCount];
				String menuItemLabels[] = new String[menuItemCount];
				for (int i = 0; i < menuItemCount; i++) {
				    menuItemIndices[i] = msg.getReader().readInt();
				    menuItemLabels[i] = msg.getReader().readUTF();
				}

				targetObject.showMenu(
					menuItemLabels, menuItemIndices);
			    }
			}
			break;
		    }

		    case 7: {
			int menuId = msg.getReader().readInt();
			String title = msg.getReader().readUTF();
			int optionCount = msg.getReader().readInt();
			String optionLabels[] = new String[optionCount];
			byte optionKinds[] = new byte[optionCount];
			// Fills the arrays from the end. Wire options A, B, C become labels [C, B, A].
			for (int i = optionCount - 1; i >= 0; i--) {
			    optionLabels[i] = msg.getReader().readUTF();
			    optionKinds[i] = msg.getReader().readByte();
			}

			GameState.showOptions(menuId, title, optionLabels,
				optionKinds);
			break;
		    }

		    // Items carry optional detail fields (the third detail string is skipped), a kind, a
		    // lock flag and a nested list of id, name and flag triples.
		    case 8: {
			int objectId = msg.getReader().readInt();
			byte categoryType = msg.getReader().readByte();
			String menuName = msg.getReader().readUTF();
			int itemCount = msg.getReader().readInt();
			Vector categoryItems = new Vector();
			for (int i = 0; i < itemCount; i++) {

			    MenuItem item = new MenuItem(
				    msg.getReader().readInt(), msg
					    .getReader().readUTF(), msg
					    .getReader().readUTF(), msg
					    .getReader().readUTF(), msg
					    .getReader().readByte());
			    categoryItems.addElement(item);
			    item.hasDetails = msg.getReader()
				    .readBoolean();
			    if (item.hasDetails) {
				item.detailTitle = msg
					.getReader().readUTF();
				item.detailText = msg
					.getReader().readUTF();
				msg.getReader().readUTF();
			    }

			    item.kind = msg.getReader()
				    .readByte();

			    item.locked = msg.getReader()
				    .readBoolean();
			    int nestedCategoryCount = msg.getReader()
				    .readInt();
			    item.itemIds = new int[nestedCategoryCount];
			    item.itemNames = new String[nestedCategoryCount];
			    item.itemFlags = new byte[nestedCategoryCount];

			    for (int nestedCategoryIter = 0; nestedCategoryIter < nestedCategoryCount; nestedCategoryIter++) {
				item.itemIds[nestedCategoryIter] = msg
					.getReader().readInt();
				item.itemNames[nestedCategoryIter] = msg
					.getReader().readUTF();
				item.itemFlags[nestedCategoryIter] = msg
					.getReader().readByte();
			    }

			}

			showItemList(objectId, categoryItems, categoryType, menuName);
			break;
		    }

		    // Same layout as sub-type 8, but without the kind byte and the nested list.
		    case 10: {
			int objectId = msg.getReader().readInt();
			byte categoryType = msg.getReader().readByte();
			String menuName = msg.getReader().readUTF();
			int itemCount = msg.getReader().readInt();
			Vector items = new Vector();
			for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
			    MenuItem item = new MenuItem(
				    msg.getReader().readInt(), msg
					    .getReader().readUTF(), msg
					    .getReader().readUTF(), msg
					    .getReader().readUTF(), msg
					    .getReader().readByte());
			    items.addElement(item);
			    item.hasDetails = msg.getReader()
				    .readBoolean();
			    if (item.hasDetails) {
				item.detailTitle = msg.getReader()
					.readUTF();
				item.detailText = msg.getReader()
					.readUTF();
				msg.getReader().readUTF();
			    }
			    item.locked = msg.getReader()
				    .readBoolean();
			}

			showItemList(objectId, items, categoryType, menuName);

			break;
		    }

		    // The int after the path is skipped; the next three ints go to AnimatedDialog in wire
		    // order.
		    case 11: {
			int id = msg.getReader().readInt();
			String animationPath = msg.getReader().readUTF();
			msg.getReader().readInt();
			AnimatedDialog dialog = new AnimatedDialog(id, animationPath,
				msg.getReader().readInt(), msg.getReader().readInt(),
				msg.getReader().readInt());
			dialog.show(false);
			break;
		    }

		    // Rebuilds an NPC's option list. The old options are cleared first, and each option
		    // becomes a GuidePage built from its menu id, image path and pages.
		    case 2: {
			if (game == null)
			    break;
			int npcId = msg.getReader().readInt();
			if (npcId >= 0)
			    break;
			NpcSprite character = (NpcSprite) Game.getActorById(npcId);
			if (character != null) {
			    int count = msg.getReader().readInt();
			    character.clearOptions();
			    for (int i = 0; i < count; i++) {
				int menuId = msg.getReader().readInt();
				String optionLabel = msg.getReader().readUTF();
				int pageCount = msg.getReader().readInt();
				String pages[] = new String[pageCount];
				for (int page = 0; page < pageCount; page++)
				    pages[page] = msg.getReader().readUTF();

				String imagePath = msg.getReader().readUTF();
				GuidePage guidePage = new GuidePage(
					menuId, imagePath, pages);
				character.addOption(optionLabel, guidePage);
			    }

			    character.showOptions();
			}
			break;
		    }

		    // Shown only in mode 0 with a game loaded, and only if no GuidePage of the same kind
		    // is already open; otherwise the handler returns early.
		    case 1: {
			if (game == null)
			    break;
			if (GameState.mode != 0)
			    break;
			int kind = msg.getReader().readInt();
			int openGuides = 0;
			for (int idx = 0; idx < NavScreen.dialogs.size(); idx++) {
			    Dialog dialog = (Dialog) NavScreen.dialogs
				    .elementAt(idx);
			    if (dialog instanceof GuidePage
				    && ((GuidePage) dialog).kind == kind)
				openGuides++;
			}

			if (openGuides != 0)
			    return;
			msg.getReader().readUTF();
			String[] pages = new String[msg.getReader().readInt()];
			for (int i = 0; i < pages.length; i++)
			    pages[i] = msg.getReader().readUTF();
			String imagePath = msg.getReader().readUTF();
			msg.getReader().readInt();
			int Y = Game.hero.y;
			GuidePage guidePage = new GuidePage(kind, imagePath, pages);
			guidePage.show(false);
			// After the guide opens, the current level releases its direction input.
			if (Game.currentLevel != null)
			    Game.currentLevel.releaseDirections();

			break;
		    }

		    default:
			return;
		    }
		    break;

		// Sub-type 1 shows an option dialog from an int, two strings and a byte; other sub-types
		// are ignored.
		case 125:
		    switch(msg.getReader().readByte()) {
		    case 1:
			GameState.showOption(msg.getReader().readInt(),
				msg.getReader().readUTF(), msg
				.getReader().readUTF(), msg
				.getReader().readByte());
			break;
		    default:
		    }
		    break;

		// Sub-type 12 replaces the four menu arrays together so they stay the same length. A
		// negative count throws, and the outer catch drops the message.
		case 42:
		switch(msg.getReader().readByte()) {
			case 12: {
				byte count;
				int i;
				GameState.menuLabels = new String[count = msg.getReader().readByte()];
				GameState.menuHints = new String[count];
				GameState.menuKinds = new byte[count];
				GameState.menuIds = new byte[count];
	
				for (i = 0; i < count; i++) {
					GameState.menuIds[i] = msg.getReader().readByte();
					GameState.menuLabels[i] = msg.getReader().readUTF();
					GameState.menuHints[i] = msg.getReader().readUTF();
					GameState.menuKinds[i] = msg.getReader().readByte();
				}
				break;
			}
			case 13: {
				// Clears and refills the map from key/value pairs, key first; a repeated key keeps
				// its last value.
				idMap.clear();
				int count = msg.getReader().readInt();
				for (int i = 0; i < count; i++)
				    idMap.put(new Integer(msg.getReader().readInt()), new Integer(msg.getReader().readInt()));
				break;
			}
			}
			break;


		case 23:
		    readMapData(msg);
		    break;

		// Ensures currentEntry exists, then reads one unit with the marker byte included.
		case 24:
		    if (GameState.currentEntry == null)
			GameState.currentEntry = new LabelEntry();
		    updateUnit(true, msg);
		    break;

		case 25:
		    Dialog.showTextDialog(msg.getReader().readUTF(), true);
		    break;

		// Sub-type byte: 0 text dialog, 1 info line, 2 open link, 4 yes/no flag dialog, 5 banner,
		// 6 option dialog with enable and disable commands. Any other value reads nothing more.
		case 45:
		    byte state = msg.getReader().readByte();
		    switch (state) {
		    case 0:
			Dialog.showTextDialog(msg.getReader().readUTF(), true);
			break;
		    case 1: {
		        String text = msg.getReader().readUTF();
			NavScreen.showInfo(text);
			break;
		    }
		    case 2:

			connection.openLink(msg.getReader().readUTF(),
				msg.getReader().readUTF());
			break;

		    default:
			break;
		    case 4: {
			// The callbacks capture the flag index and the screen current on arrival, so the
			// answer goes back to that screen even if another one opens later.
			final int flagIndex = msg.getReader().readInt();
			final String title = msg.getReader().readUTF();
			final NavScreen currentScreen = BaseCanvas.getCurrentScreen();

			Dialog.showDialog(title, new MenuEntry(Lang
				.get(580), new SetFlagTrueCallback(this,
				flagIndex, currentScreen)), null,
				new MenuEntry(Lang.get(300),
					new SetFlagFalseCallback(this,
						flagIndex,
						currentScreen)), true);
			break;
		    }
		    case 5:
			// With no current screen the banner text is left unread.
			if (BaseCanvas.getCurrentScreen() != null) {
			    Notice banner = new Notice(msg.getReader().readUTF());
			    banner.start();
			    NavScreen.animations.addElement(banner);
			}
			break;
		    case 6: {
			final int flagIndex = msg.getReader().readInt();
			final String optionMessage = msg.getReader()
				.readUTF();
			final String optionTitle = msg.getReader()
				.readUTF();
			final NavScreen currentScreen = BaseCanvas
				.getCurrentScreen();
			final MenuEntry enableCommand = new MenuEntry(
				Lang.get(580), new EnableCallback(this, flagIndex,
					currentScreen));
			final MenuEntry disableCommand = new MenuEntry(
				Lang.get(300), new DisableCallback(this, flagIndex,
					currentScreen));
			// showOption builds the dialog first; its commands are then replaced, but only if a
			// dialog is current.
			GameState.showOption(flagIndex, optionMessage,
				optionTitle, (byte) 1);
			if (NavScreen.currentDialog != null) {
			    NavScreen.currentDialog.leftCommand = enableCommand;
			    NavScreen.currentDialog.rightCommand = disableCommand;
			}
			break;
		    }

		    }
		    break;

		// Kind 0 goes to the secondary list, 2 and 3 to the primary list, and any other kind to
		// the tertiary list. The info line appears only when at least one message arrived.
		case 20: {
		    byte cnt = msg.getReader().readByte();
		    for (int k = 0; k < cnt; k++) {
			Message message = new Message();
			message.type = msg.getReader().readInt();
			message.title = msg.getReader().readUTF();
			message.subtitle = msg.getReader().readUTF();
			message.kind = msg.getReader().readByte();
			switch (message.kind) {
			case 0:
			    TabbedListScreen.secondaryItems.addElement(message);
			    break;

			case 2:
			case 3:
			    TabbedListScreen.primaryItems.addElement(message);
			    break;

			default:
			    TabbedListScreen.tertiaryItems.addElement(message);
			    break;
			}
		    }

		    if (cnt != 0) {
			NavScreen.showInfo(Lang.get(203));
		    }
		    break;
		}

		// Passes the four fields unchanged to GameState.handler.
		case 35: { // '#'
		    String s14 = msg.getReader().readUTF();
		    boolean flag4 = msg.getReader().readBoolean();
		    String s15 = msg.getReader().readUTF();
		    String s16 = msg.getReader().readUTF();
		    GameState.handler.handleRequest(s14, flag4, s15, s16);
		    break;
		}

		case 48:
		    connection.openLink(msg.getReader().readUTF(),
			    msg.getReader().readUTF());
		    break;

		// Reads entries until the reader has no bytes left; the boolean in each entry is skipped.
		case 7: {
		    Vector characterEntries = new Vector();
		    while (msg.getReader().available() > 0) {
			BoardEntry characterEntry = new BoardEntry();
			characterEntry.id = msg.getReader().readInt();
			characterEntry.score = msg.getReader().readInt();
			msg.getReader().readBoolean();
			characterEntry.total = msg.getReader().readInt();
			GameUtil.formatWithSeparators((long) characterEntry.total);
			characterEntries.addElement(characterEntry);
		    }

		    GameState.setBoardEntries(characterEntries);
		    break;
		}

		// Reads records until the data runs out, each starting with a type byte. Only type 0 has a
		// body; any other type consumes just its byte.
		case 34:
		    while (msg.getReader().available() > 0) {
			switch (msg.getReader().readByte()) {
			default:
			    break;

			case 0:
			    if (game != null) {
				int x = msg.getReader().readInt();
				int y = msg.getReader().readInt();
				int width = msg.getReader().readInt();
				int height = msg.getReader().readInt();
				int npcId = msg.getReader().readInt();
				String imagePath = msg.getReader().readUTF();
				// An empty image path becomes null.
				if (imagePath.equals(""))
				    imagePath = null;
				int pathLength = msg.getReader().readInt();
				int path[] = new int[pathLength];
				for (int i = 0; i < pathLength; i++)
				    path[i] = msg.getReader().readInt();

				int speechInterval = msg.getReader().readInt();
				int lineCount = msg.getReader().readInt();
				String lines[] = null;
				if (lineCount != 0) {
				    lines = new String[lineCount];
				    for (int i = 0; i < lineCount; i++)
					lines[i] = msg.getReader().readUTF();

				}
				NpcSprite npc = new NpcSprite(npcId, game);
				npc.setDisplayName(msg.getReader().readUTF());
				npc.setMode(msg.getReader().readByte());
				npc.setBounds(new Box(x, y, width, height));
				npc.imagePath = imagePath;
				// A path longer than two values is a route, with restTenths set to 10; otherwise
				// the NPC idles. It is placed at path[0], path[1], so a path shorter than two
				// throws and the outer catch drops the remaining records.
				if (path.length > 2) {
				    npc.setMoves(path);
				    npc.restTenths = 10;
				} else {
				    npc.idle(-1L);
				}
				if (lines != null)
				    npc.startSpeech(lines, speechInterval);
				if (Game.currentLevel != null) {
				    Game.currentLevel.addActor(npc,
					    path[0], path[1], false);
				    if (npc.talking)
					npc.enabled = true;
				}
			    }
			    break;
			}
		    }
		    break;

		// The listed ints are read to consume them; the actor is removed in both branches.
		case 30: {
		    if (game == null)
			break;
		    int actorId = msg.getReader().readInt();
		    msg.getReader().readByte();
		    int count = msg.getReader().readInt();
		    if (count <= 0) {
			Game.removeActor(actorId);
		    } else {
			int i18[] = new int[count];
			for (int x = 0; x < count; x++)
			    i18[x] = msg.getReader().readInt();

			Game.removeActor(actorId);
		    }
		    break;
		}

		// The route applies only when its id matches the current level's routeId and the actor
		// acts on its own.
		case 27: {
		    if (game == null)
			break;
		    int actorId = msg.getReader().readInt();
		    msg.getReader().readByte();
		    int routeId = msg.getReader().readInt();
		    int pathLength = msg.getReader().readInt();
		    if (pathLength > 0) {
			int path[] = new int[pathLength];
			for (int i = 0; i < pathLength; i++)
			    path[i] = msg.getReader().readInt();

			if (Game.currentLevel != null
				&& routeId == Game.currentLevel.routeId) {
			    Character character = Game.getActorById(actorId);
			    if (character != null) {
				if (character.autoAct && path.length > 0)
				    character.setMoves(path);
			    }
			}
		    }
		    break;
		}

		// Level load; needs currentEntry set by case 3, 24 or 31. regionY is the map id and
		// regionWidth the zone number shown in the title.
		case 29: {
		    if (game == null)
			break;
		    GameState.currentEntry.regionY = msg.getReader().readInt();
		    GameState.currentEntry.regionWidth = msg.getReader().readInt();
		    byte markerType = msg.getReader().readByte();
		    int x = msg.getReader().readInt();
		    int y = msg.getReader().readInt();
		    // Old level resources and the backdrop are released before the new map is built.
		    Game.releaseResources();
		    Backdrop.clear();
		    final Integer remappedId = (Integer) idMap.get(new Integer(GameState.currentEntry.regionY));
		    final int mapId = (remappedId == null) ? GameState.currentEntry.regionY : remappedId.intValue();
		    GameMap map = new GameMap(mapId, getInstance().game);
		    GameScreen gamescreen = new GameScreen(game);
		    // A non-negative marker type replaces x and y with the position of the first marker of
		    // that type.
		    if (markerType >= 0)
			for (int i = 0; i < map.markers.length; i++)
			    if (map.markers[i].type == markerType) {
				x = map.markers[i].x;
				y = map.markers[i].y;
				break;
			    }

		    Game.setupLevel(gamescreen, map, GameState.currentEntry.regionY,
			    x, y);
		    Game.currentLevel = gamescreen;
		    // The rest of the message is a sequence of units, read without marker bytes.
		    while (msg.getReader().available() > 0) 
			updateUnit(false, msg);
		    gamescreen.restore(0);
		    // Region 12 gets no title. If the title is wider than the screen less 20, only the
		    // number is shown: on a 176-wide screen a 160-wide title exceeds 156.
		    if (GameState.currentEntry.regionY != 12) {
			String zoneTitle = Lang.get(666)
				+ ' '
				+ String.valueOf(GameState.currentEntry.regionWidth);
			if (BaseCanvas.w - 20 < FontManager.getFont()
				.stringWidth(zoneTitle))
			    zoneTitle = String.valueOf(GameState.currentEntry.regionWidth);
			TitleWipe wipe = new TitleWipe(zoneTitle);
			wipe.start();
			GameMapScreen.animations.addElement(wipe);
		    }
		    GameMapScreen.updateHud();
		    GameMapScreen.playBackgroundSound();
		    break;
		}

		// Creates the hero. regionHeight is its id, and regionX is cast to a byte type, which
		// keeps only its low 8 bits.
		case 31:
		    if (GameState.currentEntry == null)
			GameState.currentEntry = new LabelEntry();
		    GameState.currentEntry.regionHeight = msg.getReader().readInt();
		    GameState.currentEntry.description = msg.getReader().readUTF();
		    GameState.currentEntry.regionX = msg.getReader().readInt();

		    Game.hero = Lang.createCharacter(GameState.currentEntry.regionHeight, (byte)
			    GameState.currentEntry.regionX, game);

		    Game.hero
			    .setDisplayName(GameState.currentEntry.description);
		    Game.hero.iconType = msg.getReader().readByte();
		    GameState.currentId = msg.getReader().readInt();

		    break;

		// After one skipped byte, this uses the same image layout as tail type 0 in case 21.
		case 96: {
		    msg.getReader().readByte();
		    byte kind = msg.getReader().readByte();
		    if (kind == 11 || kind == 10)
			break;
		    String name = msg.getReader().readUTF();
		    int size = msg.getReader().readInt();
		    if (size != 0) {
			byte imageData[] = new byte[size];
			msg.getReader().read(imageData);
			Image image = Image.createImage(imageData, 0,
				imageData.length);
			if (kind != 4)
				FontManager.addImage(name, image, kind);
		    }
		    break;
		}

		case 76:
		    Lang.reload();
		    break;

		// Passes a server-supplied string to the MIDlet's platformRequest.
		case 83:
		    BaseCanvas.instance.midlet.platformRequest(msg.getReader()
			    .readUTF());
		    break;

		case 72: {
		    byte byte4 = msg.getReader().readByte();
		    byte kind = byte4;
		    String text;
		    // A leading -1 means a kind byte follows and there is no text; any other value is the
		    // kind itself, followed by text.
		    if (byte4 == -1) {
			kind = msg.getReader().readByte();
			text = null;
		    } else {
			text = msg.getReader().readUTF();
		    }
		    switch (kind) {
		    case 1:
			GameState.showChallenge(text);
			break;
		    case 2:
		    case 9:
			GameState.showInvite(text);
			break;
		    case 3:
		    case 10:
			// Text is null here whenever the -1 form was used.
			Dialog.showDialog(Lang.get(30), null,
				new MenuEntry(2, Lang.get(337), text, connection),
				null, true);
			break;
		    default:
			break;
		    }
		    break;
		}

		// Consumes an int and three longs without using them.
		case 61:
		    msg.getReader().readInt();
		    msg.getReader().readLong();
		    msg.getReader().readLong();
		    msg.getReader().readLong();
		    break;

		case 65:
		    break;

		case 74: // 'J'
		    Account.send(msg.getReader().readUTF(),
			    "sms://" + msg.getReader().readUTF(),
			    new ReadMessageCallback(this, msg),
			    new NoOpCallback(this));
		    break;

		case 64: {
		    int count = msg.getReader().readInt();
		    Vector contacts = new Vector();
		    // Two passes: names, descriptions and ids first, then online and blocked flags in the
		    // same order. A mismatch between passes would shift the flags onto the wrong contacts.
		    for (int i = 0; i < count; i++) {
			String name = msg.getReader().readUTF().trim();

			String description = msg.getReader().readUTF()
				.trim();

			int playerId = msg.getReader().readInt();
			msg.getReader().readInt();
			msg.getReader().readInt();
			contacts.addElement( new Contact(name, description, playerId) );
		    }

		    for (int i = 0; i < count; i++) {
			Contact contact = (Contact) contacts.elementAt(i);
			contact.online = msg.getReader().readBoolean();
			contact.blocked = msg.getReader()
				.readBoolean();
		    }

		    // Replaces the contact list; if the login screen is waiting for it, login completes
		    // here.
		    Account.contacts = contacts;
		    LoginScreen.refresh();
		    NavScreen currentScreen = BaseCanvas.getCurrentScreen();
		    if (currentScreen instanceof LoginScreen
			    && LoginScreen.loginPending)
			((LoginScreen) currentScreen).onSuccess();
		    break;
		}

		// The leading byte is skipped and the string is shown as an error.
		case 71: {
		    BaseCanvas.getCurrentScreen().closeCurrentDialog();
		    msg.getReader().readByte();
		    GameState.showError(msg.getReader().readUTF());
		    break;
		}

		case 73:
		    GameState.handler.handle(msg.getReader().readByte(),
			    msg.getReader().readUTF(), msg.getReader()
				    .readUTF());
		    break;

		// Clears the info list, then reads items until the data runs out. Types 2 and 4 add a
		// priority byte before the titles, and type 0 adds a subtitle after them.
		case 44: {
		    GameState.clearInfo();
		    Vector items = new Vector();
		    while (msg.getReader().available() > 0) {
			byte type = msg.getReader().readByte();
			InfoItem iteminfo = new InfoItem(type);
			if (type == 2 || type == 4)
			    iteminfo.priority = msg.getReader().readByte();
			iteminfo.title = msg.getReader().readUTF();
			iteminfo.name = msg.getReader().readUTF();
			iteminfo.refCode = msg.getReader().readUTF();
			if (type == 0)
			    iteminfo.subtitle = msg.getReader().readUTF();
			items.addElement(iteminfo);
		    }
		    GameState.setInfoItems(items);
		    break;
		}

		// Before login, or after clearAll, packetDelegate is null and the message is dropped.
		default:
		    if (packetDelegate != null)
			packetDelegate.handlePacket(msg);
		    break;
	    }
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
    }

    // Map id, map version and the raw map data that follow in the packet.
    private static void readMapData(Message2 msg) throws IOException {
	// The leading byte is skipped. The map id is stored in currentEntry, so currentEntry must be
	// non-null, and the version is recorded before the data is saved under that id.
	msg.getReader().readByte();
	GameState.currentEntry.regionY = msg.getReader().readInt();
	GameMap.setVersion(GameState.currentEntry.regionY, msg.getReader().readInt());
	int mapId = GameState.currentEntry.regionY;
	byte data[] = new byte[msg.getReader().readInt()];
	msg.getReader().read(data);
	GameMap.saveDynamicData(data, mapId);
    }

    /**
     * linked adds a marker byte, which case 24 sends and case 29 does not. All fields are read
     * even when no level is loaded, so the reader stays in step.
     */
    private void updateUnit(boolean linked, Message2 msg) {
	try {
	    int id = msg.getReader().readInt();
	    String name = msg.getReader().readUTF();
	    byte unitType = msg.getReader().readByte();
	    byte iconType = msg.getReader().readByte();
	    byte speed = msg.getReader().readByte();
	    msg.getReader().readByte();
	    byte markerType = -1;
	    if (linked)
		markerType = msg.getReader().readByte();
	    int tileX = msg.getReader().readInt();
	    int tileY = msg.getReader().readInt();
	    // A non-negative marker replaces the tile position with the first marker of that type, but
	    // only when a level is loaded.
	    if (markerType >= 0 && Game.currentLevel != null) {
		GameMap gamemap = Game.currentLevel.map;
		for (int i = 0; i < gamemap.markers.length; i++)
		    if (gamemap.markers[i].type == markerType) {
			tileX = gamemap.markers[i].x;
			tileY = gamemap.markers[i].y;
			break;
		    }

	    }

	    Character unitEntity;
	    if (Game.currentLevel == null) {
		unitEntity = null;
	    } else {
		unitEntity = Game.getActorById(id);
		// An actor already on the level only has its speed updated; a new one is created, named,
		// placed and made interactive with command 900.
		if (unitEntity == null) {
		    unitEntity = Lang.createCharacter(id, unitType, game);
		    unitEntity.setDisplayName(name);
		    Game.currentLevel.addActor(unitEntity, tileX, tileY, false);
		    unitEntity.x = tileX;
		    unitEntity.y = tileY;
		    // The camera re-centres with argument 0 when the hero faces left, otherwise 1.
		    Game.currentLevel.centerCameraOn(Game.hero.isFacingLeft() ? 0 : 1);
		    unitEntity.command = new MenuEntry(900, Lang.get(419), game);
		    unitEntity.interactive = true;
		    unitEntity.idle(-1L);
		    unitEntity.iconType = iconType;
		}
	    }
	    if (unitEntity != null)
		unitEntity.moveSpeed = speed;
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Reads a length-prefixed byte block. A length of zero or less returns null, and a read error
     * is printed and also returns null.
     */
    public static byte[] readByteArray(Message2 msg) {
	try {
	    int length = msg.getReader().readInt();
	    if (length <= 0)
		return null;
	    byte data[] = new byte[length];
	    msg.getReader().read(data);
	    return data;
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
	return null;
    }

    /**
     * Drops game and the delegate, so the next login runs case 3's one-time setup again, including
     * the button icons.
     */
    public static void clearAll() {
	Game.releaseResources();
	getInstance().game = null;
	getInstance().packetDelegate = null;
    }

    /**
     * Returns true when the current ItemListScreen already shows menuId and is refreshed in place;
     * otherwise a new screen is built, titled and shown, and the result is false.
     */
    private static boolean showItemList(int menuId, Vector entries, byte menuType, String title) {
	NavScreen currentScreen = BaseCanvas.getCurrentScreen();
	if (currentScreen instanceof ItemListScreen) {
	    // Dialogs on an ItemListScreen are closed even when its menu id differs and a new screen
	    // replaces it.
	    currentScreen.closeAllDialogs();
	    ItemListScreen itemscreen = (ItemListScreen) currentScreen;
	    if (itemscreen.menuId == menuId) {
		    itemscreen.showEntries(entries);
		    itemscreen.setMenuId(menuId);
		    return true;
	    }
	}

	ItemListScreen itemListScreen = new ItemListScreen();
	itemListScreen.state = menuType;
	itemListScreen.showEntries(entries);
	itemListScreen.setTitle(title);
	itemListScreen.setMenuId(menuId);
	itemListScreen.show(1, true);
	return false;
    }

}
