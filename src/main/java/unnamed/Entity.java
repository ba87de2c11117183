/*
 * Tracks a drawable object's world position, a hit box that follows it and a shadow that bobs a
 * pixel or two; subclasses override paint and call this update first.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public class Entity {
    public String name;

    public MenuEntry command;

    public int x;

    public int y;

    public int baseX;

    public int baseY;

    public Image image;

    public boolean flipped;

    public boolean visible;

    public Box bounds;

    public boolean paused;

    public int bobOffset;

    public int bobStep;

    public long lastBobTime;

    public boolean active;

    public boolean interactive;

    public boolean autoTrigger;

    public boolean triggered;

    {
        visible = true;
        bounds = new Box(0, 0, 0, 0);
        paused = false;
        bobOffset = 1;
        bobStep = 1;
        lastBobTime = System.currentTimeMillis();
        active = true;
    }

    public Entity() {
    }

    /**
     * Only the box's origin is kept, as an offset from x and y, and only its size is copied; the
     * passed box object is not stored.
     */
    public final void setBounds(Box bounds) {
        baseX = bounds.x;
        baseY = bounds.y;
        this.bounds.size.width = bounds.size.width;
        this.bounds.size.height = bounds.size.height;
    }

    public void paint(int x, int y) {
    }

    public void update(long time) {
        bounds.x = baseX + x;
        bounds.y = baseY + y;

        // bob the shadow up and down every 50 ms
        if (time - lastBobTime > 50L) {
            lastBobTime = time;
            bobOffset = bobOffset + bobStep;
            // The offset passes the limit by one before the step flips: from 1 with step 1 it runs
            // 2, 1, 0, -1, 0, 1, 2, swinging between -1 and 2.
            if (bobOffset < 0 || bobOffset > 1) {
                bobStep = -bobStep;
            }
        }
    }

    public void drawShadow(int cameraX, int cameraY) {
        // Anchor 17 is HCENTER|TOP, so subtracting the height puts the shadow's bottom edge at y,
        // raised by bobOffset.
        BaseCanvas.g.drawImage(FontManager.shadowLarge, x - cameraX, y - cameraY - FontManager.shadowLarge.getHeight() - bobOffset,
                17);
    }

    public Box getBounds() {
        return bounds;
    }
}
