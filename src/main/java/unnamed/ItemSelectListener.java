/*
 * Listener bound to one list item; when fired it ignores its argument and selects that item in the
 * screen's item list.
 */
package unnamed;

final class ItemSelectListener implements Listener {

    private final ListItem item;
    private final PagedListScreen screen;

    ItemSelectListener(PagedListScreen screen, ListItem item) {
        this.screen = screen;
        this.item = item;
    }

    public final void handle(Object data) {
        this.screen.itemList.selectItem(this.item);
    }
}
