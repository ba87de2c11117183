/*
 * Static helpers for the game: display formatting of numbers and times, a reseeded random source,
 * a bit test, an axis-aligned segment test, and MIDP Graphics and Image drawing aids. Both time
 * formatters go through splitTime, formatCount takes its decimals from leadingDigits, and
 * randomBelow advances the shared seedCounter and random pair.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {
	private static long seedCounter = System.currentTimeMillis();
	private static Random random = new Random();

	/**
	 * Each pass prepends the rightmost three digits to the groups, with '.' between, so 1234567
	 * gives "1.234.567".
	 */
	public static String formatWithSeparators(long number) {
		String groups = "";
		String s = String.valueOf(number);
		for (; s.length() > 3;) {
			if (groups.length() == 0) {
				groups = s.substring(s.length() - 3, s.length());
			} else {
				groups = s
						.substring(s.length() - 3, s.length())
						+ "."
						+ groups;
			}
			s = s.substring(0, s.length() - 3);
		}
		if (groups.length() == 0) return s;
		// For -123456 the loop leaves s as "-", so this returns "-123.456" rather than
		// "-.123.456".
		if (number < 0 && s.equals("-")) {
			return s + groups;
		}
		return s + "." + groups;
	}
	
	public static int absolute(int n) {
		return n > 0 ? n : -n;
	}
	
	public static int randomBelow(int bound) {
		// The seed rises by one per call from the class-load time, so each call reseeds with a new
		// value; a zero bound throws ArithmeticException at the modulo.
		seedCounter += 1;
		random.setSeed(seedCounter);
		return Math.abs(random.nextInt()) % bound;
	}
	
	public static String truncateToSevenChars(String str) {
		if (str.length() <= 7) {
			return str;
		}
		return str.substring(0, 7);
	}
	
	public static boolean isBitSet(int value, int bit) {
		if ((value >> bit & 1) == 0) {
			return false;
		}
		return true;
	}
	
	// returns {hours of day, minutes, seconds, days}
	private static byte[] splitTime(long seconds) {
		// For 3725 seconds this gives {1, 2, 5, 0}; hours wrap at 24 and whole days go in the last
		// slot.
		int minutes = (int)(seconds / 60L);
		int hours = minutes / 60;
		return new byte[]{ (byte)(hours % 24),
				(byte)(minutes % 60),
				(byte)(seconds % 60),
				(byte)(hours / 24) };
	}
	
	/**
	 * Drops hours and days, so 3725 seconds gives "02:05".
	 */
	public static String formatMinutesSeconds(long seconds) {
		byte[] time = splitTime(seconds);
		String text = "";
		if (time[1] == 0) {
			text = "00:";
		} else if (time[1] < 10) {
			text = "0" + time[1] + ":";
		} else {
			text = "" + time[1] + ":";
		}
		if (time[2] == 0) {
			text += "00";
		} else if (time[2] < 10) {
			text += "0" + time[2];
		} else {
			text += time[2];
		}
		return text;
	}
	
	/**
	 * Drops days, so 90061 seconds gives "01:01:01".
	 */
	public static String formatHoursMinutesSeconds(long seconds) {
		byte[] time = splitTime(seconds);
		String text = "";
		if (time[0] == 0) {
			text = "00:";
		} else if (time[0] < 10) {
			text = "0" + time[0] + ":";
		} else {
			text = "" + time[0] + ":";
		}
		if (time[1] == 0) {
			text += "00:";
		} else if (time[1] < 10) {
			text += "0" + time[1] + ":";
		} else {
			text += time[1] + ":";
		}
		if (time[2] == 0) {
			text += "00";
		} else if (time[2] < 10) {
			text += "0" + time[2];
		} else {
			text += time[2];
		}
		return text;
	}
	
	public static void drawRoundedBorder(int destX, int destY, int width, int height, Graphics g) {
		// Skips the four corner pixels and sets one pixel diagonally inside each, which cuts the
		// corners; the last translate restores the caller's origin.
		g.translate(destX, destY);
		g.fillRect(1, 1, 1, 1);
		g.fillRect(2, 0, width - 4, 1);
		g.fillRect(width - 2, 1, 1, 1);
		g.fillRect(0, 2, 1, height - 4);
		g.fillRect(width - 1, 2, 1, height - 4);
		g.fillRect(1, height - 2, 1, 1);
		g.fillRect(width - 2, height - 2, 1, 1);
		g.fillRect(2, height - 1, width - 4, 1);
		g.translate(-destX, -destY);
	}
	public static Image flipHorizontally(Image image) {
		int width = image.getWidth();
		int height = image.getHeight();
		
		int halfWidth = width >> 1;
		
		int[] pixels = new int[width * height];
		
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		
		for (int y = 0; y < height; y++) {
			int rowStart = y * width;
			int rowEnd = rowStart + width - 1;
			
			// Swaps from both row ends inward; on odd widths the middle column stays put.
			for (int x = 0; x < halfWidth; x++) {
				int temp = pixels[rowStart + x];
				pixels[rowStart + x] = pixels[rowEnd -x];
				pixels[rowEnd - x] = temp;
			}
		}
		
		return Image.createRGBImage(pixels, width, height, true);
	}
	
	public static boolean isOnSegment(Point a, Point b, Point c) {
		// Only horizontal or vertical segments count, with b between a and c inclusive in either
		// order.
		if ((a.y == b.y) && (b.y == c.y)
				&& (
						((a.x <= b.x) && (b.x <= c.x))
						||
						((c.x <= b.x) && (b.x <= a.x))
				)
			) {
			return true;
		}
		if ((a.x == b.x) && (b.x == c.x)
				&& (
						((a.y <= b.y) && (b.y <= c.y))
						||
						((c.y <= b.y) && (b.y <= a.y))
				)
			) {
			return true;
		}
		return false;
	}
	
	private static String leadingDigits(long n, long unit) {
		// Divides once per digit of unit beyond three, which keeps two decimals: for unit 1000000,
		// remainder 234567 gives "23" and 50000 gives "05".
		int length = String.valueOf(unit).length() - 3;
		for (int i = 0; i < length; i++) {
			n /= 10;
		}
		return n < 10 ? "0" + n : String.valueOf(n);
	}
	
	/**
	 * Scales to G, M or k with two truncated decimals, so 1234567 gives "1.23M" and 1050 gives
	 * "1.05k"; counts below 1000 print plainly.
	 */
	public static String formatCount(long count) {
		String text = "";
		if (count >= 1000000000) {
			int wholePart = (int)(count / 1000000000);
			int remainder = (int)(count - (wholePart * 1000000000));
			text = String.valueOf(wholePart);
			text += ".";
			text += leadingDigits(remainder, 1000000000);
			text += "G";
		} else if (count >= 1000000) {
			int wholePart = (int)(count / 1000000);
			int remainder = (int)(count - (wholePart * 1000000));
			text = String.valueOf(wholePart);
			text += ".";
			text += leadingDigits(remainder, 1000000);
			text += "M";
		} else if (count >= 1000) {
			int wholePart = (int)(count / 1000);
			int remainder = (int)(count - (wholePart * 1000));
			text = String.valueOf(wholePart);
			text += ".";
			text += leadingDigits(remainder, 1000);
			text += "k";
		} else {
			text = String.valueOf(count);
		}
		return text;
	}

	public static String userName;

	public static void setUserName(String name) {
		userName = name;
	}

}
