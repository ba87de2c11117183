/*
 * Turns music on: sets the flag, saves the state, resumes background sound and shows a notice.
 */
package unnamed;

import thong.sdk.ISoundManagerSDK;

final class OptionOnCallback implements Listener
{
    OptionOnCallback(GameState parent)
    {
    }

    public final void handle(Object data)
    {
        ISoundManagerSDK.musicOn = true;
        ISoundManagerSDK.saveMusicState();
        ISoundManagerSDK.resumeBgSound();
        GameState.showNotice(Lang.get(350), true);
    }
}
