/*
 * Holds a rectangle's source position and size, with no behaviour.
 */
package unnamed;

public final class Region {
	public int srcX;
	public int srcY;
	public int width;
	public int height;
}
