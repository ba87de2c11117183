package unnamed;

import javax.microedition.lcdui.Image;

public final class ResourceEntry {
	public final int id, width, height;
    public final String label;
    public Image icon;
    public int refCount;
    public final byte style;
    public final boolean selectable;

    public ResourceEntry(int id, String label, int width, int height, boolean selectable, boolean fullWidth, byte style) {
        this.refCount = 0;
        this.id = id;
        this.label = label;
        this.width = width;
        this.height = height;
        this.selectable = selectable;
        this.style = style;
    }
}
