package unnamed;

import vn.me.core.BaseCanvas;

// a small context box next to a point of the map, listing the given widgets (a title and command buttons)
public final class PopupBox extends Dialog {
    private int anchorX;
    private int anchorY;

    public PopupBox(Widget2[] widgets) {
        super(0, 0, 0, 0);
        this.padding = 1;
        this.border = 3;
        this.autoSize = true;
        for (int i = 0; i < widgets.length; i++) {
            addChild(widgets[i]);
        }
        this.rightCommand = MenuEntry.alternateEntry;
        layoutChildren();
    }

    public final void setAnchor(int x, int y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    // places the box at the anchor: hAlign < 0 centred on it, 0 starting at it, > 0 ending at it;
    // vAlign > 0 above it, else below it
    public final void show(boolean visible, int hAlign, int vAlign) {
        this.enabled = visible;
        int x = hAlign < 0 ? this.anchorX - (this.width >> 1) : hAlign == 0 ? this.anchorX : this.anchorX - this.width;
        int y = vAlign > 0 ? this.anchorY - this.height : this.anchorY;
        if (x > BaseCanvas.w - this.width) {
            x = BaseCanvas.w - this.width;
        }
        if (x < 0) {
            x = 0;
        }
        if (y > BaseCanvas.h - ThemeDrawer.footerHeight - this.height) {
            y = BaseCanvas.h - ThemeDrawer.footerHeight - this.height;
        }
        if (y < 0) {
            y = 0;
        }
        setPosition(x, y);
    }
}
