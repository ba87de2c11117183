/*
 * Draws one ItemData2 as a Menu row: the title and a read or unread icon taken from the host
 * screen, with the detail text below in font 9. A gradient fills the row while it is pressed or
 * highlighted.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class ItemView extends Menu {
    public ItemData2 info;
    private final PetReadingScreen host;

    public ItemView(PetReadingScreen host, ItemData2 info) {
        this.host = host;
        // The row spans the canvas width and is two font-0 lines plus 15 tall, so a 12 px font
        // gives 39.
        setSize(BaseCanvas.w, 15 + 2 * FontManager.getFont((byte) 0).getHeight());
        this.info = info;
    }

    public final void paintBackground() {
        if (pressed) {
            GraphicsUtil.drawCachedGradient(BaseCanvas.g, ThemeDrawer.selectedGradientTop, ThemeDrawer.selectedGradientBottom, 0, 0, width - 1, height - 1, false);
        } else if (highlighted) {
            GraphicsUtil.drawCachedGradient(BaseCanvas.g, ThemeDrawer.colorTop, ThemeDrawer.colorBottom, 0, 0, width - 1, height - 1, false);
        }
    }

    public final void paintContent() {
        int fontHeight = FontManager.getFont((byte) 0).getHeight();
        FontManager.getFont((byte) 0).drawString(BaseCanvas.g, info.title, 10, 5, 0);
        // The icon is placed at width - 2 with anchor 24, so it hugs the right edge.
        BaseCanvas.g.drawImage(info.read ? PetReadingScreen.getReadDoneImage(host) : PetReadingScreen.getUnreadImage(host), width - 2, 5, 24);
        // The detail baseline sits one font-0 line plus 10 below the top.
        FontManager.getFont((byte) 9).drawString(BaseCanvas.g, info.detail, 10, fontHeight + 5 + 5, 0);
    }

    public final void paintForeground() {
        // The divider and the highlight border are drawn only once scrollY is positive.
        if (scrollY > 0) {
            BaseCanvas.g.setColor(5592405);
            BaseCanvas.g.drawLine(0, 0, width - 1, 0);
            if (highlighted) {
                BaseCanvas.g.setColor(ThemeDrawer.borderColor);
                BaseCanvas.g.drawRoundRect(0, 0, width - 1, height - 1, ThemeDrawer.cornerRadius, ThemeDrawer.cornerRadius);
            }
        }
    }
}
