/*
 * Grid menu in which at most one child Widget is toggled. selectIndex clears the previous child's
 * toggled, pressed and highlighted flags, toggles the new child, focuses it and passes the group
 * itself to the listener. selectItem finds a child reference's index, and a null item clears the
 * selection.
 */
package unnamed;

public final class RadioGroup extends Menu {

    public int selectedIndex = -1;
    public Listener listener;

    public RadioGroup(int width, int height) {
        super(0, 0, width, height, GRID);
    }

    private void clearSelection() {
        // -1 means nothing is selected; the bounds check skips the reset if the stored index is no
        // longer a child.
        if (this.selectedIndex != -1) {
            if (this.selectedIndex < childCount()) {
                ((Widget) getChild(this.selectedIndex)).toggled = false;
                ((Widget) getChild(this.selectedIndex)).pressed = false;
                ((Widget) getChild(this.selectedIndex)).highlighted = false;
            }
            this.selectedIndex = -1;
        }
    }

    public final void selectItem(Widget item) {
        if (item == null) {
            clearSelection();
            return;
        } else {
            int len = this.children.length;
            // Searches the children from the end; an item that is not a child leaves the selection
            // unchanged.
            do {
                if (--len < 0) {
                    return;
                }
            } while (item != this.children[len]);

            selectIndex(len);
        }
    }

    public final void selectIndex(int index) {
        // Choosing the index that is already selected returns without notifying the listener.
        if (this.selectedIndex == index) {
            return;
        } else {
            clearSelection();
            ((Widget) getChild(index)).toggled = true;
            this.selectedIndex = index;
            this.focusedChild = getChild(index);
            if (this.listener != null) {
                this.listener.handle(this);
            }
            return;
        }
    }
}
