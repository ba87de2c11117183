/*
 * Shows a text screen titled INTRO built from two language-table strings.
 */
package unnamed;

final class IntroErrorCallback implements Listener
{
    IntroErrorCallback(IntroLauncher parent)
    {
    }

    public final void handle(Object data)
    {
        GameState.showText("INTRO", Lang.get(222), Lang.get(223));
    }
}
