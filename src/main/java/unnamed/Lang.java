package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The loaded string table (/lang.txt, "id|Vietnamese|English" per line; Lang.language 0 = vi, 1 = en),
 * the RMS key/value store (one record store per key), the character factory, and, as an instance,
 * an .anu animation (SpriteData frames over the strip image of the same name, .png).
 */
public final class Lang {

	public static int language;
	public static String[] languageNames = {"vi", "en"};
	public static int selectedIndex;
	private static Hashtable table;

	public SpriteData data;
	public Image image;

	public static String get(int id) {
		if (table == null) {
			reload();
		}
		String[] texts = (String[]) table.get(new Integer(id));
		return texts == null ? "" : texts[language];
	}

	public static void reload() {
		table = new Hashtable();
		try {
			String all = new String(readAll(Resources.open("/lang.txt")), "UTF-8");
			int start = 0;
			while (start < all.length()) {
				int end = all.indexOf('\n', start);
				if (end < 0) {
					end = all.length();
				}
				String line = all.substring(start, end);
				int firstBar = line.indexOf('|');
				int secondBar = line.indexOf('|', firstBar + 1);
				if (firstBar > 0 && secondBar > firstBar) {
					table.put(new Integer(Integer.parseInt(line.substring(0, firstBar))),
							new String[]{line.substring(firstBar + 1, secondBar), line.substring(secondBar + 1).trim()});
				}
				start = end + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The index in names of the phone's language (microedition.locale), or -1. */
	public static int findIndex(Object[] names) {
		String locale = System.getProperty("microedition.locale");
		for (int i = 0; locale != null && i < names.length; i++) {
			if (locale.startsWith((String) names[i])) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public static byte[] loadBytes(String key) {
		byte[] bytes = null;
		try {
			RecordStore store = RecordStore.openRecordStore(key, false);
			if (store.getNumRecords() > 0) {
				bytes = store.getRecord(1);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
		return bytes;
	}

	public static void setBytes(String key, byte[] bytes) {
		try {
			RecordStore store = RecordStore.openRecordStore(key, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(bytes, 0, bytes.length);
			} else {
				store.setRecord(1, bytes, 0, bytes.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void remove(String key) {
		try {
			RecordStore.deleteRecordStore(key);
		} catch (Exception e) {
		}
	}

	public static void saveRecord(String key, String value) {
		try {
			setBytes(key, value.getBytes("UTF-8"));
		} catch (Exception e) {
		}
	}

	/** The string saved under key, or null. */
	public static String loadRecord(String key) {
		byte[] bytes = loadBytes(key);
		try {
			return bytes == null ? null : new String(bytes, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static void setInt(String key, int value) {
		setBytes(key, new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
	}

	/** The int saved under key, or null. */
	public static Integer getInt(String key) {
		byte[] bytes = loadBytes(key);
		if (bytes == null || bytes.length < 4) {
			return null;
		}
		return new Integer((bytes[0] << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255));
	}

	/** The own player (id of message 31) is a LeaderSprite, the others plain characters. */
	public static Character createCharacter(int id, byte type, Game game) {
		if (GameState.currentEntry != null && id == GameState.currentEntry.regionHeight) {
			return new LeaderSprite(id, type, game);
		}
		return new Character(id, type, game);
	}

	/** Loads an .anu animation; null when the file is absent. */
	public static Lang load(String path, Object options) throws Exception {
		InputStream in = Resources.open(path);
		if (in == null) {
			return null;
		}
		Lang lang = new Lang();
		lang.data = new SpriteData();
		lang.data.load(new DataInputStream(in));
		lang.image = Image.createImage(path.substring(0, path.length() - 4) + ".png");
		return lang;
	}
}
