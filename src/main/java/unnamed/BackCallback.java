/*
 * Closes the current dialog when menu entry -1 or -2 is picked.
 */
package unnamed;

final class BackCallback implements Listener
{
    public final void handle(final Object o) {
        switch (((MenuEntry)((Object[])o)[0]).id) {
            // Falls through to the -1 case.
            case -2: {}
            case -1: {
                NavScreen.currentDialog.dismiss();
            }
        }
    }
}
