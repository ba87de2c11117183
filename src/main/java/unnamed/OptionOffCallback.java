/*
 * Turns music off: clears the flag, saves the state, pauses background sound and shows a notice.
 */
package unnamed;

import thong.sdk.ISoundManagerSDK;

final class OptionOffCallback implements Listener
{
    OptionOffCallback(GameState parent)
    {
    }

    public final void handle(Object data)
    {
        ISoundManagerSDK.musicOn = false;
        ISoundManagerSDK.saveMusicState();
        ISoundManagerSDK.pauseBgSound();
        GameState.showNotice(Lang.get(291), true);
    }
}
