package thong.sdk;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.Lang;
import vn.me.core.BaseCanvas;

/**
 * Plays at most one background sound and one effect at a time, through the platform's sound
 * manager when it supplies one, else through this default.
 */
public class ISoundManagerSDK {

	private static final String[] EXTENSIONS = { ".mid", ".wav", ".amr" };
	private static final String[] TYPES = { "audio/midi", "audio/x-wav", "audio/amr" };

	public static boolean musicOn = true;
	private static ISoundManagerSDK defaultManager = new ISoundManagerSDK();
	private static ISoundSDK bgSound;
	private static ISoundSDK effectSound;

	public ISoundSDK createSound(String name) {
		// Extensions are tried in order (.mid, .wav, .amr); TYPES[i] must stay the content type of
		// EXTENSIONS[i]. The first resource that exists and realizes is used.
		for (int i = 0; i < EXTENSIONS.length; i++) {
			InputStream in = getClass().getResourceAsStream("/" + name + EXTENSIONS[i]);
			if (in == null) {
				continue;
			}
			Player created = null;
			try {
				final Player player = created = Manager.createPlayer(in, TYPES[i]);
				player.realize();
				return new ISoundSDK() {
					public void setLoopCount(int count) {
						player.setLoopCount(count);
					}

					public void start() {
						try {
							player.start();
						} catch (Exception e) {
						}
					}

					public void stop() {
						try {
							player.stop();
						} catch (Exception e) {
						}
					}

					public void close() {
						player.close();
					}
				};
			} catch (Exception e) {
				// A failed format closes its player and stream and falls through to the next
				// extension; null when none works.
				if (created != null) {
					created.close();
				}
				try {
					in.close();
				} catch (Exception closeFailure) {
				}
				e.printStackTrace();
			}
		}
		return null;
	}

	private static ISoundManagerSDK manager() {
		if (BaseCanvas.iPlatformSDK != null && BaseCanvas.iPlatformSDK.getSoundManagerSDK() != null) {
			return BaseCanvas.iPlatformSDK.getSoundManagerSDK();
		}
		return defaultManager;
	}

	public static void loadMusicState() {
		Integer state = Lang.getInt("music");
		// A missing "music" key counts as on; only a stored 0 turns music off.
		musicOn = state == null || state.intValue() != 0;
	}

	public static void saveMusicState() {
		Lang.setInt("music", musicOn ? 1 : 0);
	}

	public static void playBgSound(String name) {
		// The old sound is closed before musicOn is checked, so turning music off also silences
		// what was playing at the next call.
		if (bgSound != null) {
			bgSound.close();
			bgSound = null;
		}
		if (!musicOn) {
			return;
		}
		bgSound = manager().createSound(name);
		if (bgSound != null) {
			// -1 loops the background indefinitely.
			bgSound.setLoopCount(-1);
			bgSound.start();
		}
	}

	public static void playSoundEffect(String name) {
		if (effectSound != null) {
			effectSound.close();
			effectSound = null;
		}
		if (!musicOn) {
			return;
		}
		effectSound = manager().createSound(name);
		if (effectSound != null) {
			effectSound.start();
		}
	}

	public static void pauseBgSound() {
		if (bgSound != null) {
			bgSound.stop();
		}
	}

	public static void resumeBgSound() {
		if (bgSound != null) {
			bgSound.start();
		}
	}
}
