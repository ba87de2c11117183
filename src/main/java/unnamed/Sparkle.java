/*
 * A short-lived white triangle drawn at a fixed point, which can be given in level coordinates
 * that move with the camera. start and restart both begin a 2000 ms life. Each update during that
 * time picks a new random shape, and the first update after it ends deactivates the effect. draw
 * paints the triangle and then restores the graphics translation it found.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class Sparkle extends Effect
{
    private int px;
    private int py;
    private int dx;
    private int dy;
    private int x;
    private int y;
    private long startTime;
    private boolean followCamera;
    private int duration;
    
    public Sparkle(final int x, final int y, final boolean followCamera) {
        super();
        this.zOrder = 1;
        this.x = x;
        this.y = y;
        this.needsRedraw = true;
        this.followCamera = followCamera;
    }
    
    public final void restart() {
        super.start();
        this.duration = 2000;
        this.startTime = System.currentTimeMillis();
    }
    
    public final void start() {
        this.restart();
    }
    
    public final void draw() {
        BaseCanvas.g.setColor(16777215);
        final int translateX = BaseCanvas.g.getTranslateX();
        final int translateY = BaseCanvas.g.getTranslateY();
        int offsetX;
        int offsetY;
        if (this.followCamera) {
            offsetX = Game.currentLevel.cameraX.current;
            offsetY = Game.currentLevel.cameraY.current;
        }
        else {
            offsetX = 0;
            offsetY = 0;
        }
        // With followCamera set, the point is in level space, so subtracting the camera position
        // gives screen space.
        BaseCanvas.g.translate(-offsetX + this.x, -offsetY + this.y);
        // One corner is at the anchor point, one at (px, py), and the third is offset from that
        // one by (dx, dy).
        BaseCanvas.g.fillTriangle(0, 0, 0 + this.px, 0 + this.py, 0 + this.px + this.dx, 0 + this.py + this.dy);
        // Translating by the difference returns the graphics to whatever translation it had before
        // draw.
        BaseCanvas.g.translate(translateX - BaseCanvas.g.getTranslateX(), translateY - BaseCanvas.g.getTranslateY());
    }
    
    public final void update(final long now) {
        // Before start runs, startTime and duration are both 0, so an update at that point
        // deactivates the effect at once.
        if (now - this.startTime >= this.duration) {
            this.active = false;
            return;
        }
        this.px = GameUtil.randomBelow(400) - 100;
        this.py = GameUtil.randomBelow(400) - 100;
        this.dx = GameUtil.randomBelow(60) - 30;
        this.dy = GameUtil.randomBelow(60) - 30;
    }
}
