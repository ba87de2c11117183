/*
 * Turns on one account option flag, chosen at construction, then closes the screen's current
 * dialog.
 */
package unnamed;

final class EnableCallback implements Listener
{
    /**
     * Index of the option to set.
     */
    private final int flagIndex;
    private final NavScreen screen;

    EnableCallback(MessageHandler parent, int flagIndex, NavScreen screen)
    {
        this.flagIndex = flagIndex;
        this.screen = screen;
    }

    public final void handle(Object data)
    {
        Account.setOption(flagIndex, true);
        screen.closeCurrentDialog();
    }
}
