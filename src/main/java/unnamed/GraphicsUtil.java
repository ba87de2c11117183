/*
 * Draws colour gradients and radial backgrounds, optionally caching the drawn result, and rebuilds
 * images pixel by pixel for scaling, silhouettes and colour swaps. The drawing entry points build
 * an image through drawGradientLines or drawGradientOval, and both of those get each colour from
 * setGradientColor and interpolateColor. Cached images sit in two Hashtables keyed by six-int
 * arrays. Those tables are created on first store and dropped by clearCaches. Each pixel method
 * reads ARGB through getAlphaPixels, which clears pixels it judges transparent before the data is
 * changed and wrapped by Image.createRGBImage.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GraphicsUtil {

	/**
	 * When false, every gradient is redrawn line by line onto the caller's Graphics and nothing is
	 * stored.
	 */
	private static boolean cachingEnabled = true;
	/**
	 * When false, every background is painted straight onto the caller's Graphics with no
	 * offscreen image.
	 */
	public static boolean backgroundCachingEnabled = true;
	/**
	 * Both tables stay null until the first image is stored and go back to null in clearCaches, so
	 * every lookup must tolerate null.
	 */
	private static Hashtable gradientCache, backgroundCache;
	

    /**
     * Nearest-neighbour scale that keeps the aspect ratio, reading one source row per output row;
     * targetHeight and the derived width must both be non-zero because both divide below.
     */
    public static Image scaleToHeight(Image src, int targetHeight) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // Example: a 40x20 image at targetHeight 10 gives width 40*10/20 = 20, so both ratios are
        // 2.0 in 16.16.
        int targetWidth =  srcWidth * targetHeight / srcHeight ;

        if (srcWidth == targetWidth && srcHeight == targetHeight) {
        	return src;
        } 

        int[] scaledPixels = new int[targetWidth * targetHeight];

        // Fixed-point 16.16
        int yRatio = (srcHeight << 16) / targetHeight;
        int xRatio = (srcWidth << 16) / targetWidth;

        // Sampling starts half a step in, so with ratio 2.0 the output reads source rows and
        // columns 1, 3, 5 and so on, the centres of each 2x2 block.
        for (int y = 0, srcXStart  = xRatio >> 1, srcY = yRatio >> 1; y < targetHeight; y++) {

            int[] srcPixels = getAlphaPixels(src, srcY >> 16, srcWidth, 1);

            for (int x = 0, srcX = srcXStart; x < targetWidth; x++) {
            	int index = x + y * targetWidth;
                // Out-of-range reads are skipped, not clamped, so those output pixels stay 0 and
                // come out fully transparent.
                if (index < 0 || index >= scaledPixels.length || (srcX >> 16) >= srcPixels.length) {
                    srcX += xRatio;
                    continue;
                }

                scaledPixels[index] = srcPixels[(srcX >> 16)];
                srcX += xRatio;
            }

            srcY += yRatio;
            srcXStart = xRatio >> 1;
        }

        return Image.createRGBImage(scaledPixels, targetWidth, targetHeight, true);
    }
    
    /**
     * Negative sizes draw nothing; a cached image is reused only when both colours, both sizes and
     * the direction all match exactly.
     */
    public static void drawCachedGradient(Graphics g, int colorDark, int colorLight, int x, int y, int width, int height, boolean drawVertically) {
		if ((width < 0) || (height < 0))
			return;

		if (!GraphicsUtil.cachingEnabled) {
			GraphicsUtil.drawGradientLines(g, colorDark, colorLight, x, y, width, height, drawVertically);
			return;
		}

		// Key layout is colour, colour, mode, width, height, extra, with mode 0 for gradients and
		// the direction flag (0 vertical lines, 1 horizontal) in the last slot.
		Image image = GraphicsUtil.findCachedImage(GraphicsUtil.gradientCache, colorDark, colorLight, 0, width, height, drawVertically ? 0 : 1);
		if (image == null) {
			image = Image.createImage(width, height);
			GraphicsUtil.drawGradientLines(image.getGraphics(), colorDark, colorLight, 0, 0, width, height, drawVertically);

			if (GraphicsUtil.gradientCache == null) {
				GraphicsUtil.gradientCache = new Hashtable();
			}

			GraphicsUtil.cacheImage(image, GraphicsUtil.gradientCache, colorDark, colorLight, 0, width, height, drawVertically ? 0 : 1);
		}
		// Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y give the top-left corner.
		g.drawImage(image, x, y, 20);
	}
	

    public static void drawCachedBackground(Graphics g, int lightColor, int darkColor, int width, int height, int ovalWidth, int ovalHeight) {
        if (!GraphicsUtil.backgroundCachingEnabled) {
            g.setColor(darkColor);
            g.fillRect(0, 0, width, height);
            GraphicsUtil.drawGradientOval(g, lightColor, darkColor, 0, -10, ovalWidth, ovalHeight);
            return;
        }
        // Mode 1 marks background entries, and the canvas size is packed as width << 16 | height,
        // so 240x320 is stored as 0x00F00140.
        Image image = GraphicsUtil.findCachedImage(GraphicsUtil.backgroundCache, lightColor, darkColor, 1, ovalWidth, ovalHeight, width << 16 | height);
        if (image != null) {
            g.drawImage(image, 0, 0, 20);
            return;
        }
        image = Image.createImage(width, height);
        final Graphics graphics = image.getGraphics();
        graphics.setColor(darkColor);
        graphics.fillRect(0, 0, width, height);
        GraphicsUtil.drawGradientOval(graphics, lightColor, darkColor, 0, -10, ovalWidth, ovalHeight);
        g.drawImage(image, 0, 0, 20);
        if (GraphicsUtil.backgroundCache == null) {
            GraphicsUtil.backgroundCache = new Hashtable();
        }
        GraphicsUtil.cacheImage(image, GraphicsUtil.backgroundCache, lightColor, darkColor, 1, ovalWidth, ovalHeight, width << 16 | height);
    }
    
	
	/**
	 * The colour moves from colorDark at the first line toward colorLight, reaching it only at i
	 * == width (or height), so the last line stays one step short.
	 */
	private static void drawGradientLines(Graphics g, int colorDark, int colorLight, int x, int y, int width, int height, boolean drawVertically) {
		final int dr = colorDark >> 16 & 0xFF;
		final int dg = colorDark >> 8 & 0xFF;;
		final int db = colorDark & 0xFF;

		final int lr = colorLight >> 16 & 0xFF;
		final int lg = colorLight >> 8 & 0xFF;;
		final int lb = colorLight & 0xFF;

		final int xMax = x + width;
		final int yMax = y + height;

		if (drawVertically) {
			for (int i = 0; i < width; ++i) {
				GraphicsUtil.setGradientColor(g, dr, dg, db, lr, lg, lb, width, i);
				g.drawLine(x + i, y, x + i, yMax);
			}
		} else {
			for (int i = 0; i < height; ++i) {
				GraphicsUtil.setGradientColor(g, dr, dg, db, lr, lg, lb, height, i);
				g.drawLine(x, y + i, xMax, y + i);
			}
		}
	}
	
	/**
	 * Paints concentric filled ellipses, each 2 px smaller and shifted 1 px so they stay centred,
	 * until either dimension reaches zero.
	 */
	private static void drawGradientOval(Graphics g, int color0, int color1, int x, int y, int width, int height) {
		final int r0 = color0 >> 16 & 0xFF;
		final int g0 = color0 >> 8 & 0xFF;
		final int b0 = color0 & 0xFF;
		final int r1 = color1 >> 16 & 0xFF;
		final int g1 = color1 >> 8 & 0xFF;
		final int b1 = color1 & 0xFF;

		final int steps = height;
		for (; width > 0 && height > 0; width -= 2, height -= 2) {
			// The current height is the step, so the outer ellipse gets exactly color1 and inner
			// ones shift toward color0; the callers pass darkColor as color1, so the centre is
			// lightest.
			GraphicsUtil.setGradientColor(g, r0, g0, b0, r1, g1, b1, steps, height);
			g.fillArc(x, y, width, height, 0, 360);
			++x;
			++y;
		}

	}
	
	private static void setGradientColor(Graphics g, int r0, int g0, int b0, int r1, int g1, int b1, int steps, int step) {

		{
			final int r = GraphicsUtil.interpolateColor(r0, r1, steps, step);
			final int gg = GraphicsUtil.interpolateColor(g0, g1, steps, step);
			final int b = GraphicsUtil.interpolateColor(b0, b1, steps, step);
			final int newColor = (r << 16) & 0xff0000 | (gg << 8) & 0xff00 | (b << 0) & 0xff;

			g.setColor(newColor);
		}
	}
	
	/**
	 * Works in 1/1024 steps: going from 0 to 255 over 10 steps at step 5 gives (5120/10)*255 >> 10
	 * = 127.
	 */
	private static int interpolateColor(int startColor, int endColor, int steps, int step) {
		int result = startColor;

		if (startColor != endColor) {
			int diff = Math.abs((startColor - endColor));
			diff = (((step << 10) / steps) * diff) >> 10;
			if (startColor > endColor) {
				result -= diff;
			} else {
				result += diff;
			}
		}
		return result;
	}
	
	private static void cacheImage(Image image, Hashtable hashtable, int c1, int c2, int mode, int w, int h, int dir) {
		// Arrays hash by identity, so a fresh key can never be found with get; findCachedImage
		// must scan the keys.
		hashtable.put(new int[] { c1, c2, mode, w, h, dir }, image);
	}
	
    private static Image findCachedImage(Hashtable hashtable, int c1, int c2, int mode, int w, int h, int dir) {
        if (hashtable == null)
            return null;

        // Linear scan comparing all six ints, then get with the matching array instance itself.
        for (Enumeration e = hashtable.keys(); e.hasMoreElements();) {
            int[] key = (int[]) e.nextElement();
            if (key[0] == c1 &&
                    key[1] == c2 &&
                    key[2] == mode &&
                    key[3] == w &&
                    key[4] == h &&
                    key[5] == dir) {
                return (Image) hashtable.get(key);
            }
        }
        return null;
    }
    
    public static Image toSilhouette(Image img, int color) {
        final int w = img.getWidth();
        final int h = img.getHeight();

        final int[] pixels = getPixels(img);
        int i = pixels.length;

        while (--i >= 0) {
          // Any pixel with non-zero alpha becomes fully opaque in the given colour; fully
          // transparent pixels keep their value.
          if((pixels[i] >>> 24) > 0)
        	  pixels[i] = 0xff000000 | color;
        }

        return Image.createRGBImage(pixels, w, h, true);
    }
    
    public static Image replaceColor(Image img, int toReplace, int with) {
        final int w = img.getWidth();
        final int h = img.getHeight();

        final int[] pixels = getPixels(img);

        // A toReplace with zero alpha means replace every visible pixel whatever its RGB;
        // otherwise only exact ARGB matches change.
        if ((toReplace >>> 24) <= 0) {
            for (int i = pixels.length; --i >= 0; ) {
                if ((pixels[i] >>> 24) > 0) {
                    pixels[i] = with;
                }
            }
        } else {
            for (int i = pixels.length; --i >= 0; ) {
                if (pixels[i] == toReplace) {
                    pixels[i] = with;
                }
            }
        }

        return Image.createRGBImage(pixels, w, h, true);
    }

    private static int[] getPixels(Image img) {
        return getAlphaPixels(img, 0, img.getWidth(), img.getHeight());
    }

    private static int[] getAlphaPixels(Image img, int srcY, int w, int h) {
        // The region is drawn over black and over white; pixels that show
        // the background colour both times are treated as transparent.
        int[] normal = new int[w * h];
        int[] inverted = new int[w * h];

        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        g.drawRegion(img, 0, srcY, w, h, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);

        image.getRGB(normal, 0, w, 0, 0, w, h);
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        g.drawRegion(img, 0, srcY, w, h, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
        image.getRGB(inverted, 0, w, 0, 0, w, h);

        final int[] pixels = new int[w * h];
        // The raw ARGB comes from the source itself, and the mask can only clear pixels: opaque
        // black drawn over white stays black, so it fails the test and is kept.
        img.getRGB(pixels, 0, w, 0, srcY, w, h);
        for (int i = 0; i < normal.length; ++i) {
            if ((normal[i] & 0xffffff) == 0 && (inverted[i] & 0xffffff) == 0xffffff)
                pixels[i] = 0;
        }

        return pixels;
    }
    
    /**
     * Dropping the tables lets the next draw call rebuild them from scratch.
     */
    public static void clearCaches() {
        if (GraphicsUtil.gradientCache != null) {
            GraphicsUtil.gradientCache.clear();
            GraphicsUtil.gradientCache = null;
        }
        if (GraphicsUtil.backgroundCache != null) {
            GraphicsUtil.backgroundCache.clear();
            GraphicsUtil.backgroundCache = null;
        }
    }

}
