/*
 * Draws a prop in one of two ways. Type 0 draws one image centred horizontally with its bottom
 * edge at the given point. Type 1 plays the selected AnimationPlayer. Any other type draws
 * nothing. drawAt converts world coordinates to screen coordinates by subtracting the camera
 * position.
 */
package unnamed;

import vn.me.core.BaseCanvas;

/** Renders a static or animated prop. */
public final class Prop extends Entity {
	private byte type;
	public int id;
    public byte animationIndex;

	public Prop(final int id, final byte type) {
		super();
		this.type = type;
		this.id = id;
	}

	public final void drawFrame(final int x, final int y) {
		switch (this.type) {
		case 0:
			if (image != null) {
				BaseCanvas.g.drawImage(image, x - (image.getWidth() >> 1), y - image.getHeight(),
						0);
			}
			break;
		case 1:
			if (this.animations != null) {
				this.animations[this.animationIndex].drawAndAdvance(BaseCanvas.g, x, y);
			}
			break;
		}

	}

	public final void drawAt(final int cameraX, final int cameraY) {
		this.drawFrame(this.x - cameraX, y - cameraY);
	}
	
	AnimationPlayer[] animations;

	/**
	 * Updates the inherited bounds box in place and returns that same object.
	 */
	public final Box getBounds() {
		super.bounds.x = baseX + this.x;
        super.bounds.y = baseY + y;
		return super.bounds;
	}
}
