package unnamed;

final class IntroOkCallback implements Listener
{
    IntroOkCallback(IntroLauncher parent)
    {
    }

    public final void handle(Object data)
    {
        String text = Lang.get(222);
        String body = data == null ? Lang.get(223) : (String) data;
        GameState.showText("INTRO", text, body);
    }
}
