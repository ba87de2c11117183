package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

/** An image row of a server-built form: a strip of frameCount frames, one every frameDelay ms. */
public final class AnimatedImagePanel extends FramedPanel {
	public String imagePath;
	public boolean centered;
	public int frameCount;
	public int frameDelay;

	public AnimatedImagePanel(ListScreen owner) {
		super(owner);
	}

	public final void paintContent() {
		Image image;
		if (this.imagePath == null || (image = Backdrop.animations.get(this.imagePath)) == null) {
			return;
		}
		// A frame count of 0 or less draws the whole image as one frame; a delay of 0 or less
		// means 100 ms.
		int frames = this.frameCount > 0 ? this.frameCount : 1;
		int frameW = image.getWidth() / frames;
		// Frames follow the wall clock, so panels with the same delay stay in step; delay 100, 4
		// frames, time 1234567 ms gives 12345 % 4 = frame 1.
		int frame = (int) (System.currentTimeMillis() / (this.frameDelay > 0 ? this.frameDelay : 100) % frames);
		int x = alignedX();
		// Alignment 1 centres the frame on alignedX and 2 ends it there.
		if (this.alignment == 1) {
			x -= frameW >> 1;
		} else if (this.alignment == 2) {
			x -= frameW;
		}
		int y = this.centered ? (this.height - image.getHeight()) >> 1 : 2;
		BaseCanvas.g.drawRegion(image, frame * frameW, 0, frameW, image.getHeight(), 0, x, y, 0);
	}
}
