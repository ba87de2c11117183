/*
 * Provides the base widget: position and size with animated movement, scrollable content of size
 * viewport, layered painting, and press, drag and key handling. render clips and translates into
 * the widget, then calls paintBackground, paintContent in the inset area, and paintForeground.
 * tick must be called repeatedly; each call moves position and scroll offsets part of the way
 * toward their targets, keeping 1/16-pixel remainders. Pointer input flows through onPress, onDrag
 * and onRelease: dragging scrolls directly and the release adds a clamped fling. Unset soft
 * commands fall back along the parent chain.
 */
package unnamed;

import vn.me.core.BaseCanvas;

//a panel
public class Widget2 {
    /**
     * Shared placeholder entry with id -1 and an empty label.
     */
    public static MenuEntry EMPTY = new MenuEntry(-1, "", null);
    public int left;
    public int top;
    public int width;
    public int height;
    public boolean highlighted = false;
    public boolean dragging = false;
    public boolean enabled = true;
    public MenuEntry leftCommand;
    public MenuEntry centerCommand;
    public MenuEntry rightCommand;
    /**
     * Positions that tick moves left and top toward; setPosition sets both pairs at once, so
     * nothing animates.
     */
    public int targetX;
    public int targetY;
    public int border = 0;
    public int padding = 0;
    public boolean focusable = true;
    /**
     * Parent link used for command fallback, absolute coordinates, highlight propagation and
     * forwarding drags from widgets that do not scroll.
     */
    public Widget2 parent;
    public int depth;
    private int lastX;
    public int scrollX;
    public int scrollY;
    public int targetScrollX;
    public int targetScrollY;
    /**
     * Velocities and remainders are in 1/16-pixel units; the remainder carries the fraction
     * between ticks.
     */
    public int scrollVelocityY;
    public int scrollRemainderY;
    private int scrollVelocityX;
    private int scrollRemainderX;
    public boolean horizontalScroll;
    public boolean verticalScroll;
    /**
     * Size of the scrollable content; scroll limits are its size minus the visible inner area.
     */
    public Size viewport;
    public boolean pressed;
    public Listener listener;
    /**
     * Position moves by (gap << springShift) / 16 per tick, so 3 closes half of the remaining gap
     * each tick.
     */
    public int springShift;
    /**
     * Scroll bar geometry written by updateThumb.
     */
    public int thumbHeight;
    public int thumbOffset;
    private int posRemainderY;
    private int posVelocityY;
    private int posRemainderX;
    private int posVelocityX;
    /**
     * Time and y of the press, or of the latest drag point once 500 ms have passed; onRelease
     * measures the fling from them.
     */
    private long pressTime;
    private long pressY;
    private int lastY;
    {
        this.pressTime = 0L;
        this.pressY = 0L;
        this.springShift = 3;
    }

    public Widget2() {
        this.viewport = new Size();
    }

    public Widget2(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.targetX = left;
        this.targetY = top;
        this.viewport = new Size(width, height);
    }

    public void paintContent() {
    }

    public void paintBackground() {
    }

    public void render() {
        int clipWidth = BaseCanvas.g.getClipWidth();
        int clipHeight = BaseCanvas.g.getClipHeight();
        int clipX = BaseCanvas.g.getClipX();
        int clipY = BaseCanvas.g.getClipY();
        // Widgets with zero or negative width or height skip both the culling test and the clip to
        // their bounds; other widgets are skipped when the current clip misses them.
        if (this.width > 0 && this.height > 0 && (clipX + clipWidth < this.left || clipX > this.left + this.width || clipY + clipHeight < this.top || clipY > this.top + this.height)) {
            return;
        }
        BaseCanvas.g.translate(this.left, this.top);
        if (this.width > 0 && this.height > 0) {
            BaseCanvas.g.clipRect(0, 0, this.width, this.height);
        }

        this.paintBackground();
        int innerClipWidth = BaseCanvas.g.getClipWidth();
        int innerClipHeight = BaseCanvas.g.getClipHeight();
        int innerClipX = BaseCanvas.g.getClipX();
        int innerClipY = BaseCanvas.g.getClipY();
        // Content is clipped to the area inside border and padding and drawn with that corner as
        // origin, then the outer clip is restored for paintForeground.
        int inset = this.padding + this.border;
        BaseCanvas.g.clipRect(inset, inset, this.width - (inset << 1), this.height - (inset << 1));
        BaseCanvas.g.translate(inset, inset);
        this.paintContent();
        BaseCanvas.g.translate(-inset, -inset);
        BaseCanvas.g.setClip(innerClipX, innerClipY, innerClipWidth, innerClipHeight);
        this.paintForeground();
        // Undoing the translation and restoring the original clip leaves the graphics state as
        // render found it.
        BaseCanvas.g.translate(-this.left, -this.top);
        BaseCanvas.g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void tick() {
        if (this.targetY != this.top) {
            // Shift binds looser than minus, so the gap is scaled first. Gap 5 with remainder 0
            // gives velocity 40: top moves 2 and the remainder is 8. Gap 3 then gives 24 and a
            // remainder of 32: top moves 2 more and the remainder is 0. Masking with 15 keeps the
            // remainder in 0..15 for negative gaps too.
            this.posVelocityY = this.targetY - this.top << this.springShift;
            this.posRemainderY += this.posVelocityY;
            this.top += this.posRemainderY >> 4;
            this.posRemainderY &= 15;
        }

        if (this.targetX != this.left) {
            this.posVelocityX = this.targetX - this.left << this.springShift;
            this.posRemainderX += this.posVelocityX;
            this.left += this.posRemainderX >> 4;
            this.posRemainderX &= 15;
        }
        if (this.isScrollable()) {
            if (this.scrollY != this.targetScrollY) {
                // Scrolling uses a fixed shift of 2, covering a quarter of the gap per tick, and
                // refreshes the scroll bar on vertical moves.
                this.scrollVelocityY = this.targetScrollY - this.scrollY << 2;
                this.scrollRemainderY += this.scrollVelocityY;
                this.scrollY += this.scrollRemainderY >> 4;
                this.scrollRemainderY &= 15;
                this.updateThumb();
            }

            if (this.scrollX != this.targetScrollX) {
                this.scrollVelocityX = this.targetScrollX - this.scrollX << 2;
                this.scrollRemainderX += this.scrollVelocityX;
                this.scrollX += this.scrollRemainderX >> 4;
                this.scrollRemainderX &= 15;
            }
        }
    }

    public boolean onKey(int type, int key) {
        if (key == -5) {
            // For key -5, type 1 fires the centre command with the command and this widget; other
            // types only mark the widget pressed.
            if (type == 1) {
                this.pressed = false;
                if (this.centerCommand != null) {
                    this.centerCommand.fire(new Object[]{this.centerCommand, this});
                    return true;
                }
            } else {
                this.pressed = true;
            }
        } else if (type == 1 && key == -6) {
            if (this.leftCommand != null) {
                this.leftCommand.fire(new Object[]{this.leftCommand, this});
                return true;
            }
        } else if (type == 1 && key == -7 && this.rightCommand != null) {
            this.rightCommand.fire(new Object[]{this.rightCommand, this});
            return true;
        }

        return false;
    }

    public boolean onPress(int x, int y) {
        this.pressTime = System.currentTimeMillis();
        this.pressY = y;
        // Clearing dragging on this widget and every ancestor keeps a new press from being treated
        // as a continuing drag.
        this.clearDraggingChain();
        this.pressed = true;
        if (this.focusable) {
            BaseCanvas.getCurrentScreen().focus(this);
        }

        return true;
    }

    public boolean onRelease(int x, int y) {
        if (this.dragging) {
            this.pressed = false;
            this.dragging = false;
            boolean horizontal = this.isHorizontalScroll();
            boolean vertical = this.isVerticalScroll();
            boolean scrollsHorizontally;
            if (horizontal && vertical) {
                // With both directions enabled, the axis with the larger movement since the
                // initial press decides which way to scroll.
                scrollsHorizontally = Math.abs(BaseCanvas.instance.initialPressX - x) > Math.abs(BaseCanvas.instance.initialPressY - y);
            } else {
                scrollsHorizontally = horizontal;
            }
            if (!scrollsHorizontally) {
                // fling distance from the drag speed
                int deltaY = (int) ((long) y - this.pressY);
                long elapsed;
                int fling;
                // elapsed includes one extra millisecond, so it equals 1 only when no time passed;
                // the fling is then 250 in the sign of deltaY + 1, or 0 when deltaY is -1.
                if ((elapsed = System.currentTimeMillis() - this.pressTime + 1L) != 1L) {
                    // deltaY 100 after 100 ms gives elapsed 101 and accel 204800 / 10201 = 20.
                    // Then speed is 2020, duration 2020 / 41 = 49, and fling (98980 - 24010) >> 8
                    // = 292, so targetScrollY drops by 292. The divisor (accel << 1) + 1 is odd,
                    // so it is never zero.
                    int accel = (int) ((deltaY << 11) / (elapsed * elapsed));
                    int speed = (int) (accel * elapsed);
                    long duration = speed / ((accel << 1) + 1);
                    fling = (int) (speed * duration - (accel * duration * duration >> 1) >> 8);
                } else {
                    fling = (int) (((long) y - this.pressY + 1L) * 250L / Math.max(1L, Math.abs((long) y - this.pressY + 1L)));
                }

                // Content pulled past either end snaps back to the nearest limit instead of
                // flinging.
                if (this.scrollY < 0) {
                    this.targetScrollY = 0;
                    return true;
                }
                int visibleHeight = this.height - (this.padding + this.border << 1);
                if (this.scrollY > this.viewport.height - visibleHeight) {
                    this.targetScrollY = this.viewport.height - visibleHeight;
                } else {
                    this.targetScrollY -= fling;
                }

                // The final target is clamped to the range 0 to viewport height minus visible
                // height.
                if (this.targetScrollY > this.viewport.height - visibleHeight) {
                    this.targetScrollY = this.viewport.height - visibleHeight;
                } else if (this.targetScrollY < 0) {
                    this.targetScrollY = 0;
                }
                return true;
            }
            // Horizontally only overscroll is corrected; a release within range returns false and
            // leaves targetScrollX where dragging put it.
            if (this.scrollX < 0) {
                this.targetScrollX = 0;
                return true;
            }
            int visibleWidth = this.width - (this.padding + this.border << 1);
            if (this.scrollX > this.viewport.width - visibleWidth) {
                this.targetScrollX = this.viewport.width - visibleWidth;
                if (this.targetScrollX < 0) {
                    this.targetScrollX = 0;
                }
                return true;
            }
        } else {
            // A release without dragging acts as a tap and fires the centre command if one is set.
            if (this.pressed) {
                this.pressed = false;
                if (this.centerCommand != null) {
                    this.centerCommand.fire(new Object[]{this.centerCommand, this});
                    return true;
                }
            }

            this.pressed = false;
        }

        return false;
    }

    public final boolean isPressed() {
        return this.pressed;
    }

    public boolean onDrag(int x, int y) {
        if (this.isScrollable()) {
            long now;
            // Restarting the timing after 500 ms makes the fling reflect only the latest part of a
            // slow drag.
            if ((now = System.currentTimeMillis()) - this.pressTime > 500L) {
                this.pressTime = now;
                this.pressY = y;
            }

            // The first drag event only records the point and makes this widget the screen's
            // captured item; later events scroll by the finger's movement.
            if (!this.dragging) {
                this.lastY = y;
                this.lastX = x;
                this.dragging = true;
                BaseCanvas.getCurrentScreen().capturedItem = this;
                return true;
            } else {
                if (this.isVerticalScroll()) {
                    int newScrollY = this.scrollY + (this.lastY - y);
                    // Setting the target equal to the offset keeps tick from animating while
                    // dragging.
                    this.scrollY = this.targetScrollY = newScrollY;
                    this.updateThumb();
                }

                if (this.isHorizontalScroll()) {
                    int newScrollX = this.scrollX + (this.lastX - x);
                    this.scrollX = this.targetScrollX = newScrollX;
                }

                this.lastY = y;
                this.lastX = x;
                return true;
            }
        } else if (this.parent != null) {
            // A widget that does not scroll cancels its press and hands the drag to its parent,
            // returning false.
            this.pressed = false;
            this.parent.onDrag(x, y);
            return false;
        } else {
            return false;
        }
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final void propagateHighlight(boolean highlight) {
        // Highlights this widget, then each ancestor for as long as the next parent is focusable.
        Widget2 current = this;

        while (true) {
            current.highlighted = highlight;
            if (current.parent == null || !current.parent.focusable) {
                return;
            }

            current = current.parent;
        }
    }

    public void notifyListener() {
        if (this.listener != null) {
            this.listener.handle(new Object[]{null, this});
        }

    }

    public final boolean contains(int x, int y) {
        // absoluteX already subtracts this widget's own scroll, so adding it back leaves left +
        // border + padding plus each ancestor's absoluteX.
        int originX = this.absoluteX() + this.scrollX;
        int originY = this.absoluteY() + this.scrollY;
        return x >= originX && x < originX + this.width && y >= originY && y < originY + this.height;
    }

    private int absoluteX() {
        // Sums left minus scroll plus border and padding over this widget and every ancestor.
        int result = this.left - this.scrollX + this.border + this.padding;
        if (this.parent != null) {
            result += this.parent.absoluteX();
        }

        return result;
    }

    private int absoluteY() {
        int result = this.top - this.scrollY + this.border + this.padding;
        if (this.parent != null) {
            result += this.parent.absoluteY();
        }

        return result;
    }

    public void onFocusLost() {
    }

    private void clearDraggingChain() {
        Widget2 current = this;

        do {
            current.dragging = false;
        } while ((current = current.parent) != null);

    }

    public final boolean isScrollable() {
        return this.isHorizontalScroll() || this.isVerticalScroll();
    }

    public boolean isHorizontalScroll() {
        return this.horizontalScroll;
    }

    public boolean isVerticalScroll() {
        return this.verticalScroll;
    }

    public final MenuEntry getLeftCommand() {
        // Each command getter returns the nearest command set on this widget or an ancestor, or
        // null.
        if (this.leftCommand != null) {
            return this.leftCommand;
        } else {
            return this.parent != null ? this.parent.getLeftCommand() : null;
        }
    }

    public final MenuEntry getRightCommand() {
        if (this.rightCommand != null) {
            return this.rightCommand;
        } else {
            return this.parent != null ? this.parent.getRightCommand() : null;
        }
    }

    public final MenuEntry getCenterCommand() {
        if (this.centerCommand != null) {
            return this.centerCommand;
        } else {
            return this.parent != null ? this.parent.getCenterCommand() : null;
        }
    }

    public final void ensureVisible(int areaX, int areaY, int areaWidth, int areaHeight) {
        if (this.isVerticalScroll()) {
            int visibleHeight = this.height - (this.padding + this.border << 1);
            // Scrolls the least distance that shows the area. With visible height 60, an area at y
            // 80 of height 20 ends at 100, past 0 + 60, so the target becomes 40; it is then
            // capped at the content end and at 0.
            if (areaY < this.targetScrollY) {
                this.targetScrollY = areaY;
            } else if (areaY + areaHeight > this.targetScrollY + visibleHeight) {
                this.targetScrollY = areaY + areaHeight - visibleHeight;
                if (this.targetScrollY >= this.viewport.height - visibleHeight) {
                    this.targetScrollY = this.viewport.height - visibleHeight;
                }
            }

            if (this.targetScrollY < 0) {
                this.targetScrollY = 0;
            }
        }

        if (this.isHorizontalScroll()) {
            int visibleWidth = this.width - (this.padding + this.border << 1);
            if (areaX < this.targetScrollX) {
                this.targetScrollX = areaX;
            } else if (areaX + areaWidth > this.targetScrollX + visibleWidth) {
                this.targetScrollX = areaX + areaWidth - visibleWidth;
                if (this.targetScrollX > this.viewport.width - visibleWidth) {
                    this.targetScrollX = this.viewport.width - visibleWidth;
                }
            }

            if (this.targetScrollX < 0) {
                this.targetScrollX = 0;
            }
        }

    }

    public final void show() {
        BaseCanvas.getCurrentScreen().focus(this);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.width = width;
        this.height = height;
        // setBounds goes through setPosition, so a new position takes effect at once without
        // animation.
        this.setPosition(x, y);
    }

    public final void setPosition(int x, int y) {
        this.left = x;
        this.top = y;
        this.targetX = x;
        this.targetY = y;
    }

    /**
     * Changes only the frame; the viewport keeps its size.
     */
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void updateThumb() {
        // The check prevents division by zero; the track is height minus two borders. With height
        // 100, border 3, viewport 200 and scrollY 50, the offset is 50*94/200 + 3 = 26 and the
        // thumb 94*94/200 = 44.
        if (this.viewport.height != 0) {
            this.thumbOffset = this.scrollY * (this.height - (this.border << 1)) / this.viewport.height + this.border;
            this.thumbHeight = (this.height - (this.border << 1)) * (this.height - (this.border << 1)) / this.viewport.height;
        }

    }

    protected void paintForeground() {
        ThemeDrawer.drawScrollBar(this);
    }

    public final void setViewportSize(int width, int height) {
        // Replaces the viewport object rather than changing the existing one.
        this.viewport = new Size(width, height);
    }
}
