/*
 * Turns off one account option flag, chosen at construction, then closes the screen's current
 * dialog.
 */
package unnamed;

final class DisableCallback implements Listener
{
    /**
     * Index of the option to clear.
     */
    private final int flagIndex;
    private final NavScreen screen;

    DisableCallback(MessageHandler parent, int flagIndex, NavScreen screen)
    {
        this.flagIndex = flagIndex;
        this.screen = screen;
    }

    public final void handle(Object data)
    {
        Account.setOption(flagIndex, false);
        screen.closeCurrentDialog();
    }
}
