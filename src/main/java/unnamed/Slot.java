/*
 * Holds a byte type together with an x, y position.
 */
package unnamed;

public final class Slot {
	public byte type;
	public int x;
	public int y;

	public Slot(final byte type, final int x, final int y) {
		super();
		this.type = type;
		this.x = x;
		this.y = y;
	}
}
