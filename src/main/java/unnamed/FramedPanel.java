package unnamed;

import vn.me.core.BaseCanvas;

/**
 * A row of a server-built form (ListScreen): style 0 text (TextLines), 1 image (AnimatedImagePanel);
 * alignment 0 left, 1 centre, 2 right.
 */
public abstract class FramedPanel extends Cell {
	protected final ListScreen owner;

	public FramedPanel(ListScreen owner) {
		this.owner = owner;
	}

	public void paintBackground() {
		if (this.highlighted) {
			BaseCanvas.g.setColor(ThemeDrawer.borderColor);
			BaseCanvas.g.drawRect(0, 0, this.width - 1, this.height - 1);
		}
	}

	/** x and Graphics anchor of the content for alignment 0 left, 1 centre, 2 right. */
	protected final int alignedX() {
		return this.alignment == 1 ? this.width >> 1 : this.alignment == 2 ? this.width - 2 : 2;
	}

	protected final int anchor() {
		return this.alignment == 1 ? 17 : this.alignment == 2 ? 24 : 20;
	}
}
