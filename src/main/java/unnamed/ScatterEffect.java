/*
 * A sparkle burst: ten points scatter around a random center and are drawn moving out from it over
 * ten steps, then they are scattered afresh. The effect ends on the sixth re-scatter, while a
 * five-frame sparkle animation loops underneath.
 */
package unnamed;

import java.util.Random;

import vn.me.core.BaseCanvas;

public final class ScatterEffect extends Effect {

	private int[] xs;
	private int[] ys;
	private int step;
	private int frameIndex = 0;

	private Random random;
	private long lastStepTime;
	private long lastFrameTime;
	
	private int centerX;
	private int centerY;
	private int cycles;

	public final void start() {
		super.start();
		this.cycles = 0;
		this.random = new Random(System.currentTimeMillis());
		scatter();
	}

	private void scatter() {
		step = 0;
		xs = new int[10];
		ys = new int[10];
		// nextInt() % m can be negative, so the center lands within about halfWidth - 20 either
		// side of the screen center.
		centerX = random.nextInt() % (BaseCanvas.halfWidth - 20) + BaseCanvas.halfWidth;
		centerY = random.nextInt() % (BaseCanvas.halfHeight - 20) + BaseCanvas.halfHeight;
		for (int i = 0; i < 10; i++) {
			xs[i] = random.nextInt() % 50 + centerX;
			ys[i] = random.nextInt() % 50 + centerY;
		}
	}

	public final void draw() {
		for (int i = 0; i < 10; i++) {
			BaseCanvas.g.drawRegion(FontManager.sparkleFrames, 14 * frameIndex, 0, 14, 14, 0,
					this.centerX + (xs[i] - centerX) * step / 10, this.centerY + (ys[i] - centerY) * step / 10, 0);
		}
	}

	public final void update(long time) {
		if (time - lastFrameTime > 100) {
			frameIndex = (frameIndex + 1) % 5;
			lastFrameTime = time;
		}
		// This holds unless time runs backwards, so step advances on each update.
		if (time - lastStepTime >= 0) {
			lastStepTime = time;
			step += 1;
			if (step > 10) {
				scatter();
				cycles += 1;
				if (cycles > 5) {
					active = false;
				}
			}
		}
	}

}
