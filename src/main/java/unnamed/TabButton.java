/*
 * Paints one row as a rounded box holding the owner's icon for its index, with its cost beside it.
 * When notified, it records its index as the owner's selection. It then rewraps the owner's
 * description lines to the screen width less 25.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

/** One row of HeroInfoScreen (a stat to train or a skill slot); focusing it shows its description. */
public final class TabButton extends BlinkingIcon {
	private final HeroInfoScreen owner;
	private final int index;

	public TabButton(HeroInfoScreen owner, int index) {
		super(null);
		this.owner = owner;
		this.index = index;
	}

	public final void paint() {
		BaseCanvas.g.translate(this.left, this.top);
		BaseCanvas.g.setColor(ThemeDrawer.colorBottom);
		BaseCanvas.g.fillRoundRect(0, 0, this.width, this.height, 10, 10);
		if (this.owner.ids != null) {
			int x = 4;
			Image icon = Backdrop.images.get(String.valueOf(this.owner.ids[this.index]));
			if (icon != null) {
				// Anchor 6 is VCENTER|LEFT; the cost text then starts 2 pixels past the icon, or
				// at x 4 when there is no icon.
				BaseCanvas.g.drawImage(icon, -1, this.height >> 1, 6);
				x = icon.getWidth() + 2;
			}
			Resources.font.drawString(BaseCanvas.g, String.valueOf(this.owner.costs[this.index]), x, 3, 20);
		}
		BaseCanvas.g.translate(-this.left, -this.top);
	}

	public final void notifyListener() {
		super.notifyListener();
		this.owner.selectedIndex = this.index;
		this.owner.lines = this.owner.ids == null ? null
				: Resources.font.wrap(HeroInfoScreen.getSelectedName(this.owner), BaseCanvas.w - 25);
	}
}
