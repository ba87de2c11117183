/*
 * Shows a loading message from the language table, then calls Account.start with 1.
 */
package unnamed;

final class HelpCallback implements Listener
{
    HelpCallback(GameState parent)
    {
    }

    public final void handle(Object data)
    {
        GameState.showLoading(Lang.get(363));
        Account.start(1);
    }
}
