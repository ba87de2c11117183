/*
 * A message as a Card: opened selects FontManager image 1, otherwise 0; kind 5 swaps the title for
 * a fixed label.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Message implements Card {
    public String title;
    public String subtitle;
    public byte kind = 0;
    public boolean opened;
    public int type;

    public final Image getIcon() {
        return FontManager.images[opened ? 1 : 0];
    }

    public final String getTitle() {
        return kind == 5 ? "H\u1ec7 th\u1ed1ng" : title;
    }

    public final String getSubtitle() {
        return subtitle;
    }
}
