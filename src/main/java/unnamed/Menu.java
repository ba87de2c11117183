package unnamed;

import thong.sdk.ISoundManagerSDK;

import vn.me.core.BaseCanvas;

/**
 * Container widget that lays out its children as a vertical list or as a
 * grid. Handles keyboard/touch focus management.
 */
public class Menu extends Widget2 {

    /** Layout mode: vertical list */
    public static final int LINEAR = 1;

    /** Layout mode: grid (column count from the columns field, computed from width when not positive) */
    public static final int GRID = 2;

    /** Gap in pixels between cells (both horizontal and vertical) */
    public int spacing;

    /** If true, children are treated as a cycle — wrap at ends */
    public boolean wrapAround;

    /**
     * Column count for GRID mode.
     * If 0, calculated from width.
     * If > 0, fixed column count used directly.
     */
    public int columns;

    /**
     * LINEAR or GRID. Any other value makes layoutChildren do nothing.
     */
    protected int layoutMode;
    /**
     * Never null after construction. A new array replaces it on every add or remove.
     */
    public Widget2[] children;

    public Widget2 focusedChild;
    public boolean autoSize;
    /**
     * Lets the left and right keys move focus in LINEAR mode too.
     */
    public boolean keepFocus;

    public Menu(int x, int y, int w, int h) {
        this(x, y, w, h, LINEAR);
    }

    public Menu(int x, int y, int w, int h, int layoutMode) {
        super(x, y, w, h);
        // With this default of 1, GRID layout uses one fixed column until columns is changed.
        columns = 1;
        wrapAround = false;
        spacing = 1;
        autoSize = false;
        this.layoutMode = layoutMode;
        this.children = new Widget2[0];
    }

    public Menu() {
        this(0, 0, 1, 1, LINEAR);
    }

    public Menu(int layoutMode) {
        this(0, 0, 1, 1, layoutMode);
    }

    /** Appends a child widget to this menu, optionally re-laying out the children. */
    public final void addChild(Widget2 child, boolean relayout) {
        // Duplicates are not rejected, so the same widget added twice is listed twice.
        Widget2[] grown = new Widget2[children.length + 1];
        System.arraycopy(children, 0, grown, 0, children.length);
        grown[grown.length - 1] = child;
        children = grown;
        child.parent = this;
        // The first focusable child added becomes focusedChild.
        if (focusedChild == null && child.focusable) {
            focusedChild = child;
        }
        if (relayout) {
            layoutChildren();
        }
    }

    /** Appends a child widget to this menu without re-laying out. */
    public final void addChild(Widget2 child) {
        addChild(child, false);
    }

    /** Removes a direct child from this menu. */
    public final void removeChild(Widget2 child) {
        if (child != null && children.length != 0) {
            if (child == focusedChild) {
                focusedChild = null;
            }

            // The loop stops one short, so it drops only the first match. A match in the last slot
            // is never seen inside the loop.
            Widget2[] shifted = new Widget2[children.length - 1];
            boolean found = false;

            for (int i = 0; i < shifted.length; i++) {
                if (children[i] == child) {
                    found = true;
                }
                shifted[i] = children[found ? i + 1 : i];
            }


            // This test covers a match in the last slot. If child is absent, children is left
            // unchanged. Layout runs in every case.
            if (found || child == children[children.length - 1]) {
                children = shifted;
            }

            layoutChildren();
        }
    }

    /** Removes all children. */
    public final void clearChildren() {
        focusedChild = null;
        children = new Widget2[0];
    }

    /** Dismisses the child widget. */
    public final void dismissChild(Widget2 child) {
        if (!this.enabled) {
            return;
        }

        // Focus moves off the child before it is disabled. Wrap is forced for one call so that the
        // last child can pass focus to the first.
        if (child.highlighted && this.children.length > 1) {
            int lastIdx = highlightedIndex();

            if (this.wrapAround) {
                this.moveFocus(true, lastIdx, 1);
            } else {
                this.wrapAround = true;
                this.moveFocus(true, lastIdx, 1);
                this.wrapAround = false;
            }
        } else {
            child.highlighted = false;
        }

        child.enabled = false;
    }

    /**
     * Gets the child at the specified index.
     * Returns null if index is out of bounds or no children exist.
     */
    public final Widget2 getChild(int index) {
        if (children.length == 0 || index < 0 || index >= children.length) {
            return null;
        }
        return children[index];
    }

    /** Sets the layout mode and re-lays out children. */
    public final void setLayoutMode(int mode) {
        layoutMode = mode;
        layoutChildren();
    }

    /** Re-layouts all children according to the layout mode. */
    public void layoutChildren() {
        switch (layoutMode) {
        case LINEAR:
            layoutLinear();
            return;


        case GRID:
            if (children.length == 0) {
                return;
            }

            Widget2 child;
            int columnGap = 0;
            int cellHeight = 0;
            int count = children.length;
            int cellWidth = 0;

            // Every cell takes the size of the largest child.
            for (int r = count; --r >= 0;) {
                child = getChild(r);
                cellWidth = Math.max(cellWidth, child.width);
                cellHeight = Math.max(cellHeight, child.height);
            }

            if (columns > 0) {
                // With autoSize, the cell width comes from the current width instead of from the
                // children.
                if (autoSize && width > 0) {
                    cellWidth =
                            (width - ((padding + border) << 1)) / columns;
                    viewport.width =
                            columns * cellWidth + (columns + 1) * spacing;
                    width = viewport.width + 2 * padding;
                }
                viewport.width =
                        columns * cellWidth + (columns + 1) * spacing;
                columnGap = spacing;
            } else {
                // Example: width 100, padding 2, widest child 30 gives avail 96, 3 columns and a
                // gap of (96 - 90) / 4 = 1. Once set, columns is positive, so later layouts take
                // the fixed branch above.
                int avail = width - 2 * padding;
                columns = cellWidth > 0 ? Math.max(avail / cellWidth, 1) : 1;
                columnGap = (avail - cellWidth * columns) / (columns + 1);
            }

            // Rounds up, so 7 children in 3 columns give 3 rows.
            int totalRows = count / columns;
            if (count % columns != 0) {
                totalRows++;
            }

            viewport.height = totalRows * cellHeight + (totalRows - 1) * spacing;

            for (int i = 0; i < count; i++) {
                int col = i % columns;
                int row = i / columns;
                child = getChild(i);
                // x includes a leading gap before the first column, but y has no gap above the
                // first row.
                child.setBounds(col * cellWidth + (col + 1) * columnGap,
                        row * cellHeight + row * spacing,
                        cellWidth,
                        cellHeight);
            }

            if (autoSize) {
                width = viewport.width + 2 * padding;
                height = viewport.height + 2 * padding;
            }
        }
    }

    /**
     * Vertical linear auto-layout.
     * - Computes children width (if autoSize)
     * - Stacks children vertically
     * - Updates contentWidth/contentHeight
     * - Optionally resizes this menu if it's autoSize
     */
    protected void layoutLinear() {
        viewport.height = 0;

        if (children.length == 0) {
            return; // Nothing to layout
        }
        // Makes the up and down keys step one child at a time.
        columns = 1;

        // ==== 1. Measure children width ====
        Widget2 child;
        int count = children.length;
        int maxWidth = 0;

        if (autoSize) {
            // Compute maximum width among children
            for (int c = 0; c < count; c++) {
                if (maxWidth < children[c].width) {
                    maxWidth = children[c].width;
                }
            }
            // Adjust for horizontal padding
            width = viewport.width = maxWidth + ((padding + border) << 1);

        } else if (width > 0) {
            maxWidth = width - ((padding + border) << 1);
        }

        // ==== 2. Layout children vertically ====
        int nextY = 0;
        for (int c = 0; c < count; c++) {
            child = getChild(c);

            // Set child bounds
            child.setBounds(0, nextY, maxWidth, child.height);

            // Nested menus lay out their own children
            if (child instanceof Menu) {
                ((Menu) child).layoutChildren();
            }

            // Move cursor for next element
            nextY = child.top + child.height + spacing;
        }

        // ==== 3. Compute content height ====
        viewport.height = nextY - spacing;

        // ==== 4. Apply autoSize, padding, and parent adjustments ====
        if (autoSize) {

            // If parent is also Menu with autoSize → adjust its size
            if (this.parent != null &&
                    this.parent instanceof Menu &&
                    ((Menu) this.parent).autoSize) {
                // Subtracting the old height and adding the new one keeps an autoSize parent's
                // total in step with this menu's change.
                this.parent.height -= height;
            }

            // Resize this menu vertically
            height = viewport.height + ((padding + border) << 1);

            // Add the new height back to the parent
            if (this.parent != null &&
                    this.parent instanceof Menu &&
                    ((Menu) this.parent).autoSize) {
                this.parent.height += height;
            }

        } else if (height == 0) {
            // A set height is kept. Only an unset height of 0 is filled in.
            height = viewport.height + ((padding + border) << 1);
        }
    }

    /** Returns the number of children, or 0 if there are none. */
    public final int childCount() {
        if (children == null) {
            return 0;
        }
        return children.length;
    }

    /**
     * Finds the active (highlighted) child, optionally descending into nested menus.
     */
    public final Widget2 getActiveChild(boolean deep) {
        // Scans from the last child, so the last highlighted one wins. At a level with no
        // highlighted child, that menu is returned if focusable, otherwise null.
        Menu menu = this;
        while (menu.children != null) {
            int index = menu.children.length;
            Widget2 child;
            do {
                if (--index < 0) {
                    if (menu.focusable) {
                        return menu;
                    }

                    return null;
                }
            } while (!(child = menu.children[index]).highlighted);

            if (!deep || !(child instanceof Menu)) {
                return child;
            }

            menu = (Menu) child;
            deep = true;
        }
        return menu;
    }

    /** Returns the index of the last highlighted child, or -1 if none. */
    public final int highlightedIndex() {
        if (children != null) {
            int i = children.length;
            while (--i >= 0) {
                if (children[i].highlighted) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Advances this menu and all enabled children. */
    public void tick() {
        super.tick();
        if (children != null) {
            for (int i = children.length; --i >= 0;) {
                if (children[i].enabled) {
                    children[i].tick();
                }
            }
        }
    }

    /** Renders this menu and all visible children. */
    public void paintContent() {
        // Children are drawn in scrolled coordinates, and the translation is undone at the end.
        BaseCanvas.g.translate(-scrollX, -scrollY);

        if (children != null) {
            Widget2 active = getActiveChild(false);

            for (int i = 0; i < children.length; i++) {
                // ListMenu children are never drawn by this method.
                if (children[i].enabled && active != children[i] && !(children[i] instanceof ListMenu)) {
                    children[i].render();
                }
            }

            // Draw active child last so it appears on top
            if (active != this && active != null) {
                if (!(active instanceof ListMenu)) {
                    active.render();
                }
            }
        }

        BaseCanvas.g.translate(scrollX, scrollY);
    }

    public void paintBackground() {
        super.paintBackground();
    }

    /**
     * Moves focus to the next/previous enabled child.
     * @param forward     true = move forward (toward higher index), false = backward
     * @param fromIndex   starting index
     * @param step        how many steps to move
     * @return true if focus changed, false if no valid child found
     */
    public final boolean moveFocus(boolean forward, int fromIndex, int step) {
        // Repeats from each skipped index, passing over children that are disabled or not
        // focusable.
        while (children != null && children.length != 0) {
            boolean foundActiveChild = false;

            for (int i = 0; i < children.length; i++) {
                if (children[i].enabled && children[i].focusable) {
                    foundActiveChild = true;
                    break;
                }
            }

            // Without any enabled, focusable child there is nothing to reach.
            if (!foundActiveChild) {
                return false;
            }

            int target = fromIndex + (forward ? step : -step);

            if (target < 0) {
                // Without wrap, the target clamps to fromIndex and the check below returns false.
                // With wrap, it jumps to the opposite end rather than wrapping by modulo: with 5
                // children, moving forward 3 from index 3 gives 0.
                target = wrapAround ? children.length - 1 : fromIndex;

            } else {
                if (target >= children.length) {
                    target = wrapAround ? 0 : fromIndex;

                }
            }

            // The fromIndex > 0 guard also keeps -1 (nothing highlighted) from indexing the array.
            // The second test stops when both indices hold the same widget.
            if (fromIndex == target ||
                    fromIndex > 0 && children[fromIndex] == children[target]) {
                return false;
            }

            Widget2 cur = children[target];
            if (!cur.enabled || !cur.focusable) {
                fromIndex = target;
            } else {
                // A nested menu passes focus on to its own focused leaf.
                if (cur instanceof Menu) {
                    Widget2 leaf = ((Menu) cur).focusedLeaf();
                    BaseCanvas.getCurrentScreen().focus(leaf);
                } else {
                    BaseCanvas.getCurrentScreen().focus(cur);
                }
                return true;
            }
        }

        return false;
    }


    /**
     * Finds the focused leaf widget by descending into nested menus.
     */
    public final Widget2 focusedLeaf() {
        // Falls back to this menu when there is no usable focused child.
        if (focusedChild == null || !focusedChild.enabled || !focusedChild.focusable) {
            return this;
        }
        if (focusedChild instanceof Menu) {
            return ((Menu) focusedChild).focusedLeaf();
        }
        return focusedChild;
    }

    /** Dispatches key input to the active child, with fallback navigation. */
    public boolean onKey(int type, int keyCode) {
        boolean handled = false;
        Widget2 active;

        // The active child gets the key first, and navigation runs only if it does not handle it.
        // Only type 0 moves focus.
        if ((active = getActiveChild(false)) != this && active != null && (handled = active.onKey(type, keyCode))) {
            return true;
        } else if (type == 0 && keyCode == -3 && (this.layoutMode != LINEAR || keepFocus)) {
            handled = this.moveFocus(false, this.highlightedIndex(), 1);	// left
        } else if (type == 0 && keyCode == -4 && (this.layoutMode != LINEAR || keepFocus)) {
            handled = this.moveFocus(true, this.highlightedIndex(), 1);	// right
        } else if (type == 0 && keyCode == -2) {
            // Steps by columns, so in a grid the up and down keys move a whole row.
            handled = this.moveFocus(true, this.highlightedIndex(), columns);	// down
        } else if (type == 0 && keyCode == -1) {
            handled = this.moveFocus(false, this.highlightedIndex(), columns);		// up
        }

        return handled;
    }

    /** Dispatches a pointer press to the widget under the given point. */
    public boolean onPress(int x, int y) {
        Widget2 target;
        if ((target = this.findChildAt(x, y)) == this) {// found itself
            // play sound effect
            ISoundManagerSDK.playSoundEffect("s_button");
            return super.onPress(x, y);
        } else {
            if (target != null) {
                return target.onPress(x, y);
            }
        }
        return false;
    }

    /**
     * Descends through enabled nested menus that contain the point. It scans from the last child,
     * which paintContent draws on top, and skips leaves that are not focusable.
     */
    private Widget2 findChildAt(int x, int y) {
        Menu menu = this;
        Widget2 foundChild;
        do {
            foundChild = null;
            int idx = menu.children.length;
            while (--idx >= 0) {
                Widget2 child;
                if ((child = menu.getChild(idx)).enabled && child.contains(x, y)) {
                    if (child instanceof Menu) {
                        foundChild = menu = (Menu) child;
                        break;
                    }
                    if (!child.focusable) continue;
                    return child;
                }
            }
        } while (foundChild != null);
        // If no focusable leaf was hit, the deepest menu reached is returned, but only if it is
        // focusable.
        if (menu.focusable && menu.contains(x, y)) {
            return menu;
        }

        return null;
    }

    public final boolean isVerticalScroll() {
        return verticalScroll;
    }

    public final boolean isHorizontalScroll() {
        return horizontalScroll;
    }

    /** Disables all children and clears focus. */
    public final void clearFocus() {
        // Disables every child as well as clearing highlight and focus.
        int i = childCount();
        while (--i >= 0) {
            Widget2 child;
            (child = getChild(i)).enabled = false;
            child.highlighted = false;
        }

        focusedChild = null;
    }

    /** Scrolls this menu so that the given widget is in view. */
    public final void scrollToShow(Widget2 widget) {
        ensureVisible(widget.left, widget.top, widget.width, widget.height);
    }

    /**
     * Sets the bounds of the menu and triggers re-layout.
     */
    public final void setBounds(int x, int y, int w, int h) {
        // Every bounds change lays the children out again.
        super.setBounds(x, y, w, h);
        layoutChildren();
    }

    /** Returns the inner width (total width minus horizontal padding). */
    public final int innerWidth() {
        return width - ((padding + border) << 1);
    }

    /** True if the given widget is a direct child of this menu. */
    public final boolean containsChild(Widget2 widget) {
        for (int i = children.length - 1; i >= 0; i--) {
            if (children[i] == widget) {
                return true;
            }
        }
        return false;
    }
}
