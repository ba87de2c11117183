/*
 * Moves a small two-frame sprite toward a target, two pixels per update along the axis with the
 * larger gap, while moving the other axis in proportion. When within 2 pixels of the target, it
 * snaps to it and picks a new target near it, clamped to x from 0 to maxX and y from 40 to maxY.
 * paint draws the current frame 50 pixels above y, mirrored when facing left.
 */
package unnamed;

import vn.me.core.BaseCanvas;

/** Wanders within its bounds, picking a new random target when it arrives. */
public final class Wanderer extends Entity {
	private boolean facingRight = true;
	private long lastFrameTime;
	private int frame;

	/** Wander bounds and current target. */
	public int maxX;
	public int maxY;
	public int targetX;
	public int targetY;

	public Wanderer() {
		this.setBounds(new Box(-5, -4, 9, 8));
	}

	public final void paint(final int cameraX, final int cameraY) {
		BaseCanvas.g.drawRegion(FontManager.wandererFrames, 9 * this.frame, 0, 9, 8,
				this.facingRight ? 0 : 2,
				this.x - cameraX, y - cameraY - 50, 0);
	}

	public final void update(final long time) {
		super.update(time);
		// The frame switches between 0 and 1 once more than 100 time units have passed since the
		// last switch.
		if (time - this.lastFrameTime > 100L) {
			this.lastFrameTime = time;
			this.frame = (this.frame + 1) % 2;
		}

		if (GameUtil.absolute(targetY - y) <= 2 && GameUtil.absolute(targetX - this.x) <= 2) {
			this.x = targetX;
			y = targetY;
			this.targetX += GameUtil.randomBelow(40) - 20;
			this.targetY += GameUtil.randomBelow(40) - 20;
			if (this.targetX < 0) {
				this.targetX = 0;
			}

			if (this.targetX > this.maxX) {
				this.targetX = this.maxX;
			}

			if (this.targetY - 40 < 0) {
				this.targetY = 40;
			}

			if (this.targetY > this.maxY) {
				this.targetY = this.maxY;
			}
		} else if (GameUtil.absolute(targetX - this.x) <= GameUtil.absolute(targetY - y)) {
			if (targetY > y) {
				++y;
				++y;
			} else {
				--y;
				--y;
			}

			if (targetY != y) {
				if (targetY > y) {
					this.x += 2 * (targetX - this.x) / (targetY - y);
				} else {
					this.x += 2 * (this.x - targetX) / (targetY - y);
				}
			}
		} else {
			if (targetX > this.x) {
				++this.x;
				++this.x;
				this.facingRight = true;
			} else {
				this.facingRight = false;
				--this.x;
				--this.x;
			}

			// After x moves, y moves by its share of the remaining slope. For example, with 8 left
			// in x and 4 left in y, y moves 2 * 4 / 8 = 1.
			if (targetX != this.x) {
				if (targetX > this.x) {
					y += 2 * (targetY - y) / (targetX - this.x);
				} else {
					y += 2 * (y - targetY) / (targetX - this.x);
				}
			}
		}

	}
}
