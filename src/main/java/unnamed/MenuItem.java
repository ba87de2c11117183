package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuItem implements Card {
    public int code;
    public String title;
    private String subtitle;
    private String iconName;
    public boolean enabled;
    public boolean visible;
    public byte type;
    public String label;
    public String[] options;
    public byte[] flags;
    public int[] values;
    public boolean selected;
    public String tooltip;

    public MenuItem(int code, String iconName, String title, String subtitle, byte enabled) {
        this.code = code;
        this.title = new StringBuffer("  ").append(title).toString();
        this.subtitle = new StringBuffer("  ").append(subtitle).toString();
        this.iconName = iconName;
        if (enabled == 0) {
            this.enabled = false;
        } else {
            this.enabled = true;
        }
    }

    public final Image getIcon() {
        if (iconName == null) {
            return null;
        }
        if (FontManager.loadImage(iconName, (byte) 3) != null) {
            return FontManager.loadImage(iconName, (byte) 3);
        }
        return FontManager.getDefaultImage();
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }
}
