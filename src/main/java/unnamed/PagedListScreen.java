package unnamed;

import vn.me.core.BaseCanvas;

public final class PagedListScreen extends Menu {

    public Listener listener;
    public RadioGroup itemList;
    public Menu pageList;

    public PagedListScreen(int width, int height) {
        this(0, 0, width, height, ThemeDrawer.headerHeight);
    }

    /**
     * Tabs fill a strip headerHeight tall at the top; pages sit 2 pixels below it and take the
     * remaining height.
     */
    private PagedListScreen(int x, int y, int width, int height, int headerHeight) {
        super(0, 0, width, height);
        this.horizontalScroll = false;
        this.verticalScroll = false;
        itemList = new RadioGroup(width, headerHeight);
        pageList = new Menu(0, headerHeight + 2, width, height - headerHeight - 2);
        addChild(itemList, false);
        addChild(pageList, false);
        itemList.listener = new PageChangeListener(this);
        itemList.horizontalScroll = true;
    }

    public PagedListScreen() {
        this(BaseCanvas.w, BaseCanvas.h);
    }

    public final void addPage(String text, Widget2 contentWidget) {
        Font font = FontManager.getFont(ThemeDrawer.hoverColor);
        int left = 0;
        if (itemList.childCount() > 0) {
            // The new tab starts where the last tab ends.
            ListItem child = (ListItem) itemList.children[itemList.children.length - 1];
            left = child.left + child.width;
        }
        ListItem newItem = new ListItem(text);
        newItem.font = font;
        // Tab width fits the text in either font, plus padding on both sides.
        newItem.setBounds(left,
                0, Math.max(newItem.font.stringWidth(text), newItem.secondaryFont.stringWidth(text)) + (newItem.padding << 1),
                ThemeDrawer.headerHeight);
        checkIndex(0);
        // A null content widget adds no tab or page, though the layout still reruns.
        if (contentWidget != null) {
            itemList.addChild(newItem, false);
            contentWidget.setBounds(0, 0, pageList.width - (pageList.padding << 1), pageList.height - (pageList.padding << 1));
            pageList.addChild(contentWidget, false);
            itemList.columns = itemList.childCount() + 1;
            itemList.viewport.width += newItem.width;
            contentWidget.enabled = false;
            newItem.listener = new ItemSelectListener(this, newItem);
        }
        layoutChildren();
    }

    private void checkIndex(int index) {
        // The valid range is 0 to childCount inclusive, so one past the last page also passes.
        if ((index < 0) || (index > pageList.childCount())) {
            throw new IndexOutOfBoundsException("Index: " + index);
        }
    }

    public final int getCurrentIndex() {
        if (itemList != null) {
            return itemList.selectedIndex;
        }
        return -1;
    }

    public final void selectFirst() {
        checkIndex(0);
        itemList.selectIndex(0);
    }

    public final void showPage(int index) {
        checkIndex(index);
        BaseCanvas.getCurrentScreen().focus(itemList.getChild(index));
    }

    public final void drawSelection() {
        BaseCanvas.g.setColor(0x6aaaf9);
        BaseCanvas.g.drawRect(0, itemList.height, pageList.width - 1, 1);
    }

    public final void notifyListener() {
        super.notifyListener();
        BaseCanvas.getCurrentScreen().focus(itemList);
    }

    public final void layoutChildren() {
        // Auto-sized tabs keep their own widths and are packed left to right.
        if (itemList.autoSize) {
            int left = 0;
            Widget2 child;
            for (int i = 0; i < itemList.children.length; i++) {
                (child = itemList.children[i]).left = left;
                child.targetX = left;
                left += itemList.children[i].width;
            }
            return;
        }
        int left = 0;
        for (int i = 0; i < itemList.children.length; i++) {
            // Otherwise each tab gets an equal share of the inner width, using this screen's
            // border and padding; width 120, border 1, padding 4, three tabs: (120 - 10) / 3 = 36.
            // With no tabs the loop never divides.
            itemList.children[i].width = ((itemList.width - 2 * (border + padding)) / itemList.children.length);
            Widget2 child;
            (child = itemList.children[i]).left = left;
            child.targetX = left;
            left += itemList.children[i].width;
        }
    }
}
