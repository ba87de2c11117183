package unnamed;

final class HelpCallback implements Listener
{
    HelpCallback(GameState parent)
    {
    }

    public final void handle(Object data)
    {
        String loadingText = Lang.get(363);
        GameState.showLoading(loadingText);
        Account.start(1);
    }
}
