/*
 * Cuts one sheet image into equal frames stacked vertically by default or side by side when
 * horizontal is set. The constructor computes frameCount and each frame's start offset once;
 * drawFrame draws a region straight from the sheet, while getFrame copies one frame into a new
 * Image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSheet {

	private Image sheet;
	public int frameWidth, frameHeight, frameCount;
	private int[] frameOffsets;
	private int sheetHeight;
	private boolean horizontal = false;

	private SpriteSheet(Image sheet, int frameWidth, int frameHeight) {
		this(sheet, frameWidth, frameHeight, false);
	}

	public SpriteSheet(Image sheet, int frameWidth, int frameHeight, boolean horizontal) {
		this.sheet = sheet;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.sheetHeight = sheet.getHeight();
		// Example: a 32x128 vertical sheet with 32-px frames gives 4 frames at offsets 0, 32, 64
		// and 96; any remainder rows are ignored.
		this.frameCount = horizontal ? sheet.getWidth() / frameWidth : sheetHeight / frameHeight;
		this.frameOffsets = new int[frameCount];

		for (int i = 0; i < frameCount; i++) {
			frameOffsets[i] = i * (horizontal ? frameWidth : frameHeight);
		}
		this.horizontal = horizontal;
	}

	/**
	 * Splits the height evenly into frameCount frames that each span the full width, always in
	 * vertical layout.
	 */
	public SpriteSheet(Image source, int frameCount) {
		this(source, source.getWidth(), source.getHeight() / frameCount);
	}


	public final void drawFrame(Graphics g, int frameIndex, int x, int y, int transform,
			int anchor) {
		// Indices outside 0..frameCount-1 draw nothing.
		if (frameIndex >= 0 && frameIndex < frameCount && !horizontal && sheet != null) {
			g.drawRegion(sheet, 0, frameOffsets[frameIndex], frameWidth, frameHeight, transform, x, y, anchor);
		} else if (frameIndex >= 0 && frameIndex < frameCount && sheet != null && horizontal) {
			g.drawRegion(sheet, frameOffsets[frameIndex], 0, frameWidth, frameHeight, transform, x, y, anchor);

		}
	}

	/**
	 * Builds a new image on every call and does no range check, so frameIndex must already lie
	 * within 0..frameCount-1.
	 */
	public final Image getFrame(int frameIndex) {
		final int sourceX = horizontal ? frameIndex * frameWidth : 0;
		final int sourceY = horizontal ? 0 : frameIndex * frameHeight;
		return Image.createImage(sheet, sourceX, sourceY, frameWidth, frameHeight, Sprite.TRANS_NONE);
	}

}
