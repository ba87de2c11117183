/*
 * Builds a screen with back on the right soft key and a scrolling list holding one row for each
 * contact in Account.contacts. Each row carries the contact's player id as an Integer for the
 * shared invite action. paintBackground fills the screen black.
 */
package unnamed;

import vn.me.core.BaseCanvas;

// Guild screen: lists the player's contacts (message 64); choosing one sends them
// a guild invitation through GuildInviteAction (81/91/18).
public final class GuildScreen extends NavScreen {

    public GuildScreen() {
        super(true);
        setTitle(Strings.getString(58));
        this.rightAction = GameState.backCommand;
        Menu list = new Menu(0, ThemeDrawer.titleHeight, rootGroup.width, BaseCanvas.h - 2 * ThemeDrawer.titleHeight);
        list.verticalScroll = true;
        GuildInviteAction invite = new GuildInviteAction(this);
        for (int i = 0; i < Account.contacts.size(); i++) {
            Contact contact = (Contact) Account.contacts.elementAt(i);
            // All rows share one invite action; the Integer is the data it receives when a row is
            // chosen.
            list.addChild(new Widget(new MenuEntry(0, contact.title, new Integer(contact.playerId), invite)), false);
        }
        list.padding = ThemeDrawer.sidePadding;
        rootGroup.addChild(list, false);
        list.setLayoutMode(Menu.LINEAR);
    }

    public final void paintBackground() {
        BaseCanvas.g.setColor(0);
        BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
    }
}
