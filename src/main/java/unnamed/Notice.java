/*
 * Shows a wrapped text notice, with an optional image, in a right-aligned box that slides up from
 * above the header, holds and slides back. The constructor sizes the box and start resets the
 * slide. Each update call advances a byte state machine, and draw paints the box at the current y.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class Notice extends Effect {

    private int x;
    private int y;
    private int width;
    private int height;
    private int shownY;
    private String[] lines;
    private byte state;
    private long stateTime;
    private Image image;
    private String imageName;

    public Notice(String message) {
        // Lines wrap at half the screen width. The box is the widest line plus 4 px, and one line
        // height per line plus 2 px. If wrapping yields no lines, width, height and x stay zero.
        this.lines = Resources.font.wrap(message, BaseCanvas.w >> 1);
        if (this.lines.length > 0) {
            this.width = Resources.font.width(this.lines[0]) + 4;
            for (int i = 1; i < this.lines.length; ++i) {
                int lineWidth;
                if ((lineWidth = Resources.font.width(this.lines[i]) + 4) > this.width) {
                    this.width = lineWidth;
                }
            }
            this.x = BaseCanvas.w - this.width;
            this.height = Resources.font.lineHeight() * this.lines.length + 2;
        }
        this.image = null;
        this.imageName = "";
    }

    public final void start() {
        this.active = true;
        this.state = 0;
        // y starts at the hidden position just above the header, and shownY is one box height
        // higher.
        this.y = BaseCanvas.h - ThemeDrawer.headerHeight;
        this.shownY = BaseCanvas.h - ThemeDrawer.headerHeight - this.height;
    }

    public final void draw() {
        BaseCanvas.g.setColor(14328834);
        BaseCanvas.g.fillRect(this.x, this.y, this.width, this.height);
        for (int i = 0; i < this.lines.length; ++i) {
            Resources.font.draw(BaseCanvas.g, this.lines[i], this.x + 2, this.y + 1 + i * Resources.font.lineHeight(), 0);
        }
        if (this.image != null) {
            BaseCanvas.g.drawImage(this.image, BaseCanvas.w - this.image.getWidth() >> 1, this.y + this.lines.length * Resources.font.lineHeight(), 0);
            return;
        }
        // The image loads lazily here, so it first appears on the next draw call.
        if (this.imageName.trim().length() > 0) {
            this.image = FontManager.getImage(this.imageName, (byte) 3);
        }
    }

    public final void update(long now) {
        switch (this.state) {
            case 0: {
                // State 0 rises 3 px per call and snaps once it is within 3 px, so a 30 px box
                // takes 10 calls. State 1 then holds for 3000 ms.
                if (GameUtil.absolute(this.y - this.shownY) >= 3) {
                    this.y -= 3;
                    return;
                }
                this.y = this.shownY;
                this.state = 1;
                this.stateTime = now;
                return;
            }
            case 1: {
                if (now - this.stateTime >= 3000L) {
                    this.state = 2;
                    return;
                }
                return;
            }
            case 2: {
                // The box slides down 3 px per call until it is back at the hidden position, then
                // the notice deactivates.
                if (GameUtil.absolute(BaseCanvas.h - ThemeDrawer.headerHeight - this.y) >= 3) {
                    this.y += 3;
                    return;
                }
                this.active = false;
                return;
            }
            case 3: {
                // States 3 to 5 move y downward 6 px per call toward shownY, hold for 2500 ms,
                // then drop the image and deactivate.
                if (GameUtil.absolute(this.y - this.shownY) >= 6) {
                    this.y += 6;
                    return;
                }
                this.y = this.shownY;
                this.state = 4;
                this.stateTime = now;
                return;
            }
            case 4: {
                if (now - this.stateTime >= 2500L) {
                    this.state = 5;
                    return;
                }
                return;
            }
            case 5: {
                this.image = null;
                this.active = false;
                return;
            }
        }
    }
}
