/*
 * Loads images from a packed resource holding an offset table followed by the encoded image bytes.
 * The table is parsed once and cached in offsets until setBasePath clears it, so switching packs
 * forces the next read to parse the new file's table. Each entry is read by opening the pack
 * again, skipping to the entry's offset and reading up to the next entry's offset. The bytes are
 * then decoded with Image.createImage. Streams come from the platform asset SDK when BaseCanvas
 * has one, otherwise from Resources.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class ImageLoader2 {
	private static String basePath;
	private static int[] offsets;
	private static int loadCount = 0x0;

	public static void setBasePath(String path) {
		offsets = null;
		ImageLoader2.basePath = path;
	}

	public static Image loadImageFrom(String path,int index) {
		String previousPath = basePath;

		Image image;
		setBasePath(path);
		image = createImage(index);
		// Restoring the old path also clears offsets, so the previous pack's table is parsed again
		// on its next use.
		setBasePath(previousPath);
		return image;
	}

	// The pack starts with an entry count and one offset per entry, relative to the end of that header.
	private static void readOffsets() {
		if(offsets == null) {
			try {
				DataInputStream stream;
				if(BaseCanvas.iPlatformSDK == null) {
					stream = new DataInputStream(Resources.open(basePath));
				} else {
					stream = new DataInputStream(BaseCanvas.iPlatformSDK.getAssetSDK().load(basePath));
				}

				int headerSize;

				offsets = new int[headerSize = stream.readInt()];
				// Converts the entry count into the header length: 4 bytes of count plus 4 per
				// offset, e.g. 3 entries give (3 << 2) + 4 = 16, so a stored offset of 0 becomes
				// absolute position 16.
				headerSize = (headerSize << 0x2) + 0x4;

				for(int entry = 0; entry < offsets.length; ++entry) {
					offsets[entry] = stream.readInt() + headerSize;
				}

				stream.close();
			} catch(Exception e) {

			}
		}
	}

	private static byte[] readBytes(int index) {
		DataInputStream stream;

		readOffsets();
		byte[] data = new byte[1];

		try {
			if(BaseCanvas.iPlatformSDK == null) {
				stream = new DataInputStream(Resources.open(basePath));
			} else {
				stream = new DataInputStream(BaseCanvas.iPlatformSDK.getAssetSDK().load(basePath));
			}

			// Entry length is the next offset minus this one, so reading index n needs the table
			// to hold offset n + 1 as well.
			data = new byte[offsets[index + 0x1] - offsets[index]];
			stream.skipBytes(offsets[index]);
			stream.readFully(data);
			stream.close();
		} catch(Exception e) {

		}

		++loadCount;
		return data;
	}

	public static Image createImage(int index) {
		Image image;

		readOffsets();
		// A 1x1 placeholder is returned when reading or decoding throws.
		image = Image.createImage(0x1,0x1);

		try {
			byte[] data;
			image = Image.createImage(data = readBytes(index),0x0,data.length);
		} catch(Exception e) {
			e.printStackTrace();
		}

		++loadCount;
		return image;
	}
}
