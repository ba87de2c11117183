/*
 * Draws the widget's normal image through paint, then, only while highlighted, draws a cursor
 * image to its left. The cursor's offset toggles between 0 and -2 pixels every 200 ms.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public class BlinkingIcon extends Widget
{
	private long lastBlinkTime;
	private int blinkOffset;
	
	public BlinkingIcon(Image image)
	{
		super(image);
	}
	
	public void paint()
	{
		super.render();
	}
	
	public final void render()
	{
		paint();
		if (this.highlighted) {
			// Centres a cursor assumed to be 14 pixels tall: a height of 30 puts it at top + 8.
			BaseCanvas.g.drawImage(Backdrop.cursorImage, this.left - 6 + this.blinkOffset, this.top + (this.height - 14) / 2, 0);
		} else {
			return;
		}
		long curTime;
		// Timing advances only during highlighted renders, so the offset keeps its last value once
		// highlighting ends.
		if ((curTime = System.currentTimeMillis()) - this.lastBlinkTime >= 200L)
		{
			this.lastBlinkTime = curTime;
			if (this.blinkOffset == -2)
			{
				this.blinkOffset = 0;
				return;
			}
			this.blinkOffset = -2;
		}
	}
}
