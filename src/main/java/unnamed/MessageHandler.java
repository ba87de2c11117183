package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class MessageHandler implements ConnectionHandler {

    protected static MessageHandler instance;
    private Connection connection = new Connection();
    public Delegate           packetDelegate;
    public Game           log;
    private PetReadingScreen   history;
    private Hashtable idMap = new Hashtable();

    public static MessageHandler getInstance() {
	if (instance == null)
	    instance = new MessageHandler();

	return instance;
    }

    public final void reset() {
	Account.resetSession();
	Account.resetState();
	LoginScreen.loginPending = false;
    }

    public final void disconnect() {
	Account.connection.close();
    }

    public final void shutdown() {
	Connection.shutdownGame();
    }

    public final void onSuccess() {
    }

    public final void onFailure() {
	reset();
	GameState.showError(Strings.getString(11));
    }

    public final void onDisconnect() {
	shutdown();
	onFailure();
    }

    public final void handleMessage(Message2 msg) {
	try {
	    switch (msg.type) {
		case -36:
		    if (msg.getReader().readByte() != 1) {
			Account.connection.close();
			break;
		    }
		    if (Account.pendingAction != null) {
			Account.pendingAction.handle(null);
			Account.pendingAction = null;
		    }
		    break;

		case 3: // '\003'
		    GameState.currentEntry = new LabelEntry();
		    GameState.currentEntry.regionHeight = msg.getReader().readInt();
		    GameState.currentEntry.label = msg.getReader().readUTF();
		    Account.playerName = msg.getReader().readUTF();
		    GameState.currentEntry.label = LoginScreen.nick;
		    GameUtil.setUserName(LoginScreen.nick);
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
		    TabbedListScreen.secondaryItems.removeAllElements();
		    TabbedListScreen.primaryItems.removeAllElements();
		    TabbedListScreen.tertiaryItems.removeAllElements();
		    GameScreen.autoRefresh = false;
		    if (log == null) {
			log = new Game();
			ImageLoader2.setBasePath("/buttonicon.dat");
			log.buttonIcons = new Image[2];
			log.buttonIcons[0] = ImageLoader2.createImage(1);
			log.buttonIcons[1] = ImageLoader2.createImage(2);
			log.defaultButtonIcon = ImageLoader2.createImage(0);
		    }
		    getInstance().packetDelegate = new Backdrop();
		    BaseCanvas.instance.gameCanvas = (GameCanvas) getInstance().packetDelegate;
		    break;

		case 4: // '\004'
		    Dialog.showTextDialog(msg.getReader().readUTF(), true);
		    break;

		case 9: // '\t'
		    if (log != null) {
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

		case 21: { // '\025'
		    byte byte0 = msg.getReader().readByte();
		    if (byte0 == 0) {
			msg.getReader().readInt();
			msg.getReader().readInt();
			Dialog.closeWaiting();
		    } else if (byte0 == 1) {
			BaseCanvas.getCurrentScreen().closeCurrentDialog();
			GameState.showError(Lang.get(491));
		    } else if (byte0 == 2) {
			String s1 = msg.getReader().readUTF();
			GameState.showResult(s1);
		    }
		    boolean mapDataFollows = false;
		    try {
			byte byte1 = msg.getReader().readByte();
			byte byte2 = msg.getReader().readByte();
			switch (byte1) {
			    case 0: // '\0'
				if (byte2 == 10 || byte2 == 11)
				    break;
				String s = msg.getReader().readUTF();
				int j = msg.getReader().readInt();
				if (j != 0) {
				    byte abyte0[] = new byte[j];
				    msg.getReader().read(abyte0);
				    Image image = Image.createImage(abyte0, 0,
					    abyte0.length);
				    if (byte2 != 4)
					FontManager.addImage(s, image, byte2);
				}
			    break;

			    case 12: // '\f'
			    Message2 s2 = msg;
			    MessageHandler lis = this;
			    try {
				switch (byte2) {
				    case 7: // '\007'
					int i8 = s2.getReader().readInt();
					s2.getReader().readByte();
					s2.getReader().readInt();
					s2.getReader().readInt();
					s2.getReader().readInt();
					byte abyte2[] = readByteArray(s2);
					if (abyte2 == null)
					    break;
					Image image = Image.createImage(abyte2, 0,
						abyte2.length);
					if (Game.getActorById(i8) != null)
					    image.getWidth();
					break;
				}
			    } catch (IOException e1) {
			    }
			    if (byte2 != 10) {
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

		case 10: // '\n'
		    BaseCanvas.currentScreen.closeAllDialogs();
		    Dialog.showNotice(msg.getReader().readUTF());
		    break;

		case 121:
		    switch (msg.getReader().readByte()) {
		    case 13:
			if (history == null)
			    history = new PetReadingScreen();
			else
			    history.clearLetters();
			PetReadingScreen itemscreen = history;
			int k2 = msg.getReader().readInt();
			for (int j7 = 0; j7 < k2; j7++) {
			    int l7 = msg.getReader().readInt();
			    byte byte3 = msg.getReader().readByte();
			    String s5 = msg.getReader().readUTF();
			    String s6 = msg.getReader().readUTF();
			    String s7 = msg.getReader().readUTF();
			    boolean flag8 = msg.getReader().readBoolean();
			    switch (byte3) {
			    case 1:
				itemscreen.addFirstGroup(l7, s5, s6, s7, flag8);
				break;

			    case 2:
				itemscreen.addThirdGroup(l7, s5, s6, s7, flag8);
				break;

			    case 3:
				itemscreen.addSecondGroup(l7, s5, s6, s7, flag8);
				break;
			    }
			}
			itemscreen.show(1, true);
			break;

		    case 18:
			GameScreen.autoRefresh = msg.getReader()
				.readByte() == 1;
			break;

		    default:
		    }
		    break;

		case 122:
		    byte messageType = msg.getReader().readByte();
		    switch (messageType) {
		    case 3: {
			int objectId = msg.getReader().readInt();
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
			for (int i4 = 0; i4 < itemCount; i4++) {
			    attributeValues[i4] = msg.getReader().readInt();
			    attributeLabels[i4] = msg.getReader().readUTF();
			    attributeFlags[i4] = msg.getReader().readByte();
			    if (attributeFlags[i4] != 0)
				attributeMenuCommands[i4] = new MenuEntry(
					43,
					Lang.get(419),
					new int[] { objectId, attributeValues[i4] },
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
		    case 6: {
			int targetObjectId = msg.getReader().readInt();
			String objectName = msg.getReader().readUTF();
			int itemCount1 = msg.getReader().readInt();
			Vector items1 = new Vector();
			for (int itemIndex1 = 0; itemIndex1 < itemCount1; itemIndex1++) {
			    MenuItem item = new MenuItem(
				msg.getReader().readInt(), msg
				    .getReader().readUTF(),
				msg.getReader().readUTF(),
				msg.getReader().readUTF(), msg
				    .getReader().readByte());
			    items1.addElement(item);
			}

			showItemList(targetObjectId, items1, (byte) -1, objectName);

			break;
		    }

		    case 5: {
			if (log == null)
			    break;
			int targetObjectId1 = msg.getReader().readInt();
			if (targetObjectId1 < 0) {
			    NpcSprite targetObject = (NpcSprite) Game
				.getActorById(targetObjectId1);
			    if (targetObject != null) {
				int menuItemCount = msg.getReader().readInt();
				int menuItemIndices[] = new int[menuItemCount];
				String menuItemLabels[] = new String[menuItemCount];
				for (int l4 = 0; l4 < menuItemCount; l4++) {
				    menuItemIndices[l4] = msg.getReader().readInt();
				    menuItemLabels[l4] = msg.getReader().readUTF();
				}

				targetObject.showMenu(
					menuItemLabels, menuItemIndices);
			    }
			}
			break;
		    }

		    case 7: {
			int l3 = msg.getReader().readInt();
			String s2 = msg.getReader().readUTF();
			int j9 = msg.getReader().readInt();
			String option_labels[] = new String[j9];
			byte option_kinds[] = new byte[j9];
			for (int l9 = j9 - 1; l9 >= 0; l9--) {
			    option_labels[l9] = msg.getReader().readUTF();
			    option_kinds[l9] = msg.getReader().readByte();
			}

			GameState.showOptions(l3, s2, option_labels,
				option_kinds);
			break;
		    }

		    case 8: {
			int objectId1 = msg.getReader().readInt();
			byte byte5 = msg.getReader().readByte();
			String s12 = msg.getReader().readUTF();
			int i13 = msg.getReader().readInt();
			Vector categoryItems = new Vector();
			for (int iter21 = 0; iter21 < i13; iter21++) {

			    MenuItem item_categoryitem = new MenuItem(
				    msg.getReader().readInt(), msg
					    .getReader().readUTF(), msg
					    .getReader().readUTF(), msg
					    .getReader().readUTF(), msg
					    .getReader().readByte());
			    categoryItems.addElement(item_categoryitem);
			    item_categoryitem.hasDetails = msg.getReader()
				    .readBoolean();
			    if (item_categoryitem.hasDetails) {
				item_categoryitem.detailTitle = msg
					.getReader().readUTF();
				item_categoryitem.detailText = msg
					.getReader().readUTF();
				msg.getReader().readUTF();
			    }

			    item_categoryitem.kind = msg.getReader()
				    .readByte();

			    item_categoryitem.locked = msg.getReader()
				    .readBoolean();
			    int nestedCategoryCount = msg.getReader()
				    .readInt();
			    item_categoryitem.itemIds = new int[nestedCategoryCount];
			    item_categoryitem.itemNames = new String[nestedCategoryCount];
			    item_categoryitem.itemFlags = new byte[nestedCategoryCount];

			    for (int nestedCategoryIter = 0; nestedCategoryIter < nestedCategoryCount; nestedCategoryIter++) {
				item_categoryitem.itemIds[nestedCategoryIter] = msg
					.getReader().readInt();
				item_categoryitem.itemNames[nestedCategoryIter] = msg
					.getReader().readUTF();
				item_categoryitem.itemFlags[nestedCategoryIter] = msg
					.getReader().readByte();
			    }

			}

			showItemList(objectId1, categoryItems, byte5, s12);
			break;
		    }

		    case 10: {
			int objectIdFinal = msg.getReader().readInt();
			byte categoryTypeFinal = msg.getReader().readByte();
			String menuNameFinal = msg.getReader().readUTF();
			int itemCountFinal = msg.getReader().readInt();
			Vector finalItems = new Vector();
			for (int itemIterFinal = 0; itemIterFinal < itemCountFinal; itemIterFinal++) {
			    MenuItem item = new MenuItem(
				    msg.getReader().readInt(), msg
					    .getReader().readUTF(), msg
					    .getReader().readUTF(), msg
					    .getReader().readUTF(), msg
					    .getReader().readByte());
			    finalItems.addElement(item);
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

			showItemList(objectIdFinal, finalItems, categoryTypeFinal, menuNameFinal);

			break;
		    }

		    case 11: {
			int i1 = msg.getReader().readInt();
			String s4 = msg.getReader().readUTF();
			msg.getReader().readInt();
			AnimatedDialog O1 = new AnimatedDialog(i1, s4,
				msg.getReader().readInt(), msg.getReader().readInt(),
				msg.getReader().readInt());
			O1.show(false);
			break;
		    }

		    case 2: {
			if (log == null)
			    break;
			int k1 = msg.getReader().readInt();
			if (k1 >= 0)
			    break;
			NpcSprite character = (NpcSprite) Game.getActorById(k1);
			if (character != null) {
			    int count = msg.getReader().readInt();
			    character.clearOptions();
			    for (int i = 0; i < count; i++) {
				int menuId = msg.getReader().readInt();
				String s10 = msg.getReader().readUTF();
				int j11 = msg.getReader().readInt();
				String labels[] = new String[j11];
				for (int l11 = 0; l11 < j11; l11++)
				    labels[l11] = msg.getReader().readUTF();

				String accessItem = msg.getReader().readUTF();
				int k11 = character.posY;
				int spriteH = character.spriteHeight;
				GuidePage guidePage = new GuidePage(
					menuId, accessItem, labels);
				character.addOption(s10, guidePage);
			    }

			    character.pollAction();
			}
			break;
		    }

		    case 1: {
			if (log == null)
			    break;
			if (GameState.mode != 0)
			    break;
			int kind = msg.getReader().readInt();
			int existingTestMenus = 0;
			for (int idx = 0; idx < NavScreen.dialogs.size(); idx++) {
			    Dialog ob = (Dialog) NavScreen.dialogs
				    .elementAt(idx);
			    if (ob instanceof GuidePage
				    && ((GuidePage) ob).kind == kind)
				existingTestMenus++;
			}

			if (existingTestMenus != 0)
			    return;
			msg.getReader().readUTF();
			String[] examMessageLines = new String[msg.getReader().readInt()];
			for (int i1 = 0; i1 < examMessageLines.length; i1++)
			    examMessageLines[i1] = msg.getReader().readUTF();
			String animString = msg.getReader().readUTF();
			msg.getReader().readInt();
			int Y = Game.hero.y;
			GuidePage examScreen = new GuidePage(kind, animString, examMessageLines);
			examScreen.show(false);
			if (Game.currentLevel != null)
			    Game.currentLevel.buildBar();

			break;
		    }

		    default:
			return;
		    }
		    break;

		case 125: // '}'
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

		case 42: // '*'
		switch(msg.getReader().readByte()) {
			case 12: { // '\f'
				byte byte4;
				int i21;
				GameState.menuLabels = new String[byte4 = msg.getReader().readByte()];
				GameState.menuHints = new String[byte4];
				GameState.menuKinds = new byte[byte4];
				GameState.menuIds = new byte[byte4];
	
				for (i21 = 0; i21 < byte4; i21++) {
					GameState.menuIds[i21] = msg.getReader().readByte();
					GameState.menuLabels[i21] = msg.getReader().readUTF();
					GameState.menuHints[i21] = msg.getReader().readUTF();
					GameState.menuKinds[i21] = msg.getReader().readByte();
				}
				break;
			}
			case 13: { // \r
				idMap.clear();
				int count = msg.getReader().readInt();
				for (int i = 0; i < count; i++)
				    idMap.put(new Integer(msg.getReader().readInt()), new Integer(msg.getReader().readInt()));
				break;
			}
			}
			break;


		case 23: // '\027'
		    readMapData(msg);
		    break;

		case 24: // '\030'
		    if (GameState.currentEntry == null)
			GameState.currentEntry = new LabelEntry();
		    updateUnit(true, msg);
		    break;

		case 25: // '\031'
		    Dialog.showTextDialog(msg.getReader().readUTF(), true);
		    break;

		case 45: // '-'
		    byte state = msg.getReader().readByte();
		    switch (state) {
		    case 0:
			Dialog.showTextDialog(msg.getReader().readUTF(), true);
			break;
		    case 1: {
		        String s13 = msg.getReader().readUTF();
			BaseCanvas.getCurrentScreen();
			NavScreen.showInfo(s13);
			break;
		    }
		    case 2:

			connection.openLink(msg.getReader().readUTF(),
				msg.getReader().readUTF());
			break;

		    default:
			break;
		    case 4: {
			final int savedSequenceKey = msg.getReader().readInt();
			final String t_Title = msg.getReader().readUTF();
			final NavScreen currentScreen1 = BaseCanvas.getCurrentScreen();

			Dialog.showDialog(t_Title, new MenuEntry(Lang
				.get(580), new SetFlagTrueCallback(this,
				savedSequenceKey, currentScreen1)), null,
				new MenuEntry(Lang.get(300),
					new SetFlagFalseCallback(this,
						savedSequenceKey,
						currentScreen1)), true);
			break;
		    }
		    case 5:
			if (BaseCanvas.getCurrentScreen() != null) {
			    Notice banner = new Notice(msg.getReader().readUTF());
			    banner.start();
			    NavScreen.animations.addElement(banner);
			}
			break;
		    case 6: {
			final int flag = msg.getReader().readInt();
			final String optionMessage = msg.getReader()
				.readUTF();
			final String optionTitle = msg.getReader()
				.readUTF();
			final NavScreen currentScreen = BaseCanvas
				.getCurrentScreen();
			final MenuEntry enableCommand = new MenuEntry(
				Lang.get(580), new EnableCallback(this, flag,
					currentScreen));
			final MenuEntry disableCommand = new MenuEntry(
				Lang.get(300), new DisableCallback(this, flag,
					currentScreen));
			GameState.showOption(flag, optionMessage,
				optionTitle, (byte) 1);
			if (NavScreen.currentDialog != null) {
			    ((Dialog) NavScreen.currentDialog).leftCommand = enableCommand;
			    NavScreen.currentDialog.rightCommand = disableCommand;
			}
			break;
		    }

		    }
		    break;

		case 20: { // '\024'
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
			BaseCanvas.getCurrentScreen();
			NavScreen.showInfo(Lang.get(203));
		    }
		    break;
		}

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

		case 7: { // '\007'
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

		case 34: // '\"'
		    while (msg.getReader().available() > 0) {
			switch (msg.getReader().readByte()) {
			default:
			    break;

			case 0:
			    if (log != null) {
				int i5 = msg.getReader().readInt();
				int j12 = msg.getReader().readInt();
				int k14 = msg.getReader().readInt();
				int l14 = msg.getReader().readInt();
				int i15 = msg.getReader().readInt();
				String s18 = msg.getReader().readUTF();
				if (s18.equals(""))
				    s18 = null;
				int j15 = msg.getReader().readInt();
				int ai1[] = new int[j15];
				for (int k15 = 0; k15 < j15; k15++)
				    ai1[k15] = msg.getReader().readInt();

				int k15 = msg.getReader().readInt();
				int l15 = msg.getReader().readInt();
				String as2[] = null;
				if (l15 != 0) {
				    as2 = new String[l15];
				    for (int i16 = 0; i16 < l15; i16++)
					as2[i16] = msg.getReader().readUTF();

				}
				NpcSprite npc = new NpcSprite(i15, log);
				npc.setDisplayName(msg.getReader().readUTF());
				npc.setMode(msg.getReader().readByte());
				npc.setBounds(new Box(i5, j12, k14, l14));
				npc.imagePath = s18;
				if (ai1.length > 2) {
				    npc.setMoves(ai1);
				    npc.scale = 10;
				} else {
				    npc.idle(-1L);
				}
				if (as2 != null)
				    npc.startSpeech(as2, k15);
				if (Game.currentLevel != null) {
				    Game.currentLevel.addActor(npc,
					    ai1[0], ai1[1], false);
				    if (npc.talking)
					npc.enabled = true;
				}
			    }
			    break;
			}
		    }
		    break;

		case 30: {
		    if (log == null)
			break;
		    int id6 = msg.getReader().readInt();
		    msg.getReader().readByte();
		    int count3 = msg.getReader().readInt();
		    if (count3 <= 0) {
			Game.removeActor(id6);
		    } else {
			int i18[] = new int[count3];
			for (int x = 0; x < count3; x++)
			    i18[x] = msg.getReader().readInt();

			Game.removeActor(id6);
		    }
		    break;
		}

		case 27: { // '\033'
		    if (log == null)
			break;
		    int i6 = msg.getReader().readInt();
		    msg.getReader().readByte();
		    int j16 = msg.getReader().readInt();
		    int k16 = msg.getReader().readInt();
		    if (k16 > 0) {
			int ai2[] = new int[k16];
			for (int l16 = 0; l16 < k16; l16++)
			    ai2[l16] = msg.getReader().readInt();

			if (Game.currentLevel != null
				&& j16 == Game.currentLevel.routeId) {
			    Character character1 = Game.getActorById(i6);
			    if (character1 != null) {
				if (character1.autoAct && ai2.length > 0)
				    character1.setMoves(ai2);
			    }
			}
		    }
		    break;
		}

		case 29: { // '\035'
		    if (log == null)
			break;
		    GameState.currentEntry.regionY = msg.getReader().readInt();
		    GameState.currentEntry.regionWidth = msg.getReader().readInt();
		    byte byte3 = msg.getReader().readByte();
		    int j6 = msg.getReader().readInt();
		    int k6 = msg.getReader().readInt();
		    Game.releaseResources();
		    Backdrop.clear();
		    final Integer remappedId = (Integer) idMap.get(new Integer(GameState.currentEntry.regionY));
		    final int mapId = (remappedId == null) ? GameState.currentEntry.regionY : remappedId.intValue();
		    GameMap map = new GameMap(mapId, getInstance().log);
		    GameScreen gamescreen = new GameScreen(log);
		    if (byte3 >= 0)
			for (int l6 = 0; l6 < map.markers.length; l6++)
			    if (map.markers[l6].type == byte3) {
				j6 = map.markers[l6].x;
				k6 = map.markers[l6].y;
				break;
			    }

		    Game.setupLevel(gamescreen, map, GameState.currentEntry.regionY,
			    j6, k6);
		    Game.currentLevel = gamescreen;
		    while (msg.getReader().available() > 0) 
			updateUnit(false, msg);
		    gamescreen.restore(0);
		    if (GameState.currentEntry.regionY != 12) {
			String s21 = Lang.get(666)
				+ ' '
				+ String.valueOf(GameState.currentEntry.regionWidth);
			if (BaseCanvas.w - 20 < FontManager.getFont()
				.stringWidth(s21))
			    s21 = String.valueOf(GameState.currentEntry.regionWidth);
			TitleWipe W = new TitleWipe(s21);
			W.start();
			GameMapScreen.animations.addElement(W);
		    }
		    GameMapScreen.updateHud();
		    GameMapScreen.playBackgroundSound();
		    break;
		}

		case 31: // '\037'
		    if (GameState.currentEntry == null)
			GameState.currentEntry = new LabelEntry();
		    GameState.currentEntry.regionHeight = msg.getReader().readInt();
		    GameState.currentEntry.description = msg.getReader().readUTF();
		    GameState.currentEntry.regionX = msg.getReader().readInt();

		    Game.hero = Lang.createCharacter(GameState.currentEntry.regionHeight, (byte)
			    GameState.currentEntry.regionX, log);

		    Game.hero
			    .setDisplayName(GameState.currentEntry.description);
		    Game.hero.iconType = msg.getReader().readByte();
		    GameState.currentId = msg.getReader().readInt();

		    break;

		case 96: {
		    msg.getReader().readByte();
		    byte flag6 = msg.getReader().readByte();
		    if (flag6 == 11 || flag6 == 10)
			break;
		    String s7 = msg.getReader().readUTF();
		    int k5 = msg.getReader().readInt();
		    if (k5 != 0) {
			byte abyte3[] = new byte[k5];
			msg.getReader().read(abyte3);
			Image image2 = Image.createImage(abyte3, 0,
				abyte3.length);
			if (flag6 != 4)
				FontManager.addImage(s7, image2, flag6);
		    }
		    break;
		}

		case 76: // 'L'
		    Lang.reload();
		    break;

		case 83: // 'S'
		    BaseCanvas.instance.midlet.platformRequest(msg.getReader()
			    .readUTF());
		    break;

		case 72: { // 'H'
		    byte byte4 = msg.getReader().readByte();
		    byte kind = byte4;
		    String s9;
		    if (byte4 == -1) {
			kind = msg.getReader().readByte();
			s9 = null;
		    } else {
			s9 = msg.getReader().readUTF();
		    }
		    switch (kind) {
		    case 1:
			GameState.showChallenge(s9);
			break;
		    case 2:
		    case 9:
			GameState.showInvite(s9);
			break;
		    case 3:
		    case 10:
			Dialog.showDialog(Lang.get(30), null,
				new MenuEntry(2, Lang.get(337), s9, connection),
				null, true);
			break;
		    default:
			break;
		    }
		    break;
		}

		case 61: // '='
		    msg.getReader().readInt();
		    msg.getReader().readLong();
		    msg.getReader().readLong();
		    msg.getReader().readLong();
		    break;

		case 65: // 'A'
		    break;

		case 74: // 'J'
		    Account.send(msg.getReader().readUTF(),
			    "sms://" + msg.getReader().readUTF(),
			    new ReadMessageCallback(this, msg),
			    new NoOpCallback(this));
		    break;

		case 64: { // '@'
		    int i8 = msg.getReader().readInt();
		    Vector vector1 = new Vector();
		    for (int r = 0; r < i8; r++) {
			String s8 = msg.getReader().readUTF().trim();

			String description = msg.getReader().readUTF()
				.trim();

			int playerId = msg.getReader().readInt();
			msg.getReader().readInt();
			msg.getReader().readInt();
			vector1.addElement( new Contact(s8, description, playerId) );
		    }

		    for (int i17 = 0; i17 < i8; i17++) {
			Contact contact = (Contact) vector1.elementAt(i17);
			contact.online = msg.getReader().readBoolean();
			contact.blocked = msg.getReader()
				.readBoolean();
		    }

		    Account.contacts = vector1;
		    LoginScreen.refresh();
		    NavScreen currentScreen = BaseCanvas.getCurrentScreen();
		    if (currentScreen instanceof LoginScreen
			    && LoginScreen.loginPending)
			((LoginScreen) currentScreen).onSuccess();
		    break;
		}

		case 71: { // 'G'
		    BaseCanvas.getCurrentScreen().closeCurrentDialog();
		    msg.getReader().readByte();
		    String s17 = msg.getReader().readUTF();
		    GameState.showError(s17);
		    break;
		}

		case 73: // 'I'
		    GameState.handler.handle(msg.getReader().readByte(),
			    msg.getReader().readUTF(), msg.getReader()
				    .readUTF());
		    break;

		case 44: { // ','
		    GameState.clearInfo();
		    Vector vector = new Vector();
		    while (msg.getReader().available() > 0) {
			byte byte5 = msg.getReader().readByte();
			InfoItem iteminfo = new InfoItem(byte5);
			if (byte5 == 2 || byte5 == 4)
			    iteminfo.priority = msg.getReader().readByte();
			iteminfo.title = msg.getReader().readUTF();
			iteminfo.name = msg.getReader().readUTF();
			iteminfo.refCode = msg.getReader().readUTF();
			if (byte5 == 0)
			    iteminfo.subtitle = msg.getReader().readUTF();
			vector.addElement(iteminfo);
		    }
		    GameState.setInfoItems(vector);
		    break;
		}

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
	msg.getReader().readByte();
	GameState.currentEntry.regionY = msg.getReader().readInt();
	GameMap.setVersion(GameState.currentEntry.regionY, msg.getReader().readInt());
	int mapId = GameState.currentEntry.regionY;
	byte data[] = new byte[msg.getReader().readInt()];
	msg.getReader().read(data);
	GameMap.saveDynamicData(data, mapId);
    }

    private void updateUnit(boolean linked, Message2 msg) {
	try {
	    int id = msg.getReader().readInt();
	    String s = msg.getReader().readUTF();
	    byte unitType = msg.getReader().readByte();
	    byte byte1 = msg.getReader().readByte();
	    byte speed = msg.getReader().readByte();
	    msg.getReader().readByte();
	    byte byte2 = -1;
	    if (linked)
		byte2 = msg.getReader().readByte();
	    int tileX = msg.getReader().readInt();
	    int tileY = msg.getReader().readInt();
	    if (byte2 >= 0 && Game.currentLevel != null) {
		GameMap gamemap = Game.currentLevel.map;
		for (int k = 0; k < gamemap.markers.length; k++)
		    if (gamemap.markers[k].type == byte2) {
			tileX = gamemap.markers[k].x;
			tileY = gamemap.markers[k].y;
			break;
		    }

	    }

	    Character unitEntity;
	    if (Game.currentLevel == null) {
		unitEntity = null;
	    } else {
		unitEntity = Game.getActorById(id);
		if (unitEntity == null) {
		    unitEntity = Lang.createCharacter(id, unitType, log);
		    unitEntity.setDisplayName(s);
		    Game.currentLevel.addActor(unitEntity, tileX, tileY, false);
		    unitEntity.x = tileX;
		    unitEntity.y = tileY;
		    Game.currentLevel.centerCameraOn(Game.hero.isFacingLeft() ? 0 : 1);
		    unitEntity.command = new MenuEntry(900, Lang.get(419), log);
		    unitEntity.interactive = true;
		    unitEntity.idle(-1L);
		    unitEntity.iconType = byte1;
		}
	    }
	    if (unitEntity != null)
		unitEntity.moveSpeed = speed;
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public static byte[] readByteArray(Message2 msg) {
	try {
	    int i = msg.getReader().readInt();
	    if (i <= 0)
		return null;
	    byte abyte0[] = new byte[i];
	    msg.getReader().read(abyte0);
	    return abyte0;
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
	return null;
    }

    public static void clearAll() {
	Game.releaseResources();
	getInstance().log = null;
	getInstance().packetDelegate = null;
    }

    private static boolean showItemList(int menuId, Vector itentries, byte menuType, String title) {
	NavScreen currentScreen1 = BaseCanvas.getCurrentScreen();
	if (currentScreen1 instanceof ItemListScreen) {
	    currentScreen1.closeAllDialogs();
	    ItemListScreen itemscreen = (ItemListScreen) currentScreen1;
	    if (itemscreen.menuId == menuId) {
		    ((ItemListScreen) currentScreen1).showEntries(itentries);
		    itemscreen.setMenuId(menuId);
		    return true;
	    }
	}

	ItemListScreen itemListScreen = new ItemListScreen();
	itemListScreen.state = menuType;
	itemListScreen.showEntries(itentries);
	itemListScreen.setTitle(title);
	itemListScreen.setMenuId(menuId);
	itemListScreen.show(1, true);
	return false;
    }

}
