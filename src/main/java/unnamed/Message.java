package unnamed;

import javax.microedition.lcdui.Image;

public final class Message implements Card {
    public String name;
    public String description;
    public byte kind = 0;
    public boolean online;
    public int index;

    public final Image getIcon() {
        return FontManager.images[online ? 1 : 0];
    }

    public final String getTitle() {
        return kind == 5 ? "H\u1ec7 th\u1ed1ng" : name;
    }

    public final String getSubtitle() {
        return description;
    }
}
