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

    public final void pushDialog(boolean replace) {
        if (replace && NavScreen.currentDialog != null) {
            Dialog prev = NavScreen.currentDialog;
            BaseCanvas.currentScreen.closeCurrentDialog();
        }
        BaseCanvas.currentScreen.showDialog(this);
    }

    public final void dispose() {
        if (autoHide) {
            targetX = BaseCanvas.w;
        } else {
            hidden = true;
            return;
        }
    }

    public final void dismiss() {
        NavScreen currentScreen = BaseCanvas.currentScreen;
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

    public final boolean onKey(int type, int keyCode) {
        super.onKey(type, keyCode);
        return true;
    }

    public static void showChoice(String text, MenuEntry cmd1, MenuEntry cmd2) {
        showDialog(text, cmd1, null, cmd2, false);
    }

    public static void showDialog(String text, MenuEntry cmd1, MenuEntry cmd2, MenuEntry cmd3, boolean replace) {
        MessageBox dlg = new MessageBox(text, cmd1, cmd2, cmd3, 0);
        dlg.pushDialog(replace);
    }

    public static void showDialogWithButton(String text, MenuEntry cmd1, boolean replace) {
        MessageBox dlg = new MessageBox(text, null, cmd1, null, 1);
        dlg.pushDialog(replace);
    }

    public static void showText(String text) {
        showTextDialog(text, false);
    }

    public static void showTextDialog(String text, boolean replace) {
        showDialog(text, null, MenuEntry.defaultEntry, null, replace);
    }

    public static void showWaiting() {
        MessageBox dialog = new MessageBox(Strings.getString(22), null, MenuEntry.alternateEntry, null, 2);
        dialog.pushDialog(true);
    }

    public static void showPrompt(String text, MenuEntry cmd1, MenuEntry cmd2) {
        showDialog(text, null, cmd1, cmd2, true);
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

    public static Button showInput(String text, MenuEntry cmd1, MenuEntry cmd2) {
        Button dlg = new Button(text, cmd1,
                cmd2 == null ? MenuEntry.alternateEntry : cmd2, 0);
        dlg.pushDialog(true);
        return dlg;
    }
}
