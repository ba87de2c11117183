package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListItem extends Widget {

    public ListItem(String text) {
        super(text);
        font = Resources.defaultFont;
        anchor = Graphics.TOP | Graphics.HCENTER;
        scrollVelocityY = 0xfafafa;
        scrollRemainderY = 0x1967c9;
    }

    public final void paintBackground() {
        ThemeDrawer.drawBevel(this);
    }
}
