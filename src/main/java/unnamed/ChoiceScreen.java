/*
 * Shows three options in a scrolling list beside a portrait of the hero, with a description panel
 * below. setOptions stores the parallel arrays values, commands, imageNames, descriptions and
 * details, and builds one ChoiceItem per slot. Those items read the arrays and write selectedPos,
 * lines and the cached lock image back through the static accessors. In mode 1 each item's centre
 * command depends on its value, and handle turns that command into a network message, an equip of
 * the selected slot's command, or a confirmation that leads to the same equip.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class ChoiceScreen extends NavScreen {
    private int battles;
    private int[] values;
    private int[] commands;
    private String[] imageNames;
    private String[] descriptions;
    private String[] details;
    private String[] lines;
    private Menu list;
    private int mode;
    private int selectedPos;
    private Image image;
    
    public ChoiceScreen(final int mode) {
        super(true);
        this.battles = 0;
        // These are placeholders until setOptions replaces them. setOptions always builds three
        // items that index these arrays, so the arrays it receives need at least three elements.
        this.values = new int[3];
        this.commands = new int[3];
        this.imageNames = new String[3];
        this.descriptions = new String[3];
        this.details = new String[3];
        this.list = new Menu();
        this.active = true;
        this.style = FontManager.getFont();
        this.rightAction = GameState.backCommand;
        this.mode = mode;
        this.rootGroup.addChild(this.list);
        // The list lines up with the second panel drawn in paintBackground: it starts after the
        // 64-px portrait panel at x 10 and spans the rest of the width less the right margin.
        this.list.setBounds(74, 42, BaseCanvas.w - 64 - 20, 100);
        this.list.setViewportSize(100, 100);
        this.list.verticalScroll = true;
        this.list.setLayoutMode(Menu.LINEAR);
    }
    
    public final void setOptions(final int[] values, final int[] commands, final String[] imageNames, final String[] descriptions, final String[] details) {
        this.values = values;
        this.commands = commands;
        this.imageNames = imageNames;
        this.descriptions = descriptions;
        this.details = details;
        this.list.clearChildren();
        for (int i = 0; i < 3; ++i) {
            final ChoiceItem choiceItem = new ChoiceItem(this, i);
            choiceItem.setSize(BaseCanvas.w - 85 - 17, 20);
            // Rows are 32 px apart (i << 5), giving y = 5, 37 and 69 for slots 0 to 2.
            choiceItem.setPosition(10, 5 + (i << 5));
            this.list.addChild(choiceItem);
            if (this.mode == 1) {
                String label = "";
                int id = 0;
                // Value 1 maps to command 13, 0 to 12 and -1 to 11. Any other value leaves id 0
                // and an empty label.
                switch (values[i]) {
                    case 1: {
                        id = 13;
                        label = Strings.getString(51);
                        break;
                    }
                    case 0: {
                        id = 12;
                        label = Strings.getString(50);
                        break;
                    }
                    case -1: {
                        id = 11;
                        label = Strings.getString(49);
                        break;
                    }
                }
                choiceItem.centerCommand = new MenuEntry(id, label, this);
            }
        }
        this.focus(this.list.getChild(0));
    }
    
    public final void setBattles(final int battles) {
        this.battles = battles;
    }
    
    public final void paintBackground() {
        BaseCanvas.g.setColor(0);
        BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
        Backdrop.scene.paint();
        FontManager.getFont().drawString(BaseCanvas.g, Backdrop.title, 17, 22, 0);
        // Each icon frame in the strip is one fourteenth of the strip's width.
        PetHud.drawAnimFrame(FontManager.iconStrip, 2, 20, 0, FontManager.iconStrip.getWidth() / 14);
        FontManager.getFont().drawString(BaseCanvas.g, new StringBuffer("(chien)").append(String.valueOf(this.battles)).toString(), BaseCanvas.textX, 22, 0);
        ThemeDrawer.drawPanel(10, 42, 64, 100);
        ThemeDrawer.drawPanel(74, 42, BaseCanvas.w - 20 - 64, 100);
        final Character player;
        // The default character drawing is used when the hero uses the default sprite, or when the
        // hero's sprite is not found in the image cache. The side is flipped: side 0 draws with 1,
        // any other side with 0.
        if ((player = Game.hero).useDefaultSprite) {
            Painter.drawCharacter((byte) (player.side == 0 ? 1 : 0), 45, 132, 1, false, 0);
        }
        else {
            final Image heroImage;
            if ((heroImage = Backdrop.images.find(player.spriteKey)) == null) {
                Painter.drawCharacter((byte) (player.side == 0 ? 1 : 0), 45, 132, 1, false, 0);
            }
            else {
                BaseCanvas.g.drawImage(Painter.frameImage, 20, 20, 17);
                Painter.drawHalfImage(heroImage, 45, 132, 1, false);
            }
        }
        // The description panel runs from y 142 down to 5 px above the header strip.
        ThemeDrawer.drawPanel(10, 142, BaseCanvas.w - 20, BaseCanvas.h - 142 - 5 - ThemeDrawer.headerHeight);
        // Lines start at y 150 and step by the font height, with no clipping to the panel.
        int y = 150;
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                Resources.font.drawString(BaseCanvas.g, this.lines[i], 16, y, 0);
                y += Resources.font.getHeight();
            }
        }
    }
    
    public final void handle(final Object o) {
        switch (((MenuEntry)((Object[])o)[0]).id) {
            // Command 11 comes from value -1 rows. It closes dialogs and sends a fixed two-byte
            // message that does not depend on which row is selected.
            case 11: {
                GameState.closeDialogs();
                final Message2 message;
                (message = new Message2(81)).writeByte2(91);
                message.writeByte2(25);
                Account.connection.send(message);
                message.close();
                break;
            }
            case 12: {
                GameState.closeDialogs();
                // selectedPos is the index of the last row whose notifyListener ran.
                Equipper.equip(this.commands[this.selectedPos]);
                break;
            }
            case 13: {
                // Command 13 asks for confirmation first. The accept entry carries id 14 back into
                // this handler, and the alternate entry goes to the shared back callback.
                Dialog.showChoice(Strings.getString(48), new MenuEntry(14, Strings.getString(47), this), MenuEntry.alternateEntry);
                break;
            }
            case 14: {
                GameState.closeDialogs();
                Equipper.equip(this.commands[this.selectedPos]);
                break;
            }
        }
    }

    /**
     * These static accessors let ChoiceItem reach this screen's private state. Each setter returns
     * the value it stores.
     */
    public static int[] getValues(final ChoiceScreen screen) {
        return screen.values;
    }

    public static Image getImage(final ChoiceScreen screen) {
        return screen.image;
    }

    public static Image setImage(final ChoiceScreen screen, final Image image) {
        screen.image = image;
        return image;
    }

    public static String[] getImageNames(final ChoiceScreen screen) {
        return screen.imageNames;
    }

    public static String[] getDetails(final ChoiceScreen screen) {
        return screen.details;
    }

    public static int setSelectedPos(final ChoiceScreen screen, final int selectedPos) {
        screen.selectedPos = selectedPos;
        return selectedPos;
    }

    public static String[] setLines(final ChoiceScreen screen, final String[] lines) {
        screen.lines = lines;
        return lines;
    }

    public static String[] getDescriptions(final ChoiceScreen screen) {
        return screen.descriptions;
    }
}
