package unnamed;

final class OptionOffCallback implements Listener
{
    OptionOffCallback(GameState parent)
    {
    }

    public final void handle(Object data)
    {
        String loadingText = Lang.get(291);
        GameState.showNotice(loadingText, true);
    }
}
