package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The fonts of the game screens and the image store: images the server sends (messages 21 and 96,
 * by kind and name) and the shared images of the pack /common.dat, by index:
 * 1 offline icon, 2 online icon, 3 joystick knob, 4 score icon, 9 large shadow, 10 shadow,
 * 11 speech-bubble corners (13x18), 12 sparkle frames (14x14 each), 13 wanderer frames (9x8 each),
 * 14 busy icons (14x14 each), 16 default list icon.
 */
public final class FontManager {

	public static final String COMMON = "/common.dat";
	/** The pack of the character parts (Painter). */
	public static String imagesPath = "/char.dat";
	private static final int[] COLORS = {0xFFFFFF, 0xFFFF00, 0xFF0000, 0x00FF00, 0x00FFFF, 0xFF8000, 0xFF00FF, 0x0080FF, 0x000000, 0xC0C0C0};

	/** Speech-bubble text, dark on the white bubble. */
	public static Font font = new Font(0x000000);
	public static Font heading = Resources.boldFont;
	public static Font fontLarge = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_LARGE, 0xFFFF00);

	public static Image[] images;
	public static Image scoreIcon;
	public static Image shadow;
	public static Image shadowImage;
	public static Image shadowSmall;
	public static Image shadowLarge;
	public static Image bubbleCorners;
	public static Image sparkleFrames;
	public static Image wandererFrames;
	public static Image iconStrip;
	private static Image defaultImage;

	private static Hashtable store = new Hashtable();
	private static Hashtable colorFonts = new Hashtable();

	static {
		reload();
	}

	/** Loads the shared images unless they are loaded. */
	public static void reload() {
		if (images != null) {
			return;
		}
		images = new Image[]{ImageLoader2.loadImageFrom(COMMON, 1), ImageLoader2.loadImageFrom(COMMON, 2),
				ImageLoader2.loadImageFrom(COMMON, 3)};
		scoreIcon = ImageLoader2.loadImageFrom(COMMON, 4);
		shadowLarge = ImageLoader2.loadImageFrom(COMMON, 9);
		shadow = shadowImage = shadowSmall = ImageLoader2.loadImageFrom(COMMON, 10);
		bubbleCorners = ImageLoader2.loadImageFrom(COMMON, 11);
		sparkleFrames = ImageLoader2.loadImageFrom(COMMON, 12);
		wandererFrames = ImageLoader2.loadImageFrom(COMMON, 13);
		iconStrip = ImageLoader2.loadImageFrom(COMMON, 14);
		defaultImage = ImageLoader2.loadImageFrom(COMMON, 16);
	}

	public static void reset() {
		reload();
	}

	public static void addImage(String name, Image image, byte kind) {
		store.put(kind + "/" + name, image);
	}

	/** The image the server sent under this kind and name, or null. */
	public static Image getImage(String name, byte kind) {
		return (Image) store.get(kind + "/" + name);
	}

	public static Image getDefaultImage() {
		return defaultImage;
	}

	public static void clearCache() {
		store.clear();
	}

	public static void clearFonts() {
		colorFonts.clear();
	}

	public static Font getFont() {
		return Resources.font;
	}

	public static Font getBoldFont() {
		return Resources.boldFont;
	}

	public static Font getSmallFont() {
		return Resources.smallFont;
	}

	public static Font getTitleFont() {
		return heading;
	}

	/** The font of a text colour id (0 white, 1 yellow, 2 red, 3 green, 4 cyan, 5 orange, 6 pink, 7 blue, 8 black, 9 grey). */
	public static Font getFont(byte id) {
		return getFont(COLORS[id]);
	}

	public static Font getFont(int color) {
		Integer key = new Integer(color);
		Font f = (Font) colorFonts.get(key);
		if (f == null) {
			colorFonts.put(key, f = new Font(color));
		}
		return f;
	}
}
