/*
 * Centered list row using the shared font, light normal color and blue highlight, with its
 * background drawn as a bevel by ThemeDrawer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListItem extends Widget {

    public ListItem(String text) {
        super(text);
        font = Resources.font;
        alignment = Graphics.TOP | Graphics.HCENTER;
        normalColor = 0xfafafa;
        highlightColor = 0x1967c9;
    }

    public final void paintBackground() {
        ThemeDrawer.drawBevel(this);
    }
}
