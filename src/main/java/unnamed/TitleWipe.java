/*
 * Screen transition that first opens a black cover in one of three styles chosen by start, then
 * slides a caption across the middle. While opening, update grows wipeOffset until the style's
 * limit clears opening. After that, frameCount drives the caption and ends the effect past frame
 * 32.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class TitleWipe extends Effect {

	private byte wipeStyle;
	private int wipeOffset;
	private boolean opening = true;
	
	private int frameCount;
	private String text;
	
	private int halfWidth;
	private int textX;
	private int targetX;

	public final void start() {
		this.active = true;
		this.wipeStyle = (byte)(System.currentTimeMillis() % 3);
	}
	
	public TitleWipe(String text) {
		this.text = text;
		this.visible = true;
		// With null or empty text, halfWidth, textX and targetX stay zero.
		if (text == null || text.length() <= 0) return;
		this.halfWidth = (FontManager.getFont().textWidth(text) + 2) >> 1;
		this.textX = -halfWidth;
		this.targetX = BaseCanvas.halfWidth;
	}

	public final void draw() {
		BaseCanvas.g.setColor(0);
		if (opening) {
			switch (wipeStyle) {
			case 0: {
				// Top and bottom bars retreat 10 pixels per update from the middle.
				BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, (BaseCanvas.h >> 1) - wipeOffset);
				int bottomY = (BaseCanvas.h >> 1) + wipeOffset;
				BaseCanvas.g.fillRect(0, bottomY, BaseCanvas.w, BaseCanvas.h - bottomY);
			}
			break;
			case 1: {
				// Each 32-pixel cell's square shrinks by two as its corner moves in by one, so it
				// stays centered until it vanishes at offset 16.
				int size = 32 - (wipeOffset << 1);
				for (int y = 0; y < (BaseCanvas.h >> 5) + 1; y++) {
					for (int x = 0; x < (BaseCanvas.w >> 5) + 1; x++) {
						BaseCanvas.g.setColor(0);
						BaseCanvas.g.fillRect((x << 5) + wipeOffset, (y << 5) + wipeOffset,
								size, size);
					}
				}
			}
			break;
			case 2: {
				// Circle centers stay at each cell's middle, and a diameter of 46 covers the
				// cell's corners at the start.
				int diameter = 46 - (wipeOffset << 1);
				for (int y = 0; y < (BaseCanvas.h >> 5) + 1; y++) {
					for (int x = 0; x < (BaseCanvas.w >> 5) + 1; x++) {
						BaseCanvas.g.setColor(0);
						BaseCanvas.g.fillArc((x << 5) + wipeOffset - 7,
								(y << 5) + wipeOffset - 7, diameter, diameter, 0, 360);
					}
				}
			}
			break;
			}
		}
		if (frameCount > 1) {
			FontManager.getFont().drawText(BaseCanvas.g,
					this.text, this.textX, BaseCanvas.halfHeight, 17);
		}
	}

	public final void update(long time) {
		if (!opening) {
			frameCount++;
			// text slides in, pauses for a few frames, then slides out to the right
			if (frameCount < 15 || frameCount > 17) {
				// The + binds tighter than >>, so textX moves halfway to targetX each frame; for
				// example, -50 toward 120 gives 35.
				textX = textX + targetX >> 1;
			} else if (frameCount == 15) {
				targetX = BaseCanvas.w + halfWidth;
			}
			if (frameCount > 32) {
				active = false;
			}
		} else {
			switch (wipeStyle) {
				case 0:
				{
					wipeOffset += 10;
					if (wipeOffset > (BaseCanvas.h >> 1)) {
						opening = false;
					}
					break;
				}
				case 1:
				{
					wipeOffset++;
					if (wipeOffset > 16) {
						opening = false;
					}
					break;
				}
				case 2:
				{
					wipeOffset++;
					if (wipeOffset > 23) {
						opening = false;
					}
					break;
				}
			}
		}
	}
}
