/*
 * Holds one inventory cell's item data and paints it as a 30x30 focusable cell: a black inner
 * square, a double border in the theme colour when highlighted, the image centred and a "+n" badge
 * at top-left. setCode keeps code and codeText in step, and copyFrom and reset both go through it,
 * so the badge text is rebuilt whenever the code changes.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

/** An item cell (pet, material, tattoo): server item id, image key, text and a level badge. */
public class InventorySlot extends Cell {
	public int slotIndex;
	public int slotLevel;
	public String imageKey;
	public String label;
	public byte code;
	public String codeText;

	public InventorySlot() {
		this.width = 30;
		this.height = 30;
		this.focusable = true;
	}

	public final void setCode(byte code) {
		this.code = code;
		// Code 0 clears the badge; code 3 gives "+3".
		this.codeText = code == 0 ? null : "+" + code;
	}

	public final void copyFrom(InventorySlot other) {
		this.slotIndex = other.slotIndex;
		this.slotLevel = other.slotLevel;
		this.imageKey = other.imageKey;
		this.label = other.label;
		setCode(other.code);
		this.width = other.width;
		this.height = other.height;
	}

	public void reset() {
		super.reset();
		this.slotIndex = 0;
		this.slotLevel = 0;
		this.imageKey = null;
		this.label = null;
		setCode((byte) 0);
	}

	public void paintBackground() {
		BaseCanvas.g.setColor(0);
		BaseCanvas.g.fillRect(2, 2, this.width - 4, this.height - 4);
		if (this.highlighted) {
			BaseCanvas.g.setColor(ThemeDrawer.borderColor);
			BaseCanvas.g.drawRect(0, 0, this.width - 1, this.height - 1);
			BaseCanvas.g.drawRect(1, 1, this.width - 3, this.height - 3);
		}
	}

	public void paintContent() {
		Image image;
		// A missing key or an image not yet in the cache skips the picture but still draws the
		// badge.
		if (this.imageKey != null && (image = Backdrop.images.get(this.imageKey)) != null) {
			BaseCanvas.g.drawImage(image, this.width >> 1, this.height >> 1, 3);
		}
		if (this.codeText != null) {
			Resources.font.drawString(BaseCanvas.g, this.codeText, 1, 1, 20);
		}
	}
}
