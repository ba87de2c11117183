/*
 * A cell whose only drawing is a two-pixel frame in the theme border colour, just inside its
 * bounds, shown only while the cell is highlighted.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class BorderFrame extends Cell
{
    private BorderFrame() {
    }

    public final void paintForeground() {
        if (this.highlighted) {
            BaseCanvas.g.setColor(ThemeDrawer.borderColor);
            BaseCanvas.g.drawRect(0, 0, this.width - 1, this.height - 1);
            BaseCanvas.g.drawRect(1, 1, this.width - 3, this.height - 3);
        }
    }

    public BorderFrame(final FrameOwner owner) {
        this();
    }
}
