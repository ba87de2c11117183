/*
 * When fired, refreshes the current screen only if it is a LoginScreen and otherwise does nothing;
 * the constructor's task is not stored.
 */
package unnamed;

import vn.me.core.BaseCanvas;

final class LoginRefreshCallback implements Listener {

    LoginRefreshCallback(ScreenRefreshTask task) {
    }

    public final void handle(Object data) {
        NavScreen screen = BaseCanvas.getCurrentScreen();
        if (screen instanceof LoginScreen) {
            ((LoginScreen) screen).refresh();
        }
    }
}
