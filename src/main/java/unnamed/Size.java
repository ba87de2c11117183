/*
 * Mutable width/height pair shared by Box and other callers.
 */
package unnamed;

public final class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Prints with a "Dimension" label, not the class name.
     */
    public final String toString() {
        return "Dimension{width=" + this.width + ", height=" + this.height + '}';
    }
}
