/*
 * Closes the current dialog and shows an info message. It then passes the two inputs held by the
 * GameState given at construction to Account.submit.
 */
package unnamed;

import vn.me.core.BaseCanvas;

final class ConfirmCallback implements Listener
{
    private final GameState state;

    ConfirmCallback(GameState state)
    {
        this.state = state;
    }

    public final void handle(Object data)
    {
        BaseCanvas.getCurrentScreen().closeCurrentDialog();
        NavScreen.showInfo(Lang.get(387));
        Account.submit(GameState.getFirstInput(state), GameState.getSecondInput(state));
    }
}
