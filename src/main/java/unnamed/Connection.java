package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import vn.me.core.BaseCanvas;

public final class Connection implements Listener {

    public final void startDownload() {
        Dialog.showDialog(Lang.get(82),
                new MenuEntry(1, Lang.get(580), this),
                null,
                MenuEntry.defaultEntry, true);
    }

    public static void shutdownGame() {
        if (MessageHandler.instance.game != null) {
            MessageHandler.instance.game.resetLevel();
        }
        new LoginScreen().open(0);
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        GraphicsUtil.clearCaches();
        Game.hero = null;
        MessageHandler.clearAll();
        Account.current = null;
    }

    public final void openLink(String title, String link) {
        // The URL is kept in GameState because entry 48 carries no data; handle reads it back when
        // chosen.
        GameState.linkUrl = link;
        Dialog.showChoice(title, new MenuEntry(48, Lang.get(116), this), MenuEntry.defaultEntry);
        NavScreen.currentDialog.enabled = true;
    }

    public final void handle(Object data) {
        // data must be an Object[] whose first element is the chosen MenuEntry; its id picks the
        // action.
        MenuEntry entry = (MenuEntry) ((Object[]) data)[0];
        switch (entry.id) {
            case 1:
                // Marks the game busy and fetches on a separate thread so this handler returns at
                // once.
                GameState.setBusy(true);
                new Thread(new ScreenRefreshTask(this)).start();
                break;
            case 2:
                try {
                    // Entry 2 carries its URL in data; a missing handler for it is silently
                    // ignored.
                    BaseCanvas.instance.midlet.platformRequest((String) entry.data);
                } catch (ConnectionNotFoundException ex) {
                }
                break;
            case 48:
                try {
                    BaseCanvas.getCurrentScreen().closeCurrentDialog();
                    BaseCanvas.instance.midlet.platformRequest(GameState.linkUrl);
                } catch (ConnectionNotFoundException ex) {
                }
                break;
            default:
                break;
        }
    }

}
