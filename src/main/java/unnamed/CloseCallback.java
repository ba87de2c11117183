/*
 * Closes the current screen's dialog, then shows an info message from the language table.
 */
package unnamed;

import vn.me.core.BaseCanvas;

final class CloseCallback implements Listener
{
    CloseCallback(GameState parent)
    {
    }

    public final void handle(Object data)
    {
        BaseCanvas.getCurrentScreen().closeCurrentDialog();
        NavScreen.showInfo(Lang.get(46));
    }
}
