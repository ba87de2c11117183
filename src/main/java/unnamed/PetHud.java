package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import vn.me.core.BaseCanvas;

/** The pet module's top bar (player name and gold) and the frame clock shared by all pet sprites. */
public final class PetHud {
	public static byte sharedFrame;
	public static long sharedLastTime;
	private int gold = -1;

	public final void setGold(int gold) {
		this.gold = gold;
	}

	public final void paint() {
		BaseCanvas.g.setColor(ThemeDrawer.colorBottom);
		BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, 18);
		if (Game.hero != null && Game.hero.name != null) {
			Resources.font.drawString(BaseCanvas.g, Game.hero.name, 4, 2, 20);
		}
		if (gold >= 0) {
			Resources.font.drawString(BaseCanvas.g, String.valueOf(gold), BaseCanvas.w - 4, 2, 24);
		}
	}

	/** Draws the current frame of a horizontal strip of frames, mirrored when facing right (direction 2). */
	public final void drawSprite(Image image, int x, int y, int direction, int srcY, int frames) {
		int frameW = image.getWidth() / frames;
		step(frames);
		BaseCanvas.g.drawRegion(image, sharedFrame % frames * frameW, srcY, frameW, image.getHeight() - srcY,
				direction == 2 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, 0);
	}

	public static void drawAnimFrame(Image image, int x, int y, int anchor, int frames) {
		int frameW = image.getWidth() / frames;
		step(frames);
		BaseCanvas.g.drawRegion(image, sharedFrame % frames * frameW, 0, frameW, image.getHeight(), Sprite.TRANS_NONE, x, y, anchor);
	}

	private static void step(int frames) {
		long now = System.currentTimeMillis();
		if (now - sharedLastTime >= 200L) {
			sharedLastTime = now;
			sharedFrame = (byte) ((sharedFrame + 1) % frames);
		}
	}
}
