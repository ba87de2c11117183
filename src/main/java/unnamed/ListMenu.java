/*
 * Implements a pop-up command menu that lists MenuEntry labels in equal-height rows, sized to its
 * widest label and anchored above the footer. setItems must run before use: it fixes the row
 * height, content size, frame size and slide-in position. Key and pointer events move selectedRow
 * and the pressed state. activateSelected then closes the menu through the current screen and
 * fires the chosen entry. The menu's own soft commands come back through handle, where id 0 closes
 * the menu and id 2 activates the selection.
 */
package unnamed;

import java.util.Vector;

import vn.me.core.BaseCanvas;

public final class ListMenu extends Menu implements Listener {
    public Widget2 detailPanel;
    /**
     * Holds MenuEntry objects; every element is cast to MenuEntry when drawn, measured or fired.
     */
    private Vector items; //Command
    private Font itemPainter = Resources.font;
    private Font highlightPainter = Resources.font;
    /**
     * Taller font height plus two side paddings; painting, hit testing and scroll targets all use
     * it.
     */
    private int rowHeight;
    private int selectedRow;
    /**
     * Set when setItems swaps in a different vector after one was already shown; the next
     * activation clears it and leaves the menu open instead of closing it.
     */
    public boolean changed;

    public ListMenu() {
        this.rowHeight = Math.max(this.itemPainter.getHeight(), this.highlightPainter.getHeight()) + 2 * ThemeDrawer.sidePadding;
        this.selectedRow = 0;
        this.changed = false;
        this.padding = 1;
        this.border = 3;
        // The right command (id 0) closes the menu and the centre command (id 2) activates the
        // selection, both routed through handle.
        this.rightCommand = new MenuEntry(0, Strings.getString(0), this);
        this.centerCommand = new MenuEntry(2, Strings.getString(7), this);
        this.wrapAround = true;
        this.verticalScroll = true;
    }

    public final void setItems(Vector newItems, int anchor) {
        this.selectedRow = 0;
        this.pressed = false;
        if (this.items != null && this.items != newItems) {
            this.changed = true;
        }
        this.items = newItems;
        int count = newItems.size();
        this.rowHeight = Math.max(this.itemPainter.getHeight(), this.highlightPainter.getHeight()) + 2 * ThemeDrawer.sidePadding;
        this.viewport.height = count * this.rowHeight;
        // The frame adds twice border plus padding, because + binds tighter than the shift, and is
        // capped at maxMenuHeight. With border 3, padding 1 and five rows of 20 it is 108, unless
        // the cap is lower.
        this.height = this.viewport.height + (this.border + this.padding << 1) > BaseCanvas.maxMenuHeight ? BaseCanvas.maxMenuHeight : this.viewport.height + (this.border + this.padding << 1);

        this.viewport.width = 0;
        // Content width is the widest label, raised to at least half the screen width.
        for (int row = count; --row >= 0; ) {
            int textWidth = this.itemPainter.stringWidth(((MenuEntry) newItems.elementAt(row)).label);
            this.viewport.width = this.viewport.width > textWidth ? this.viewport.width : textWidth;
        }
        if (this.viewport.width < BaseCanvas.halfWidth) {
            this.viewport.width = BaseCanvas.halfWidth;
        }
        this.width = this.viewport.width + 2 * (this.padding + this.border);
        // targetY puts the bottom edge one pixel above the footer while top starts at the footer
        // line, so the inherited animation slides the menu up into place.
        this.targetY = BaseCanvas.h - ThemeDrawer.footerHeight - this.height - 1;
        this.top = BaseCanvas.h - ThemeDrawer.footerHeight;
        // Anchor 0 pins the menu to the left edge, 1 to the right edge, and any other value
        // centres it; left equals targetX, so there is no horizontal slide.
        if (anchor == 0) {
            this.left = 1;
            this.targetX = 1;
        } else if (anchor == 1) {
            this.left = this.targetX = BaseCanvas.w - this.width;
        } else {
            this.left = this.targetX = BaseCanvas.halfWidth - (this.width >> 1);
        }
    }

    public final void paintContent() {
        // Rows are drawn in content coordinates shifted by the scroll offset; the matching
        // translate at the end restores the graphics origin.
        BaseCanvas.g.translate(-this.scrollX, -this.scrollY);
        if (this.items != null && !this.items.isEmpty()) {
            int count = this.items.size();
            for (int row = 0; row < count; ++row) {
                if (this.selectedRow == row) {
                    // The selected row gets a gradient, with the selected colours only while
                    // pressed, and an outline of the inner width minus one pixel.
                    GraphicsUtil.drawCachedGradient(BaseCanvas.g, this.pressed ? ThemeDrawer.selectedGradientTop : ThemeDrawer.colorBottom, this.pressed ? ThemeDrawer.selectedGradientBottom : ThemeDrawer.colorTop, 0, row * this.rowHeight, this.width - (this.padding + this.border << 1) - 1, this.rowHeight - 1, false);
                }

                this.itemPainter.drawString(BaseCanvas.g, ((MenuEntry) this.items.elementAt(row)).label, ThemeDrawer.sidePadding, row * this.rowHeight + ThemeDrawer.sidePadding, 20);
                if (this.selectedRow == row) {
                    BaseCanvas.g.setColor(ThemeDrawer.borderColor);
                    BaseCanvas.g.drawRect(0, row * this.rowHeight, this.width - (this.padding + this.border << 1) - 1, this.rowHeight - 1);
                }
            }
        }

        BaseCanvas.g.translate(this.scrollX, this.scrollY);
    }

    public final boolean onPress(int x, int y) {
        int row = this.findRowAt(x, y);
        // A press outside every row keeps the previous selection but leaves it unpressed, so the
        // release will not activate it.
        this.selectedRow = row >= 0 ? row : this.selectedRow;
        this.pressed = row >= 0;
        return super.onPress(x, y);
    }

    public final boolean onDrag(int x, int y) {
        // Once the drag scrolls, the press is cancelled so the release cannot fire the row.
        if (super.onDrag(x, y)) {
            this.pressed = false;
            return true;
        } else {
            return false;
        }
    }

    public final boolean onRelease(int x, int y) {
        int row = this.findRowAt(x, y);
        // Activation needs the release on the selected row, still pressed and not dragging.
        // Pressing row 2 and releasing on row 3 falls through to the inherited release.
        if (this.selectedRow == row) {
            this.selectedRow = row;
            if (this.pressed && !this.dragging) {
                this.activateSelected();
                return true;
            }
            this.pressed = false;
        }
        return super.onRelease(x, y);
    }

    private int findRowAt(int x, int y) {
        if (this.items != null && !this.items.isEmpty()) {
            int count = this.items.size();
            for (int row = 0; row < count; ++row) {
                // Coordinates become relative to the content and scroll offset, and the bounds are
                // strict, so a point exactly on a row edge gives -1. With top 200, padding 1,
                // scrollY 0, rowHeight 20 and y 245, localY is 44, which lies in row 2.
                int localX = x - this.left - this.padding + this.scrollX;
                int localY = y - this.top - this.padding + this.scrollY;
                if (localX > 0 && localX < this.width && localY > row * this.rowHeight && localY < row * this.rowHeight + this.rowHeight) {
                    return row;
                }
            }
        }

        return -1;
    }

    public final boolean onKey(int type, int key) {
        // Keys -3 and -4 are consumed with no effect. For -5, type 1 activates and other types
        // mark the menu pressed. With type 0, -2 steps forward and -1 steps back, wrapping at both
        // ends.
        if (key != -3 && key != -4) {
            if (key == -5) {
                if (type != 1) {
                    this.pressed = true;
                    return true;
                } else {
                    this.activateSelected();
                    this.pressed = false;
                    return true;
                }
            } else {
                boolean moved = false;
                if (key == -2 && type == 0) {
                    if (this.items != null && !this.items.isEmpty()) {
                        if (this.selectedRow < this.items.size() - 1) {
                            ++this.selectedRow;
                        } else {
                            this.selectedRow = 0;
                        }
                        moved = true;
                    }
                } else if (key == -1 && type == 0) {
                    if (this.items != null && !this.items.isEmpty()) {
                        if (this.selectedRow > 0) {
                            --this.selectedRow;
                        } else {
                            this.selectedRow = this.items.size() - 1;
                        }
                        moved = true;
                    }
                }
                if (moved) {
                    // After a move, ensureVisible scrolls the selected row's rectangle into view.
                    this.ensureVisible(0, this.selectedRow * this.rowHeight, this.width - (this.border + this.padding << 1), this.rowHeight);
                }
                // Any other key returns false without reaching the inherited key handling.
                return moved;
            }
        } else {
            return true;
        }
    }

    public final void paintForeground() {
        super.paintForeground();
        ThemeDrawer.drawDialogFrame(this);
    }

    public final void paintBackground() {
        ThemeDrawer.fillDialogBackground(this);
    }

    public static void dismiss() {
        BaseCanvas.getCurrentScreen().closeMenu();
    }

    private void activateSelected() {
        // The index guard turns activation into a no-op for a missing list or an out-of-range
        // selection.
        if (this.items != null && this.selectedRow >= 0 && this.selectedRow < this.items.size()) {
            // The menu closes before the entry fires, and the entry receives a one-element array
            // holding itself.
            if (this.changed) {
                this.changed = false;
            } else {
                BaseCanvas.getCurrentScreen().closeMenu();
            }

            ((MenuEntry) this.items.elementAt(this.selectedRow)).fire(new MenuEntry[]{(MenuEntry) this.items.elementAt(this.selectedRow)});
        }
    }

    public final void handle(Object event) {
        // The event is an Object array whose first element is the command entry.
        MenuEntry command = (MenuEntry) ((Object[]) event)[0];
        switch (command.id) {
            case 0:
                BaseCanvas.getCurrentScreen().closeMenu();
                return;
            case 1:
            default:
                return;
            case 2:
                this.activateSelected();
        }
    }
}
