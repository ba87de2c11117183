/*
 * Mutable rectangular region carrying a label and a description.
 */
package unnamed;

public final class LabelEntry {
	public int regionX;
	public int regionY;
	public int regionWidth;
	public int regionHeight;
	public String label;
	public String description;

	/**
	 * The string form is the label alone, even when it is null.
	 */
	public final String toString() {
		return label;
	}
}
