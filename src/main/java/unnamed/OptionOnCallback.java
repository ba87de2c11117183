package unnamed;

final class OptionOnCallback implements Listener
{
    OptionOnCallback(GameState parent)
    {
    }

    public final void handle(Object data)
    {
        String loadingText = Lang.get(350);
        GameState.showNotice(loadingText, true);
    }
}
