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
        String message = Lang.get(46);
        NavScreen.showInfo(message);
    }
}
