/*
 * Plays an Animation frame by frame, drawing the current frame's regions from the owner's frame
 * and region tables, optionally mirrored. update takes a caller's time and drawAndAdvance reads
 * the clock; both share frameIndex and frameStartTime, so reset should set the start time first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimationPlayer {

	public Animation animation;
	private boolean playing = true;
	private boolean looping = true;

	public int frameIndex;
	private long frameStartTime;

	public AnimationPlayer(Animation animation) {
		this.animation = animation;
	}

	public final void reset() {
		this.frameStartTime = System.currentTimeMillis();
		this.frameIndex = 0;
	}

	public final void drawFrame(Graphics g, int x, int y, int flip) {
		drawRegions(g, frameIndex, x, y, flip);
	}

	public final void update(long time) {
		// Advances at most one frame per call, and only once elapsed time strictly exceeds the
		// current delay: delay 100 started at 1000 advances at 1001 and later, not 1100.
		if (!playing || time - frameStartTime <= this.animation.frameDelays[frameIndex]) {
			return;
		}
		this.frameIndex += 1;
		this.frameStartTime = time;
		// Past the last frame the index wraps to 0; non-looping play then stops on frame 0.
		if (this.frameIndex > this.animation.frameIndices.length - 1) {
			this.frameIndex = 0;
			if (looping) {
				return;
			}
			playing = false;
		}
	}

	public final void drawAndAdvance(Graphics g, int x, int y) {
		if (playing) {
			long t = System.currentTimeMillis();
			if (t - frameStartTime > animation.frameDelays[frameIndex]) {
				frameIndex++;
				frameStartTime = t;
				if (frameIndex > animation.frameIndices.length - 1) {
					frameIndex = 0;
					if (!looping) {
						playing = false;
					}
				}
			}
		}
		drawRegions(g, frameIndex, x, y, 0);
	}

	// flip bit 2 mirrors horizontally, bit 1 mirrors vertically
	private void drawRegions(Graphics g, int frameIndex, int x, int y, int flip) {
		Frame frame = this.animation.owner.frames[this.animation.frameIndices[frameIndex]];
		for (int i = 0; i < frame.regionIndices.length; i++) {
			Region region = this.animation.owner.regions[frame.regionIndices[i]];
			// Horizontal mirroring puts the region's right edge at x minus its offset: x 50,
			// offset 10, width 20 draws at 20.
			int drawX = (flip & 2) == 0 ? x + frame.offsetX[i] : x
					- frame.offsetX[i] - region.width;
			int drawY = (flip & 1) == 0 ? y + frame.offsetY[i] : y
					- frame.offsetY[i] - region.height;
			byte transform = frame.transforms[i];
			// Only an exact flip value changes the transform; flip 3 mirrors positions but keeps
			// each region's own transform.
			if (flip == 2) {
				transform = (byte) ((frame.transforms[i] + flip) % 4);
			} else if (flip == 1) {
				transform = (byte) (frame.transforms[i] ^ flip);
			}
			g.drawRegion(animation.image, region.srcX, region.srcY, region.width, region.height, transform, drawX, drawY, 0);
		}
	}
}
