/*
 * Closes all dialogs, then calls Account.start with 2.
 */
package unnamed;

final class StartGameCallback implements Listener
{
    StartGameCallback(GameState parent)
    {
    }

    public final void handle(Object data)
    {
        GameState.closeDialogs();
        Account.start(2);
    }
}
