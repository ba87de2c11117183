/*
 * A bottom chat panel that shows two shared message histories: a recent list capped at 50 entries
 * and a world list capped at 200. It also sends typed text to the server. The static add methods
 * append WrappedText entries under a shared lock and shift the oldest out when a list is full.
 * addRecentMessage also raises a dirty flag, and the next tick uses it to select and scroll to the
 * newest entry. Up and down keys move selectedIndex through the list chosen by the static tab, and
 * other keys go to the input field. Each send writes a type-81 Message2 whose payload depends on
 * the command and tab, then starts a five-second cooldown.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class ChatPanel extends Menu implements Listener {

    private TextField inputField;
    private Image backgroundTile;
    private MenuEntry selectCommand;
    private MenuEntry sendCommand;
    /**
     * Set by every successful send. While it is true, the send, select and reply commands do
     * nothing and tick empties the input field every frame. Tick clears it once 5000 ms have
     * passed since lastSendTime.
     */
    private boolean sendPending;
    /**
     * Time of the last send in milliseconds. Tick uses it for the cooldown and paintContent uses
     * it for the countdown text.
     */
    private long lastSendTime;
    private Image tileSource;
    /**
     * Written into the command-5 send message; setTargetId supplies it.
     */
    private int targetId;
    /**
     * Static flag, set true by enter and false when the left command (id 0) closes the panel.
     */
    public static boolean active;
    /**
     * Messages whose top edge is above this y are skipped when painting.
     */
    private int topLimit = ThemeDrawer.sidePadding;

    /**
     * Position of the highlighted message in the active list. Painting compares it with each
     * entry's index field, which addRecentMessage and addWorldMessage keep equal to the entry's
     * position in the list.
     */
    private int selectedIndex = 0;
    /**
     * updateScroll moves target, paintBackground starts drawing at current, and tick calls update
     * once per frame.
     */
    private SmoothValue scroller = new SmoothValue();
    /**
     * A value of 1 selects the world list and any other value selects the recent list. It is
     * static, so every panel shares it, and each constructor resets it to -1 (recent).
     */
    public static int tab = -1;
    private static Vector recentMessages;
    private static Vector worldMessages;
    /**
     * Both add methods and the close command synchronize on this object; the close command also
     * calls notifyAll on it after clearing the recent list.
     */
    private static final Object lock;
    /**
     * Raised only by addRecentMessage and consumed by tick, so new world messages do not move the
     * selection.
     */
    private static boolean dirty;
    private static Image selectedIcon;

    public ChatPanel() {
        tab = -1;
        // Screens taller than 180 use the shared panel height; shorter ones take the screen height
        // minus the title height. The panel sits just above a header-height strip at the bottom,
        // one pixel in from each side.
        int panelHeight = BaseCanvas.h > 180 ? BaseCanvas.panelHeight : BaseCanvas.h - ThemeDrawer.titleHeight;
        setBounds(1, BaseCanvas.h - panelHeight - ThemeDrawer.headerHeight, BaseCanvas.w - 2, panelHeight);
        // The input field is indented four side paddings from the left, is eight side paddings
        // narrower than the panel, and its bottom sits one pixel above a side-padding margin.
        inputField = new TextField(ThemeDrawer.sidePadding << 2, this.height - ThemeDrawer.headerHeight - ThemeDrawer.sidePadding - 1,
                this.width - (ThemeDrawer.sidePadding << 3), ThemeDrawer.headerHeight);
        addChild(inputField, false);
        // Clearing the field's own center command lets the panel's send and select commands show
        // while the field has focus.
        inputField.centerCommand = null;
        inputField.listener = this;
        selectedIcon = ImageLoader2.loadImageFrom("/common.dat", 19);
        tileSource = ImageLoader2.loadImageFrom("/common.dat", 8);
        if (backgroundTile == null) {
            // 30x30 tile filled with a single pixel sampled from the third row of the source image
            int[] pixels = new int[900];
            int[] sample = new int[tileSource.getWidth() * 3];
            // Index of the middle pixel of the third row: two full rows plus half a width. For
            // example, a 40-pixel-wide source gives 80 + 20 = 100, which is column 20 of row 2.
            int offset = (tileSource.getWidth() << 1) + (tileSource.getWidth() >> 1);
            // Reads only the first three rows into sample, which is exactly three rows long, so
            // offset stays in bounds.
            tileSource.getRGB(sample, 0, tileSource.getWidth(), 0, 0, tileSource.getWidth(), 3);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = sample[offset];
            }
            backgroundTile = Image.createRGBImage(pixels, 30, 30, true);
        }
        // These ids (1 select, 3 send, 0 left) are the cases handle switches on.
        selectCommand = new MenuEntry(1, Strings.getString(7), this);
        MenuEntry replyCommand = new MenuEntry(2, Strings.getString(34), this);
        sendCommand = new MenuEntry(3, Strings.getString(33), this);
        leftCommand = new MenuEntry(0, Strings.getString(2), this);
        // The panel starts with send as its center command; arrow keys and new messages switch it
        // to select.
        centerCommand = sendCommand;
    }

    /**
     * When the list holds 50 entries, each entry moves down one slot and its index is renumbered
     * to its new slot, and the new message overwrites the last slot. In the loop, msg.index =
     * idx++ stores the old idx and setElementAt(idx - 1) writes to that same old slot. For
     * example, when full, the element at 1 moves to 0 with index 0, and the new message gets index
     * 49.
     */
    public static void addRecentMessage(String label, String text) {
        synchronized (lock) {
            int size = recentMessages.size();
            if (size >= 50) {
                int idx = 0;
                while (idx < size - 1) {
                    WrappedText msg = (WrappedText) recentMessages.elementAt(idx + 1);
                    msg.index = idx++;
                    recentMessages.setElementAt(msg, idx - 1);
                }
                recentMessages.setElementAt(new WrappedText(size - 1, label, text), size - 1);
            } else {
                recentMessages.addElement(new WrappedText(size, label, text));
            }
            // Tells the next tick to select this newest message.
            dirty = true;
        }
    }

    /**
     * Same shifting scheme as addRecentMessage with a 200-entry cap, but it does not set dirty.
     */
    public static void addWorldMessage(String label, String text) {
        synchronized (lock) {
            int size = worldMessages.size();
            if (size >= 200) {
                int idx = 0;
                while (idx < size - 1) {
                    WrappedText msg = (WrappedText) worldMessages.elementAt(idx + 1);
                    msg.index = idx++;
                    worldMessages.setElementAt(msg, idx - 1);
                }
                worldMessages.setElementAt(new WrappedText(size - 1, label, text), size - 1);
            } else {
                worldMessages.addElement(new WrappedText(size, label, text));
            }
        }
    }

    /**
     * On a type-0 event, -2 advances the selection and wraps to 0 past the end, -1 steps back and
     * wraps to the last entry, and -3 and -4 are swallowed. On an empty list, -1 leaves
     * selectedIndex at -1, which updateScroll ignores.
     */
    public final boolean onKey(int type, int keyCode) {
        Vector list = activeList();
        if (type == 0) {
            switch (keyCode) {
                case -4:
                case -3:
                    return true;
                case -2:
                    this.selectedIndex++;
                    if (this.selectedIndex >= list.size()) {
                        this.selectedIndex = 0;
                    }
                    updateScroll();
                    this.centerCommand = selectCommand;
                    return true;
                case -1:
                    this.selectedIndex--;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = list.size() - 1;
                    }
                    updateScroll();
                    this.centerCommand = selectCommand;
                    return true;
            }
        }
        // Every other key, or any event that is not type 0, first moves focus to the input field
        // so typing reaches it.
        if (!inputField.highlighted) {
            BaseCanvas.getCurrentScreen().focus(inputField);
        }
        // A non-navigation key while select is shown switches the center command back to send.
        if (centerCommand.id == selectCommand.id && keyCode != -5 && keyCode != -3 && keyCode != -4 && keyCode != -1 && keyCode != -2) {
            centerCommand = sendCommand;
        }
        return super.onKey(type, keyCode);
    }

    /**
     * Adds the heights of entries 0 through the selected one to find the selected entry's bottom
     * edge; adding scroller.target gives that edge's on-screen y. If the edge is at or above 16,
     * the entry's top is moved to sidePadding. If it is below the lower threshold, its bottom is
     * moved to height - titleHeight - 10. Example: five 20-pixel entries with the last selected,
     * target 0, height 120, headerHeight and titleHeight 20. The bottom is 100, which exceeds 90,
     * so target becomes -100 + 90 = -10.
     */
    private void updateScroll() {
        Vector list = activeList();
        if (this.selectedIndex < 0 || this.selectedIndex >= list.size()) {
            return;
        }
        int totalHeight = 0;
        int selectedHeight = ((WrappedText) list.elementAt(this.selectedIndex)).height;
        for (int i = 0; i <= this.selectedIndex; i++) {
            WrappedText msg = (WrappedText) list.elementAt(i);
            totalHeight += msg.height;
        }
        if (totalHeight + this.scroller.target <= 16) {
            this.scroller.target = -totalHeight + selectedHeight + ThemeDrawer.sidePadding;
        } else if (totalHeight + this.scroller.target > this.height - ThemeDrawer.headerHeight - 10) {
            this.scroller.target = -totalHeight + (this.height - ThemeDrawer.titleHeight - 10);
        }
    }

    private static Vector activeList() {
        switch (tab) {
            case 1:
                return worldMessages;
            default:
                return recentMessages;
        }
    }

    /**
     * Saves the clip, tiles the background, draws two borders, then draws the active list's
     * messages inside a narrower clip. The saved clip is restored at the end.
     */
    public final void paintBackground() {
        int savedX = BaseCanvas.g.getClipX();
        int savedY = BaseCanvas.g.getClipY();
        int savedW = BaseCanvas.g.getClipWidth();
        int savedH = BaseCanvas.g.getClipHeight();
        BaseCanvas.g.clipRect(1, 1, this.width - 2, this.height - 2);
        // Dividing by 30 and adding 1 adds one extra tile so a partial tile covers the remainder.
        // For example, a width of 100 draws columns 0 to 3, covering 0 to 120.
        for (int col = this.width / 30 + 1; --col >= 0;) {
            for (int row = this.height / 30 + 1; --row >= 0;) {
                BaseCanvas.g.drawImage(backgroundTile, col * 30, row * 30, 0);
            }
        }
        // Restores the clip so the borders outside the tiled area can be drawn.
        BaseCanvas.g.setClip(savedX, savedY, savedW, savedH);
        BaseCanvas.g.setColor(11315353);
        GameUtil.drawRoundedBorder(0, 0, this.width, this.height, BaseCanvas.g);
        // The outer border uses the colour set above; the inner border, one pixel in, is white.
        BaseCanvas.g.setColor(16777215);
        GameUtil.drawRoundedBorder(1, 1, this.width - 2, this.height - 2, BaseCanvas.g);
        // Restricts message drawing to the panel minus its side-padding margins.
        BaseCanvas.g.clipRect(ThemeDrawer.sidePadding << 1, ThemeDrawer.sidePadding, BaseCanvas.w - (ThemeDrawer.sidePadding << 2), this.height - (ThemeDrawer.sidePadding << 1));

        int posY = scroller.current;
        Vector messages = recentMessages;
        switch (tab) {
            case 1:
                messages = worldMessages;
                break;
            default:
                break;
        }
        int count = messages.size();
        for (int i = 0; i < count; i++) {
            WrappedText msg = (WrappedText) messages.elementAt(i);
            // Only entries whose top falls between topLimit and the panel height are drawn, but
            // every entry still advances posY so later entries keep their positions.
            if (posY >= topLimit && posY < this.height) {
                boolean selected = this.selectedIndex == msg.index;
                BaseCanvas.g.translate(ThemeDrawer.sidePadding, posY);
                // The label is drawn at x 20, and the first wrapped line follows directly after
                // the label's width.
                FontManager.getFont().drawText(BaseCanvas.g, msg.label, 20, ThemeDrawer.sidePadding, 20);
                int labelWidth = FontManager.getFont().stringWidth(msg.label);
                Resources.smallFont.drawText(BaseCanvas.g, msg.lines[0], labelWidth + ThemeDrawer.sidePadding + 20, ThemeDrawer.sidePadding, 20);
                int lineY = Resources.smallFont.lineHeight() + 1;
                // Continuation lines start back at x 20 and step down by the small font's line
                // height plus one.
                for (int j = 1; j < msg.lines.length; j++) {
                    Resources.smallFont.drawText(BaseCanvas.g, msg.lines[j], 20, lineY, 20);
                    lineY += Resources.smallFont.lineHeight() + 1;
                }
                if (selected) {
                    BaseCanvas.g.drawImage(selectedIcon, ThemeDrawer.sidePadding << 1, 5, 0);
                }
                // Undoes the translate so the next entry is positioned from the panel origin
                // again.
                BaseCanvas.g.translate(-ThemeDrawer.sidePadding, -posY);
            }
            posY += msg.height;
        }
        BaseCanvas.g.setClip(savedX, savedY, savedW, savedH);
    }

    /**
     * While sending is blocked, prints string 22 followed by the seconds left. Integer division
     * makes 2300 ms elapsed show 5 - 2 = 3.
     */
    public final void paintContent() {
        super.paintContent();
        if (sendPending) {
            Resources.smallFont.drawText(BaseCanvas.g,
                    new StringBuffer(Strings.getString(22)).append((int) (5L - (System.currentTimeMillis() - lastSendTime) / 1000L)).toString(),
                    BaseCanvas.centerX, inputField.top + ThemeDrawer.sidePadding, 17);
        }
    }

    public final void tick() {
        // Takes the list before super.tick and scroller.update run, so dirty handling uses the
        // list chosen by the tab at the start of the frame.
        Vector list = activeList();
        super.tick();
        scroller.update();
        if (dirty) {
            dirty = false;
            // Selects the newest recent message and scrolls to it; on an empty list this gives -1,
            // which updateScroll ignores.
            selectedIndex = list.size() - 1;
            centerCommand = selectCommand;
            updateScroll();
        }
        if (sendPending) {
            inputField.setText("");
            if (System.currentTimeMillis() - lastSendTime >= 5000) {
                sendPending = false;
            }
        }
    }

    public final void handle(Object data) {
        // The payload is an Object[] whose first element is the triggering MenuEntry.
        MenuEntry cmd = (MenuEntry) ((Object[]) data)[0];
        switch (cmd.id) {
            case -6:
                centerCommand = sendCommand;
                return;
            case 0:
                // Closing runs under the lock: it marks the panel inactive, fires the right
                // action, empties the recent history and wakes any thread waiting on the lock.
                synchronized (lock) {
                    active = false;
                    BaseCanvas.currentScreen.fireRight(this);
                    recentMessages.removeAllElements();
                    lock.notifyAll();
                }
                return;
            case 1:
                if (sendPending) {
                    return;
                }
                for (int i = recentMessages.size(); --i > 0;) {
                    WrappedText msg = (WrappedText) recentMessages.elementAt(i);
                    if (msg.index == selectedIndex) {
                        recentMessages.elementAt(i);
                    }
                }
                return;
            case 2:
                if (sendPending) {
                    return;
                }
                String playerName = Game.hero.name;
                inputField.setText("");
                centerCommand = selectCommand;
                return;
            // Commands 3 and 4 break out to the tab-based send below; command 4 closes the current
            // dialog first.
            case 3:
                break;
            case 4:
                BaseCanvas.currentScreen.closeCurrentDialog();
                centerCommand = sendCommand;
                break;
            case 5:
                // Command 5, installed by setTargetId, sends bytes 91 and 21, the target id and
                // the text. Like every send here, it needs non-empty text and no pending send,
                // then clears the field and starts the five-second cooldown.
                if (!sendPending && inputField.getText().length() > 0) {
                    String chatText = inputField.getText();
                    Message2 msg = new Message2(81);
                    msg.writeByte2(91);
                    msg.writeByte2(21);
                    msg.writeInt2(targetId);
                    msg.writeString(chatText);
                    Account.connection.send(msg);
                    msg.close();
                    inputField.setText("");
                    sendPending = true;
                    lastSendTime = System.currentTimeMillis();
                }
                return;
            default:
                return;
        }
        // The world tab writes byte 10 and the text; any other tab writes byte 66, the hero's name
        // and the text.
        switch (tab) {
            case 1:
                if (!sendPending && inputField.getText().length() > 0) {
                    String chatText = inputField.getText();
                    Message2 msg = new Message2(81);
                    msg.writeByte2(10);
                    msg.writeString(chatText);
                    Account.connection.send(msg);
                    msg.close();
                    inputField.setText("");
                    sendPending = true;
                    lastSendTime = System.currentTimeMillis();
                }
                break;
            default:
                if (!sendPending && inputField.getText().length() > 0) {
                    String playerName = Game.hero.name;
                    String chatText = inputField.getText();
                    Message2 msg = new Message2(81);
                    msg.writeByte2(66);
                    msg.writeString(playerName);
                    msg.writeString(chatText);
                    Account.connection.send(msg);
                    msg.close();
                    inputField.setText("");
                    sendPending = true;
                    lastSendTime = System.currentTimeMillis();
                }
                break;
        }
    }

    /**
     * Fires the center action, moves focus to the input field and marks the panel active.
     */
    public final void enter() {
        BaseCanvas.currentScreen.fireCenter(this);
        BaseCanvas.getCurrentScreen().focus(inputField);
        active = true;
    }

    /**
     * Replaces the send command with id 5, so every later send goes through the targeted branch
     * with this id.
     */
    public final void setTargetId(int targetId) {
        sendCommand = new MenuEntry(5, Strings.getString(33), this);
        centerCommand = sendCommand;
        this.targetId = targetId;
    }

    static {
        recentMessages = new Vector();
        worldMessages = new Vector();
        lock = new Object();
        dirty = false;
    }
}
