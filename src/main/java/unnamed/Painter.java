/*
 * Draws a layered character sprite that can face either way, using images held in static arrays.
 * loadImages must run first: it fills every array and stores a horizontally flipped copy of each
 * image at index 1. drawCharacter moves the graphics context to the sprite's local origin and
 * draws a frame image, then the base body and legs. It then has addMissingParts build the part
 * list through createPart and sort it by depth, and draws the parts in that order. The static
 * partX, partY, partWidth, partHeight and clip fields are scratch values that are rewritten for
 * each part inside that loop.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class Painter extends Entity {
	/**
	 * Each row is read as the x, y, width and height of a rectangle in baseImages. Row 0 is always
	 * drawn as the body, and walkFrame picks row 1 or row 2 for the legs.
	 */
	private static final byte[][] regionTable;
	/**
	 * Holds the destination x of the leg rectangle for direction 1, indexed like the regionTable
	 * rows. Index 0 is never read, because legRegion is only 1 or 2.
	 */
	private static final int[] frameOffsets;
	public static Image frameImage;
	private static Image[][] armImages;
	private static Image[][] legImages;
	private static Image[][] footImages;
	private static Image[][] headImages;
	private static Image[][] handImages;
	private static Image[][] torsoImages;
	private static Image[] baseImages;
	private static Image[] extraImages;
	private static int partX;
	private static int partY;
	private static int partWidth;
	private static int partHeight;
	private static int clipOffset;
	private static int clipStart;
	private static int clipLength;

	static {
		frameOffsets = new int[] {0, 21, 20};
		regionTable = new byte[][] {{0, 0, 33, 42}, {0, 42, 11, 14}, {11, 42, 16, 14}};
		 armImages = new Image[2][2];
		 legImages = new Image[2][2];
		 footImages = new Image[2][2];
		 headImages = new Image[2][2];
		 handImages = new Image[2][2];
		 torsoImages = new Image[2][2];
		 baseImages = new Image[2];
		 extraImages = new Image[2];
	}

	/** Draws the base body, then every part sorted by depth; direction 1 uses the unflipped images. */
	public static void drawCharacter(final byte variant, final int x, final int y, final int direction, final boolean animated, final int tickOffset) {
		final int tick = BaseCanvas.ticks + tickOffset;
		// While animated, walkFrame is 1 for ticks 0 to 3 of every 8. bobOffset stays 0 while
		// animated and otherwise switches between 0 and 1 every 32 ticks.
		final int walkFrame = animated && tick % 8 < 4 ? 1 : 0;
		final int legRegion = walkFrame != 0 ? 2 : 1;
		final int bobOffset = animated ? 0 : (tick >> 5) % 2;
		// All drawing after this point uses coordinates local to (x - 27, y - 74). The translate
		// at the end must undo this one, or later drawing on the shared Graphics stays shifted.
		final int originX = x - 27;
		final int originY = y - 74;
		BaseCanvas.g.translate(originX, originY);
		// Anchor 17 is HCENTER | TOP, so the frame image is centred on local x 27.
		BaseCanvas.g.drawImage(frameImage, 27, 68, 17);
		if (direction == 1) {
			BaseCanvas.g.drawRegion(baseImages[0], regionTable[0][0], regionTable[0][1],
					regionTable[0][2], regionTable[0][3], 0, 10, 22 + bobOffset,
					0);
			BaseCanvas.g.drawRegion(baseImages[0], regionTable[legRegion][0], regionTable[legRegion][1],
					regionTable[legRegion][2], regionTable[legRegion][3], 0,
					frameOffsets[legRegion], 60, 0);
		} else {
			// The flipped image is addressed by mirroring the source rectangle across a width of
			// 33, so row 0 (x 0, width 33) keeps x 0.
			BaseCanvas.g.drawRegion(baseImages[1], 33 - regionTable[0][0] - regionTable[0][2],
					regionTable[0][1], regionTable[0][2], regionTable[0][3], 0,
					11, 22 + bobOffset, 0);
			// For the legs, row 1 (x 0, width 11) maps to source x 22 and row 2 (x 11, width 16)
			// maps to x 6. The destination is mirrored across 54, giving 54 - 21 - 11 = 22 or 54 -
			// 20 - 16 = 18.
			BaseCanvas.g.drawRegion(baseImages[1],
					33 - regionTable[legRegion][0] - regionTable[legRegion][2], regionTable[legRegion][1],
					regionTable[legRegion][2], regionTable[legRegion][3], 0,
					54 - frameOffsets[legRegion] - regionTable[legRegion][2], 60, 0);
		}

		final Vector parts = new Vector();
		// The vector is empty at this point, so addMissingParts adds one part of each of the six
		// kinds before sorting.
		addMissingParts(parts, variant);
		FontManager.reset();
		for (int index = 0; index < parts.size(); ++index) {
			final DrawPart part = (DrawPart) parts.elementAt(index);
			final Image partImage = direction == 1 ? part.rightImage : part.leftImage;
			partX = part.offsetX;
			partY = part.offsetY;
			partWidth = partImage.getWidth();
			partHeight = partImage.getHeight();
			// For 5 ticks in every 80 (ticks 65 to 69, modulo 80), the kind 4 part is replaced by
			// an extraImages frame.
			if (part.kind == 4 && tick / 5 % 16 == 13) {
				if (direction == 1) {
					BaseCanvas.g.drawImage(extraImages[0], 21, 38 + bobOffset, 0);
				} else {
					BaseCanvas.g.drawRegion(extraImages[1], 0, 0, 18, 11, 0,
							15, 38 + bobOffset, 0);
				}
			} else if (part.kind != 8 && part.kind != 9) {
				if (direction == 1) {
					BaseCanvas.g.drawImage(partImage, partX, partY + bobOffset, 0);
				} else {
					// Mirrors the part across the 54-pixel local width; for example, partX 18 with
					// a 20-pixel-wide image lands at 54 - 18 - 20 = 16.
					BaseCanvas.g.drawImage(partImage, 54 - partX - partWidth, partY + bobOffset, 0);
				}
			} else {
				// Kinds 8 and 9 are drawn as one of two horizontal pieces, chosen by walkFrame.
				// Whatever the image width, clipLength works out to clipOffset + 3 for kind 9 and
				// clipOffset - 1 for kind 8. For example, partX 22 gives clipOffset 32 and
				// clipLength 31 for kind 8.
				clipOffset = 54 - partX;
				if (part.kind == 9) {
					clipStart = partWidth - clipOffset - 3;
				} else {
					clipStart = partWidth - clipOffset + 1;
				}

				clipLength = partWidth - clipStart;
				if (direction == 1) {
					if (walkFrame != 0) {
						BaseCanvas.g.drawRegion(partImage, clipStart, 0, clipLength, partHeight,
								0, 0, partY, 0);
					} else {
						BaseCanvas.g.drawRegion(partImage, 0, 0, clipOffset, partHeight,
								0, partX, partY, 0);
					}
				} else if (walkFrame != 0) {
					BaseCanvas.g.drawRegion(partImage, 0, 0, clipOffset, partHeight,
							0, partX + clipOffset - clipLength, partY,
							0);
				} else {
					BaseCanvas.g.drawRegion(partImage, clipStart, 0, clipLength, partHeight,
							0, clipOffset - clipLength, partY, 0);
				}
			}
		}

		BaseCanvas.g.translate(-originX, -originY);
	}

	/**
	 * Adds one part for each of kinds 4, 2, 8, 7, 3 and 9 that is not already in parts, built for
	 * variant, then sorts the vector by ascending depth. A variant of -1 is treated as 0. Any
	 * variant other than 0 or 1 makes createPart index past the end of its image tables.
	 */
	private static void addMissingParts(final Vector parts, int variant) {
		if (parts == null) {
			return;
		}

		if (variant == -1) {
			variant = 0;
		}

		// Each slot stands for one kind: index 0 for kind 4, 1 for kind 2, 2 for kind 8, 3 for
		// kind 7, 4 for kind 3 and 5 for kind 9.
		final boolean[] present = new boolean[] {false, false, false, false, false, false};
		final int count = parts.size();
		for (int i = 0; i < count; ++i) {
			switch (((DrawPart) parts.elementAt(i)).kind) {
			case 9:
				present[5] = true;
				break;
			case 8:
				present[2] = true;
				break;
			case 7:
				present[3] = true;
				break;
			case 2:
				present[1] = true;
				break;
			case 4:
				present[0] = true;
				break;
			case 3:
				present[4] = true;
			}
		}

		if (!present[0]) {
			parts.addElement(createPart(4, (byte) variant));
		}

		if (!present[1]) {
			parts.addElement(createPart(2, (byte) variant));
		}

		if (!present[2]) {
			parts.addElement(createPart(8, (byte) variant));
		}

		if (!present[3]) {
			parts.addElement(createPart(7, (byte) variant));
		}

		if (!present[4]) {
			parts.addElement(createPart(3, (byte) variant));
		}

		if (!present[5]) {
			parts.addElement(createPart(9, (byte) variant));
		}

		final int total = parts.size();

		// sort by depth, lowest first
		for (int i = 0; i < total - 1; ++i) {
			for (int j = i + 1; j < total; ++j) {
				final DrawPart first = (DrawPart) parts.elementAt(i);
				final DrawPart second = (DrawPart) parts.elementAt(j);
				if (second.depth < first.depth) {
					parts.setElementAt(second, i);
					parts.setElementAt(first, j);
				}
			}
		}

	}

	/**
	 * The image pair is taken from the variant's row of the matching table, unflipped image first.
	 * Kinds 5 and 6 and any unlisted kind return null; addMissingParts never asks for them.
	 */
	private static DrawPart createPart(final int kind, final byte variant) {
		switch (kind) {
		case 9:
			return new DrawPart(9, 21, 65, -4, torsoImages[variant][0], torsoImages[variant][1]);
		case 8:
			return new DrawPart(8, variant == 0 ? 22 : 21, 59, -3, headImages[variant][0], headImages[variant][1]);
		case 7:
			return new DrawPart(7, variant == 0 ? 22 : 18, variant == 0 ? 51 : 50, -2, handImages[variant][0], handImages[variant][1]);
		case 2:
			return new DrawPart(2, variant == 0 ? 0 : 7, 15, -5, legImages[variant][0], legImages[variant][1]);
		case 4:
			return new DrawPart(4, 18, variant == 0 ? 35 : 36, -4, armImages[variant][0], armImages[variant][1]);
		case 5:
		case 6:
		default:
			return null;
		case 3:
			return new DrawPart(3, variant == 0 ? -1 : 0, 14, -4, footImages[variant][0], footImages[variant][1]);
		}
	}

	/**
	 * Must run before any drawing in this class. The [1] slot of each array is the horizontal flip
	 * of the [0] slot, which the mirrored coordinates in drawCharacter depend on.
	 */
	public static void loadImages() {
		ImageLoader2.setBasePath(FontManager.imagesPath);
		baseImages[0] = ImageLoader2.createImage(0);
		baseImages[1] = GameUtil.flipHorizontally(baseImages[0]);
		extraImages[0] = ImageLoader2.createImage(1);
		extraImages[1] = GameUtil.flipHorizontally(extraImages[0]);
		frameImage = ImageLoader2.createImage(15);
		armImages[0][0] = ImageLoader2.createImage(8);
		armImages[0][1] = GameUtil.flipHorizontally(armImages[0][0]);
		armImages[1][0] = ImageLoader2.createImage(7);
		armImages[1][1] = GameUtil.flipHorizontally(armImages[1][0]);
		legImages[0][0] = ImageLoader2.createImage(14);
		legImages[0][1] = GameUtil.flipHorizontally(legImages[0][0]);
		legImages[1][0] = ImageLoader2.createImage(13);
		legImages[1][1] = GameUtil.flipHorizontally(legImages[1][0]);
		headImages[0][0] = ImageLoader2.createImage(12);
		headImages[0][1] = GameUtil.flipHorizontally(headImages[0][0]);
		headImages[1][0] = ImageLoader2.createImage(11);
		headImages[1][1] = GameUtil.flipHorizontally(headImages[1][0]);
		handImages[0][0] = ImageLoader2.createImage(4);
		handImages[0][1] = GameUtil.flipHorizontally(handImages[0][0]);
		handImages[1][0] = ImageLoader2.createImage(3);
		handImages[1][1] = GameUtil.flipHorizontally(handImages[1][0]);
		footImages[0][0] = ImageLoader2.createImage(10);
		footImages[0][1] = GameUtil.flipHorizontally(footImages[0][0]);
		footImages[1][0] = ImageLoader2.createImage(9);
		footImages[1][1] = GameUtil.flipHorizontally(footImages[1][0]);
		torsoImages[0][0] = ImageLoader2.createImage(6);
		torsoImages[0][1] = GameUtil.flipHorizontally(torsoImages[0][0]);
		torsoImages[1][0] = ImageLoader2.createImage(5);
		torsoImages[1][1] = GameUtil.flipHorizontally(torsoImages[1][0]);
	}

	public static void drawHalfImage(final Image image, final int x, final int y, final int direction, final boolean animated) {
		// Draws the left or right half of a two-frame strip, switching halves every 4 ticks while
		// animated. Transform 2 is TRANS_MIRROR and is used for direction 0; anchor 33 is HCENTER
		// | BOTTOM. Because 1000 is a multiple of 8, the phase is the same as ticks % 8 when ticks
		// is non-negative.
		final int frame = animated && (BaseCanvas.ticks + 1000) % 8 < 4 ? 1 : 0;
		BaseCanvas.g.drawRegion(image, frame * (image.getWidth() >> 1), 0, image.getWidth() >> 1, image.getHeight(), direction == 0 ? 2 : 0, x, y, 33);
	}
}
