/*
 * Builds a scrolling screen of stacked image and text rows under a caption bar, and ties soft-key
 * commands on the whole screen or on single rows to close and send actions. Callers add rows with
 * addImage and addText, whose order fixes each row's index, then call show to attach the list.
 * setCommand stores per-slot flags in a table keyed by that index, and handle reads them back when
 * a command fires, either going back after dropping image animations or sending the choice to the
 * server.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import vn.me.core.BaseCanvas;

public final class ListScreen extends NavScreen {
    /**
     * Identifies this screen's board in every message handle sends.
     */
    private final int boardId;
    /**
     * Rows in insertion order; a row's index here is the row number that setCommand and handle
     * use.
     */
    private final Vector rows;
    /**
     * Maps an Integer row key, -1 for screen-level keys, to the close and send flags of each slot.
     */
    private final Hashtable flags;
    private Menu list;
    /**
     * Y offset inside the list where the next row goes; rebuild resets it to 0.
     */
    private int nextY;
    private final String caption;

    public ListScreen(int id, String caption) {
        super(true);
        this.rows = new Vector();
        this.flags = new Hashtable();
        this.nextY = 0;
        this.active = true;
        this.style = FontManager.getFont();
        this.boardId = id;
        this.caption = caption;
        this.rebuild();
    }

    /**
     * Discards all rows and flags and makes a fresh empty list, which is not in rootGroup until
     * show runs again. With w=240, h=320 and footerHeight 30, the list bounds are x 15, y 45,
     * width 210, height 242.
     */
    public final void rebuild() {
        this.rows.removeAllElements();
        this.flags.clear();
        this.list = new Menu();
        this.list.setBounds(15, 45, BaseCanvas.w - 30, BaseCanvas.h - ThemeDrawer.footerHeight - 3 - 45);
        this.list.verticalScroll = true;
        this.list.wrapAround = true;
        this.nextY = 0;
    }

    /**
     * Attaches the current list to rootGroup, so it is needed again after each rebuild.
     */
    public final void show() {
        this.list.spacing = 0;
        this.rootGroup.addChild(this.list);
        this.list.setLayoutMode(Menu.LINEAR);
        this.list.propagateHighlight(true);
        this.list.moveFocus(true, 0, 1);
    }

    /**
     * Appends an image row at nextY and moves nextY down by the row height plus a 5-pixel gap.
     * Style 1 marks it as an image row, which handle relies on to cast it and remove its
     * animation.
     */
    public final AnimatedImagePanel addImage(boolean selectable, String path, int alignment, boolean centered, int frameCount, int frameDelay) {
        AnimatedImagePanel row = new AnimatedImagePanel(this);
        row.style = 1;
        row.imagePath = path;
        row.alignment = (byte)alignment;
        row.centered = centered;
        this.rows.addElement(row);
        row.setSize(BaseCanvas.w - 30, 4);
        this.list.addChild(row);
        row.setPosition(0, this.nextY);
        this.nextY += row.height + 5;
        row.focusable = selectable;
        row.frameCount = frameCount;
        row.frameDelay = frameDelay;
        return row;
    }

    public final void addText(boolean selectable, String text, int alignment, int fontId) {
        TextLines line = new TextLines(this);
        line.style = 0;
        line.fontId = (byte)fontId;
        line.alignment = (byte)alignment;
        line.header = text;
        // The text is wrapped to the list width and the row is as tall as its lines plus 4: three
        // lines in a 12-pixel font give 40, so the next row starts 45 below this one.
        line.lines = FontManager.getFont(line.fontId).wrap(text, BaseCanvas.w - 30);
        this.rows.addElement(line);
        line.setSize(BaseCanvas.w - 30, line.lines.length * FontManager.getFont(line.fontId).getHeight() + 4);
        this.list.addChild(line);
        line.setPosition(0, this.nextY);
        this.nextY += line.height + 5;
        line.focusable = selectable;
    }

    /**
     * Attaches a command to soft-key slot 0, 1 or 2 (left, centre, right) of a row, or of the
     * screen itself when row is -1; any other row value indexes rows, so that row must be added
     * first. The row key becomes the entry's data, which is how handle finds the flags, and a
     * later call for the same row and slot replaces both the flags and the entry.
     */
    public final void setCommand(int row, int slot, String text, boolean closes, boolean sends) {
        Integer key = new Integer(row);
        FlagPair pair = (FlagPair)this.flags.get(key);
        if (pair == null) {
            pair = new FlagPair();
            this.flags.put(new Integer(row), pair);
        }

        FlagPair.getCloseFlags(pair)[slot] = closes;
        FlagPair.getSendFlags(pair)[slot] = sends;
        if (row == -1) {
            switch(slot) {
                case 0:
                    this.leftAction = new MenuEntry(0, text, key, this);
                    break;
                case 1:
                    this.centerAction = new MenuEntry(1, text, key, this);
                    break;
                case 2:
                    this.rightAction = new MenuEntry(2, text, key, this);
            }
        } else {
            FramedPanel target = (FramedPanel)this.rows.elementAt(row);
            switch(slot) {
                case 0:
                    target.leftCommand = new MenuEntry(0, text, key, this);
                    break;
                case 1:
                    target.centerCommand = new MenuEntry(1, text, key, this);
                    break;
                case 2:
                    target.rightCommand = new MenuEntry(2, text, key, this);
            }
        }

    }

    @Override
    public final void handle(Object arg) {
        // arg is expected to be an Object[] whose first element is the fired MenuEntry; its id is
        // the slot and its data the row key set by setCommand.
        MenuEntry entry = (MenuEntry)((Object[])arg)[0];
        Integer key = (Integer)entry.data;
        FlagPair pair = (FlagPair)this.flags.get(key);
        boolean closes = false;
        boolean sends = false;
        int slot = entry.id;
        // A key with no stored flags leaves both false, so the command does nothing here.
        if (pair != null) {
            closes = FlagPair.getCloseFlags(pair)[slot];
            sends = FlagPair.getSendFlags(pair)[slot];
        }

        // Both flags may be set: the screen goes back first and the message is still sent.
        if (closes) {
        	int i = 0;
            while(i < this.rows.size()) {
                FramedPanel panel;
                if ((panel = (FramedPanel)this.rows.elementAt(i)).style == 1) {
                    // Only style-1 rows are image rows, so this cast holds.
                    Backdrop.animations.remove(((AnimatedImagePanel)panel).imagePath);
                }
                ++i;
            }
            this.back();
        }

        if (sends) {
            int row = key;
            Message2 message;
            (message = new Message2(81)).writeByte2(100);
            message.writeInt2(this.boardId);
            message.writeInt2(row);
            message.writeInt2(slot);
            Account.connection.send(message);
            message.close();
            GameState.closeScreen();
        }

    }

    @Override
    public final void paintBackground() {
        // Paints a black fill, the shared background, a 22-pixel caption bar at y 20, and a body
        // panel from y 42 down to the footer that frames the list placed at y 45.
        BaseCanvas.g.setColor(0);
        BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
        Backdrop.background.paint();
        ThemeDrawer.drawPanel(10, 20, BaseCanvas.w - 20, 22);
        FontManager.getFont().drawString(BaseCanvas.g, this.caption, BaseCanvas.centerX, 22, 17);
        ThemeDrawer.drawPanel(10, 42, BaseCanvas.w - 20, BaseCanvas.h - ThemeDrawer.footerHeight - 42);
    }

	/**
	 * Static accessor for the current list, which is replaced on each rebuild.
	 */
	public static Menu getList(ListScreen screen) {
		return screen.list;
	}
}
