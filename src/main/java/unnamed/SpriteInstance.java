package unnamed;

import javax.microedition.lcdui.Graphics;

/** One play of a loaded .anu animation (its first animation) at a point; draws nothing when the file was absent. */
public final class SpriteInstance {
	private AnimationPlayer player;
	private final int x;
	private final int y;
	private boolean playing;
	private long startTime;

	public SpriteInstance(Lang anu, int x, int y) {
		this.x = x;
		this.y = y;
		if (anu != null && anu.data != null && anu.data.animations != null && anu.data.animations.length > 0) {
			anu.data.animations[0].image = anu.image;
			this.player = new AnimationPlayer(anu.data.animations[0]);
		}
	}

	public final void reset() {
		this.playing = false;
		if (this.player != null) {
			this.player.reset();
		}
	}

	public final void play() {
		this.playing = true;
		this.startTime = System.currentTimeMillis();
	}

	public final void draw(Graphics g) {
		if (this.playing && this.player != null) {
			this.player.drawFrame(g, this.x, this.y, 0);
		}
	}

	public final void nextFrame() {
		if (!this.playing || this.player == null) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now - this.startTime >= getDuration()) {
			this.playing = false;
		} else {
			this.player.update(now);
		}
	}

	/** The length of one play in ms (500 when there is no animation). */
	public final int getDuration() {
		if (this.player == null) {
			return 500;
		}
		int total = 0;
		for (int i = 0; i < this.player.animation.frameDelays.length; i++) {
			total += this.player.animation.frameDelays[i];
		}
		return total;
	}
}
