/*
 * Describes one menu entry as a Card: the constructor pads title and subtitle with two leading
 * spaces and turns a byte flag into enabled, and getIcon resolves the named icon through
 * FontManager.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuItem implements Card {
    public int id;
    public String title;
    private String subtitle;
    private String iconName;
    public boolean enabled;
    public boolean visible;
    public byte kind;
    public String[] itemNames;
    public byte[] itemFlags;
    public int[] itemIds;
    public boolean selected;
    public String tooltip;
    public boolean hasDetails;
    public String detailTitle;
    public String detailText;
    public boolean locked;

    public MenuItem(int code, String iconName, String title, String subtitle, byte enabled) {
        this.id = code;
        // StringBuffer.append writes "null" for a null argument, so a null title shows as "
        // null".
        this.title = new StringBuffer("  ").append(title).toString();
        this.subtitle = new StringBuffer("  ").append(subtitle).toString();
        this.iconName = iconName;
        // Only 0 disables the item; any other byte, such as 1 or -1, enables it.
        if (enabled == 0) {
            this.enabled = false;
        } else {
            this.enabled = true;
        }
    }

    public final Image getIcon() {
        // A null icon name means no icon, not the default image.
        if (iconName == null) {
            return null;
        }
        if (FontManager.getImage(iconName, (byte) 3) != null) {
            return FontManager.getImage(iconName, (byte) 3);
        }
        // Reached when the named lookup returns null.
        return FontManager.getDefaultImage();
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }
}
