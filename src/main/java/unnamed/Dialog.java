/*
 * Base popup built on a Menu. showDialog pushes it onto the current screen, optionally closing the
 * open dialog first. With autoHide it slides off the right edge and marks itself hidden once off
 * screen; otherwise dispose hides it at once. The static helpers build MessageBox instances with a
 * kind value (0 for the general box, 1 for a single button, 2 for the waiting box). closeWaiting
 * dismisses the current dialog only when it is a kind-2 box.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public class Dialog extends Menu {

    public boolean autoHide = true;
    public boolean hidden;
    public Widget2 content;
    public boolean persistent = false;
    private boolean wasShown = false;

    public Dialog() {
        this(0, 0, 0, 0);
    }

    public Dialog(int x, int y, int width, int height) {
        super(x, y, width, height);
        wrapAround = true;
        spacing = 3;
    }

    public final void show(boolean replace) {
        pushDialog(replace);
    }

    /**
     * With replace set, the open dialog is closed before this one is shown.
     */
    public final void pushDialog(boolean replace) {
        if (replace && NavScreen.currentDialog != null) {
            BaseCanvas.currentScreen.closeCurrentDialog();
        }
        BaseCanvas.currentScreen.showDialog(this);
    }

    /**
     * With autoHide, moves the slide target to the screen width, and tick sets hidden once left
     * reaches it; otherwise sets hidden immediately.
     */
    public final void dispose() {
        if (autoHide) {
            targetX = BaseCanvas.w;
        } else {
            hidden = true;
            return;
        }
    }

    public final void dismiss() {
        NavScreen.dismissDialog(this);
    }

    public void paintForeground() {
        super.paintForeground();
        ThemeDrawer.drawWindowFrame(this.width, this.height);
    }

    public void paintBackground() {
        ThemeDrawer.drawInnerFill(this);
    }

    public void tick() {
        super.tick();
        if (autoHide) {
            if (left >= BaseCanvas.w) {
                hidden = true;
                return;
            }
        }
    }

    /**
     * Always returns true, so key events never fall through to whatever lies beneath the dialog.
     */
    public final boolean onKey(int type, int keyCode) {
        super.onKey(type, keyCode);
        return true;
    }

    public static void showChoice(String text, MenuEntry leftEntry, MenuEntry rightEntry) {
        showDialog(text, leftEntry, null, rightEntry, false);
    }

    public static void showDialog(String text, MenuEntry leftEntry, MenuEntry centerEntry, MenuEntry rightEntry, boolean replace) {
        new MessageBox(text, leftEntry, centerEntry, rightEntry, 0).pushDialog(replace);
    }

    public static void showDialogWithButton(String text, MenuEntry centerEntry, boolean replace) {
        new MessageBox(text, null, centerEntry, null, 1).pushDialog(replace);
    }

    public static void showText(String text) {
        showTextDialog(text, false);
    }

    public static void showTextDialog(String text, boolean replace) {
        showDialog(text, null, MenuEntry.defaultEntry, null, replace);
    }

    public static void showWaiting() {
        // The waiting box always replaces any open dialog and uses kind 2, which closeWaiting
        // looks for.
        new MessageBox(Strings.getString(22), null, MenuEntry.alternateEntry, null, 2).pushDialog(true);
    }

    public static void showPrompt(String text, MenuEntry centerEntry, MenuEntry rightEntry) {
        showDialog(text, null, centerEntry, rightEntry, true);
    }

    public static void showNotice(String text) {
        showDialogWithButton(text, MenuEntry.defaultEntry, true);
    }

    public static void closeWaiting() {
        if (NavScreen.currentDialog != null &&
                NavScreen.currentDialog instanceof MessageBox &&
                ((MessageBox) NavScreen.currentDialog).kind == 2) {
            NavScreen.currentDialog.dismiss();
        }
    }

    /**
     * A null cancel falls back to the alternate entry; the input box always replaces the current
     * dialog.
     */
    public static Button showInput(String text, MenuEntry ok, MenuEntry cancel) {
        Button dlg = new Button(text, ok,
                cancel == null ? MenuEntry.alternateEntry : cancel, 0);
        dlg.pushDialog(true);
        return dlg;
    }
}
