/*
 * Screen of boards that turns menu choices into requests via Account.sendRequest: id 5 sends the
 * listed board at selectedIndex, and id 1000 opens an input dialog whose confirm entry 1001 sends
 * a typed board number.
 */
package unnamed;

import java.util.Vector;

import vn.me.core.BaseCanvas;

public final class BoardListScreen extends NavScreen {
    public int boardIndex;
    public int pageIndex;
    public Menu list;
    public int selectedIndex;

    public BoardListScreen(String message) {
        super(true);
        this.bannerText = message;
        this.title = "BOARDLIST";
        this.rightAction = GameState.backCommand;
        this.leftAction = new MenuEntry(1000, Lang.get(189), this);
    }

    @Override
    public final void paintBackground() {
        BaseCanvas.g.setColor(2425856);
        BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
    }

    @Override
    public final void handle(Object arg) {
        // arg must be an Object array whose first element is the chosen MenuEntry.
        MenuEntry entry = (MenuEntry)((Object[])arg)[0];
        switch(entry.id) {
            case 5:
                GameState.closeScreen();
                // The request holds the current state id, the board id, 100 and that state's map
                // version.
                Account.sendRequest(new int[]{GameState.current.id, ((BoardEntry)((Vector)entry.data).elementAt(this.selectedIndex)).id, 100, GameMap.getVersion(GameState.current.id)});
                break;
            case 1000:
                GameState.openDialog(Lang.get(189), new MenuEntry(1001, Lang.get(337), this), MenuEntry.alternateEntry, 1);
                break;
            case 1001:
                GameState.closeScreen();
                // Text field 0 must parse as an integer, or parseInt throws NumberFormatException.
                Account.sendRequest(new int[]{GameState.current.id, Integer.parseInt(((Button)NavScreen.currentDialog).getText(0)), 100, GameMap.getVersion(GameState.current.id)});
        }

    }

	public static int getBoardIndex(BoardListScreen boardList) {
		return boardList.boardIndex;
	}
}
