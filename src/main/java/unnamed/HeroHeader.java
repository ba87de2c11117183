/*
 * Draws the first frame of the hero's image strip, centred and bottom-aligned in a fixed 48x80
 * box; nothing is drawn until setHero gives a record whose image loads.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

/** The hero's figure in the left panel of HeroInfoScreen. */
public final class HeroHeader extends Widget2 {
	private ItemData hero;

	public HeroHeader() {
		super(0, 0, 48, 80);
		this.focusable = false;
	}

	public final void setHero(ItemData hero) {
		this.hero = hero;
	}

	public final void paintContent() {
		Image image;
		if (this.hero == null || this.hero.imageKey == null || (image = Backdrop.loader.getImage(this.hero.imageKey)) == null) {
			return;
		}
		// A frame count of zero or below counts as one frame, so the width division never divides
		// by zero.
		int frames = this.hero.frames > 0 ? this.hero.frames : 1;
		int frameW = image.getWidth() / frames;
		BaseCanvas.g.drawRegion(image, 0, 0, frameW, image.getHeight(), 0, (this.width - frameW) >> 1,
				this.height - image.getHeight(), 0);
	}
}
