/*
 * Draws a sprite for a map entity: first a shadow, then one frame of a horizontal strip image that
 * is loaded lazily, then an "LV n" label above it. Frames advance every 200 ms. After a random
 * delay the region transform flips, and a new delay is drawn each time.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class LevelAnimation extends Entity {
    public int level;
    private String resourcePath;
    public boolean highlighted = false;
    private int frameWidth;
    private int frameHeight;
    private int offsetY;
    private int frameIndex;
    private long lastFrameTime;
    private int transform;
    private long nextDelay;
    private long lastSwitchTime;
    private StringBuffer levelLabel;
    private byte frameCount;

    /**
     * The displayed labelLevel is kept apart from level, the label text goes into name, and the
     * entity starts paused with a 20×20 box centered on its origin.
     */
    public LevelAnimation(int level, String resourcePath, String label, int labelLevel, int originX, int originY, byte frameCount, short offsetY, boolean highlighted) {
        this.level = level;
        this.resourcePath = resourcePath;
        this.name = label;
        this.x = originX;
        this.y = originY;
        paused = true;
        setBounds(new Box(-10, -10, 20, 20));
        // If randomBelow returns 2, the first turn waits 5000 ms.
        nextDelay = GameUtil.randomBelow(5) * 1000 + 3000;
        levelLabel = new StringBuffer("LV ").append(String.valueOf(labelLevel));
        this.frameCount = frameCount;
        this.offsetY = offsetY;
        this.highlighted = highlighted;
    }

    public final void paint(int cameraX, int cameraY) {
        BaseCanvas.g.drawImage(FontManager.shadowImage, this.x - cameraX - 11, this.y - 6 - cameraY, 0);
        // On the first paint only the shadow is drawn while the strip loads. If the load returns
        // null, it is tried again on the next paint.
        if (this.image == null) {
            this.image = Backdrop.loader.loadImage(this.resourcePath);
            if (this.image != null) {
                // Frame width is the strip width divided by frameCount, so a 240 px strip with 4
                // frames gives 60.
                this.frameWidth = this.image.getWidth() / this.frameCount;
                this.frameHeight = this.image.getHeight();
            }
        } else {
            // The source x is frameIndex times frameWidth. The sprite's bottom sits at y, shifted
            // down by offsetY.
            BaseCanvas.g.drawRegion(this.image, this.frameIndex * this.frameWidth, 0, this.frameWidth, this.frameHeight, this.transform, this.x - cameraX, (this.y - this.image.getHeight() - cameraY) + this.offsetY, 17);
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastFrameTime >= 200) {
                lastFrameTime = currentTimeMillis;
                // The index wraps, so with 4 frames 3 becomes 0. Because lastFrameTime starts at
                // 0, the first drawn frame advances at once.
                frameIndex = (frameIndex + 1) % this.frameCount;
            }
            // after a random delay, toggle the region transform (0 <-> 2) to turn the sprite around
            if (currentTimeMillis - this.lastSwitchTime >= this.nextDelay) {
                // Because lastSwitchTime starts at 0, the sprite turns on its first drawn frame,
                // and later turns wait nextDelay.
                this.transform = (transform + 2) % 4;
                this.nextDelay = GameUtil.randomBelow(5) * 1000 + 3000;
                this.lastSwitchTime = currentTimeMillis;
            }
            // The label is centered 5 px above the frame top, and offsetY is ignored here.
            FontManager.getFont().drawString(BaseCanvas.g, levelLabel.toString(), x - cameraX, (y - this.frameHeight - 5) - cameraY, 17);
        }
    }
}
