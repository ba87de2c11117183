/*
 * Screen that shows one hero's name, gold and stats above a list of three option rows. loadHero
 * stores the hero and arrays, rebuilds the rows and picks the center command from mode. In mode 0
 * the command sends the highlighted row to the server; in other modes it asks for confirmation
 * before learning a skill. handleUpdate reads a server reply for the same hero id, replaces the
 * stats and the three rows, reloads and shows a summary. paintBackground reads hero, so loadHero
 * or showHero must run before the first paint.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class HeroInfoScreen extends NavScreen {

    private Menu slotList = new Menu();

    private Backdrop game;

    ItemData hero;
    private HeroHeader header;
    public int selectedIndex;
    byte[] extras;
    int[] ids;
    int[] costs;
    private String[] names;
    String[] lines;

    public int mode;
    private String statsText;

    public HeroInfoScreen(Backdrop game, int mode) {
        super(true);
        this.mode = mode;
        this.active = true;
        style = FontManager.getFont();
        this.game = game;
        rightAction = GameState.backCommand;
        header = new HeroHeader();
        // Centres the header in the 64-pixel-wide left panel that starts at x 10; a 40-pixel
        // header lands at 10 + 12 = 22.
        header.setPosition(10 + (64 - header.width) / 2, 37);
        rootGroup.addChild(header);
        rootGroup.addChild(slotList);
        // The list fills the right panel, which starts at 74 (10 + 64) and spans the rest of the
        // width minus margins.
        slotList.setBounds(74, 42, BaseCanvas.w - 64 - 20, 80);
        slotList.setViewportSize(100, 100);
        this.slotList.verticalScroll = true;
        slotList.setLayoutMode(Menu.LINEAR);
    }

    public final void paintBackground() {
        BaseCanvas.g.setColor(0);
        BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
        // Copies the hero's gold into the shared display on every paint, so changes to hero.gold
        // appear on the next frame.
        Backdrop.goldDisplay.setGold(hero.gold);
        ThemeDrawer.drawPanel(10, 20, BaseCanvas.w - 20, 22);
        Backdrop.drawLabel(hero.name, hero.font, BaseCanvas.w >> 1);
        ThemeDrawer.drawPanel(10, 42, 64, 80);
        ThemeDrawer.drawPanel(74, 42, BaseCanvas.w - 20 - 64, 80);
        // The bottom panel runs from y 122 to 5 pixels plus the header height above the screen
        // bottom; the stats and text lines are drawn into it from y 130.
        ThemeDrawer.drawPanel(10, 120 + 2, BaseCanvas.w - 20, BaseCanvas.h - (120 + 2) - 5 - ThemeDrawer.headerHeight);
        int y = 130;
        if (statsText != null) {
            Resources.font.drawText(BaseCanvas.g, statsText, 16, y, 0);
            y += Resources.font.lineHeight() + 4;
        }
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                Resources.font.drawText(BaseCanvas.g, lines[i], 16, y, 0);
                y += Resources.font.lineHeight();
            }
        }
    }

    public final void handle(Object data) {
        MenuEntry cmd = (MenuEntry) ((Object[]) data)[0];
        switch (cmd.id) {
            default:
                super.handle(data);
                break;
            case 11: {
                int selectedIndex;
                // A highlighted row below the number of option names asks for confirmation, with
                // command 12 carrying the row in an int[]. Any later row closes the screen and
                // calls learnSkill with -1.
                if ((selectedIndex = slotList.highlightedIndex()) < hero.optionNames.length) {
                    Dialog.showChoice(Strings.getString(133),
                            new MenuEntry(12, Strings.getString(132), new int[]{selectedIndex}, this),
                            MenuEntry.alternateEntry);
                } else {
                    GameState.closeScreen();
                    Equipper.learnSkill(-1);
                }
                break;
            }
            case 12: {
                // Recovers the row index stored in command 12's data and learns the skill with
                // that option's id.
                int selectedIndex = ((int[]) cmd.data)[0];
                GameState.closeScreen();
                Equipper.learnSkill(hero.optionIds[selectedIndex]);
                break;
            }
            case 10: {
                // Sends byte 19, the hero id and the highlighted row index in a type-81 message,
                // then closes the screen.
                int selectedIndex = this.slotList.highlightedIndex();
                int heroId = hero.id;
                Message2 msg = new Message2(81);
                msg.writeByte2(19);
                msg.writeInt2(heroId);
                msg.writeByte2(selectedIndex);
                Account.connection.send(msg);
                msg.close();
                GameState.closeScreen();
                break;
            }
        }
    }

    public final void loadHero(ItemData hero, int[] ids, int[] costs, String[] names, byte[] extras) {
        this.hero = hero;
        this.header.setHero(hero);
        this.ids = ids;
        this.costs = costs;
        this.extras = extras;
        this.names = names;
        this.statsText = "(str)" + hero.strength + " (agi)" + hero.agility + " (int)" + hero.intelligence;
        this.slotList.clearChildren();
        // Builds three rows 25 pixels apart (y 5, 30, 55). Mode 0 sets command 10 as the center
        // action; other modes set command 11.
        for (int i = 0; i < 3; i++) {
            TabButton btn = new TabButton(this, i);
            btn.setSize(BaseCanvas.w - 85 - 17, 20);
            btn.setPosition(10, 5 + i * 25);
            this.slotList.addChild(btn);
            if (mode == 0) {
                this.centerAction = new MenuEntry(10, Strings.getString(6), this);

            } else {
                this.centerAction = new MenuEntry(11, Strings.getString(132), this);
            }
        }
        // Focuses the row at selectedIndex, which defaults to 0.
        focus(this.slotList.getChild(this.selectedIndex));
    }

    public final void showHero(ItemData hero) {
        // Passes null arrays, so only the hero and the stats are shown.
        loadHero(hero, null, null, null, null);
    }

    public final void handleUpdate(Message2 msg) {
        try {
            // A reply for any other hero id is ignored. The stream holds the id, three stat ints,
            // then for each of three rows an int id, an int cost, a flag byte, a UTF name and an
            // extra byte, read in that order.
            int heroId = msg.getReader().readInt();
            if (heroId != hero.id) {
                return;
            }
            hero.strength = msg.getReader().readInt();
            hero.agility = msg.getReader().readInt();
            hero.intelligence = msg.getReader().readInt();
            int[] ids = new int[3];
            int[] costs = new int[3];
            byte[] flags = new byte[3];
            String[] names = new String[3];
            byte[] extras = new byte[3];
            for (int i = 0; i < 3; i++) {
                ids[i] = msg.getReader().readInt();
                costs[i] = msg.getReader().readInt();
                flags[i] = msg.getReader().readByte();
                names[i] = msg.getReader().readUTF();
                extras[i] = msg.getReader().readByte();
            }
            loadHero(hero, ids, costs, names, extras);
            Dialog.showTextDialog(Strings.getString(134) + " \n" + "(str) " + hero.strength + "\n(agi) " + hero.agility + "\n(int) " + hero.intelligence, true);
            // Gold is lowered by one only after the reply has been parsed and shown.
            hero.gold--;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getSelectedName(HeroInfoScreen screen) {
        // Depends on names set by loadHero and on selectedIndex being within its three entries.
        return screen.names[screen.selectedIndex];
    }
}
