/*
 * Axis-aligned rectangle kept as a top-left corner plus a Size, tested for collision against raw
 * coordinates or another Box.
 */
package unnamed;

public final class Box {
    public int x;
    public int y;
    public Size size;

    public Box(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.size = new Size(width, height);
    }

    /**
     * Edges are inclusive, so touching counts: this at x=0 width 10 and other at x=10 give
     * inRange(10, 0, 10), true.
     */
    public final boolean overlaps(int x, int y, int width, int height) {
        // Checking both directions catches either start lying inside the other span, including
        // full containment.
        boolean intersectsHorizontally = Box.inRange(this.x, x, x + width) || Box.inRange(x, this.x, this.x + this.size.width);
        boolean intersectsVertically = Box.inRange(this.y, y, y + height) || Box.inRange(y, this.y, this.y + this.size.height);
        return intersectsHorizontally && intersectsVertically;
    }

    public final boolean collidesWith(Box other) {
        return this.overlaps(other.x, other.y, other.size.width, other.size.height);
    }

    private static boolean inRange(int desired, int rangeStart, int rangeEnd) {
        return desired >= rangeStart && desired <= rangeEnd;
    }
}
