/*
 * Platform hooks that attach a game and hand out the asset and sound managers.
 */
package thong.sdk;

public interface IPlatformSDK {
	public void setGameSDK(IGameSDK gameSDK);
	public IAsssetSDK getAssetSDK();
	public ISoundManagerSDK getSoundManagerSDK();
}
