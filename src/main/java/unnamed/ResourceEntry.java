/*
 * Immutable description of an image resource: frame count, image name, drawing offsets, a front or
 * back flag and a style byte, plus an icon and a frame counter, which start as null and 0 and are
 * public for callers to set.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ResourceEntry {
	public final int frameCount, offsetX, offsetY;
    public final String imageName;
    public Image icon;
    public int frameCounter;
    public final byte style;
    public final boolean inFront;

    public ResourceEntry(int frameCount, String imageName, int offsetX, int offsetY, boolean inFront, boolean fullWidth, byte style) {
        this.frameCounter = 0;
        this.frameCount = frameCount;
        this.imageName = imageName;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.inFront = inFront;
        this.style = style;
    }
}
