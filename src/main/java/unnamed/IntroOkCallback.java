/*
 * Shows the intro text under a fixed title. It uses the received data, which must be a String, or
 * a fallback text when the data is null.
 */
package unnamed;

final class IntroOkCallback implements Listener
{
    IntroOkCallback(IntroLauncher parent)
    {
    }

    public final void handle(Object data)
    {
        String title = Lang.get(222);
        String body = data == null ? Lang.get(223) : (String) data;
        GameState.showText("INTRO", title, body);
    }
}
