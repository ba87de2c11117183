/*
 * Shows a scrolling list of player entries, one text panel per entry, below the title bar, with
 * the shared back command on the right key and a confirm command in the centre.
 */
package unnamed;

import java.util.Vector;

import vn.me.core.BaseCanvas;

public final class SelectionScreen extends NavScreen {
    private final Vector items;
    private final Font font = Resources.font;
    private int selected;

    public SelectionScreen(Vector items, int selected) {
        super(true);
        this.bannerText = Strings.getString(26);
        this.items = items;
        Menu panelGroup;
        (panelGroup = new Menu(0, ThemeDrawer.titleHeight, BaseCanvas.w, BaseCanvas.h - 2 * ThemeDrawer.titleHeight)).verticalScroll = true;
        panelGroup.wrapAround = true;
        int y = 0;

        // Each panel sits 2 pixels in, just below the previous one, and gets its index i; items
        // must hold only PlayerEntry objects.
        for(int i = 0; i < this.items.size(); ++i) {
            PlayerEntry entry = (PlayerEntry)this.items.elementAt(i);
            TextPanel panel = new TextPanel(this, entry.name, entry.options, i);
            panel.setPosition(2, y);
            panelGroup.addChild(panel);
            y += panel.height;
        }

        this.rootGroup.addChild(panelGroup);
        panelGroup.setLayoutMode(Menu.LINEAR);
        panelGroup.propagateHighlight(true);
        this.rightAction = GameState.backCommand;
        this.centerAction = new MenuEntry(0, Strings.getString(25), new BackAction(this));
        // Kept only for the static getSelected accessor.
        this.selected = selected;
    }

    @Override
    public final void paintBackground() {
        BaseCanvas.g.setColor(0);
        BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
    }

	public static Font getFont(SelectionScreen screen) {
		return screen.font;
	}

	public static int getSelected(SelectionScreen screen) {
		return screen.selected;
	}
}
