package unnamed;

public final class Slot {
	public byte type;
	public int x;
	public int y;

	public Slot(final byte kind, final int index, final int value) {
		super();
		this.type = kind;
		this.x = index;
		this.y = value;
	}
}
