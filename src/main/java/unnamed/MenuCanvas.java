/*
 * Builds a dialog whose caption and rows all take the inner width and lays them out. It then caps
 * the height at the screen height less two header heights, turns on scrolling when capped, and
 * centres the dialog vertically in the space above the footer.
 */
package unnamed;

import vn.me.core.BaseCanvas;

// a choice dialog: a title over one row per choice; a row whose flag is set fires its command
public final class MenuCanvas extends Dialog {
    public int id;
    public int[] values;

    public MenuCanvas(int id, String title, int[] values, String[] labels, byte[] flags, MenuEntry[] commands) {
        super(ThemeDrawer.sidePadding, 0, BaseCanvas.w - (ThemeDrawer.sidePadding << 1), 0);
        this.id = id;
        this.values = values;
        this.padding = 1;
        this.border = 3;
        // Padding and border count on both sides; with padding 1 and border 3 this is width minus
        // 8.
        int inner = this.width - (this.padding + this.border << 1);
        Cell caption = new Cell(title);
        caption.alignment = 17;
        caption.setSize(inner, ThemeDrawer.headerHeight);
        addChild(caption);
        for (int i = 0; i < labels.length; i++) {
            Widget row = new Widget(labels[i]);
            row.setSize(inner, ThemeDrawer.headerHeight);
            row.focusable = flags[i] != 0;
            row.centerCommand = commands[i];
            addChild(row);
        }
        layoutChildren();
        int maxHeight = BaseCanvas.h - (ThemeDrawer.headerHeight << 1);
        if (this.height > maxHeight) {
            this.height = maxHeight;
            this.verticalScroll = true;
        }
        // The shift binds more loosely than the minus, so this is (h - footer - height) / 2.
        setPosition(ThemeDrawer.sidePadding, BaseCanvas.h - ThemeDrawer.footerHeight - this.height >> 1);
    }

    public final void setCancelable(boolean cancelable) {
        this.rightCommand = cancelable ? MenuEntry.alternateEntry : null;
    }
}
