/*
 * Keeps the page list's focus in step with the item list's selection, then notifies the screen's
 * listener if one is set.
 */
package unnamed;

final class PageChangeListener implements Listener {

    private final PagedListScreen screen;

    PageChangeListener(PagedListScreen screen) {
        this.screen = screen;
    }

    public final void handle(Object data) {
        this.screen.pageList.clearFocus();
        // The page at the selected index is enabled and focused if focusable; with no such page,
        // focus stays cleared.
        Widget2 child = this.screen.pageList.getChild(this.screen.itemList.selectedIndex);
        if (child != null) {
            child.enabled = true;
            if (child.focusable) {
                this.screen.pageList.focusedChild = child;
            } else {
                this.screen.pageList.focusedChild = null;
            }
        }
        if (this.screen.listener != null) {
            // Sends a two-element array: a MenuEntry with id -1, then this listener.
            this.screen.listener.handle(new Object[] {new MenuEntry(-1, null, this.screen.listener), this});
        }
    }
}
