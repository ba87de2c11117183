/*
 * Plain data for one animation: an image, its frame indices and per-frame delays.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Animation {
	public SpriteData owner;
	public Image image;
	public int defaultDelay;
	public int frameCount;
	public byte[] frameIndices;
	public int[] frameDelays;
}
