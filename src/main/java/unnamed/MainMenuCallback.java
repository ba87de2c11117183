/*
 * Opens the main menu, passing null, each time the listener fires.
 */
package unnamed;

final class MainMenuCallback implements Listener
{
    MainMenuCallback(GameState parent)
    {
    }

    public final void handle(Object data)
    {
        GameState.showMainMenu(null);
    }
}
