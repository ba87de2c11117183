package unnamed;

public final class Slot {
	public byte kind;
	public int index;
	public int value;

	public Slot(final byte kind, final int index, final int value) {
		super();
		this.kind = kind;
		this.index = index;
		this.value = value;
	}
}
