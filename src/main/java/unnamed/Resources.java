package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** Opens the jar's resources and holds the UI fonts (one default font, white) and the login pack's images. */
public final class Resources {

	public static Font font;
	public static Font smallFont;
	public static Font boldFont;
	/** The image pack of the splash and login screens. */
	public static String loginImage = "/common.dat";
	public static Image iconImage;
	public static SpriteSheet iconSet;

	static {
		loadFonts();
	}

	public static void loadFonts() {
		font = new Font();
		smallFont = new Font(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFFFFF);
		boldFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xFFFFFF);
	}

	/** Loads the shared images and the string table while the splash screen shows. */
	public static void init() {
		FontManager.reload();
		Lang.reload();
	}

	public static InputStream open(String path) {
		return Resources.class.getResourceAsStream(path);
	}
}
