/*
 * One board row of numeric fields; getText turns total into a string once and caches it, so later
 * changes to total don't show.
 */
package unnamed;

public final class BoardEntry {

    public int id;
    public int total;
    public int score;
    public int itemId;
    private String cachedText;

    public final String getText() {
        if (cachedText == null) {
            cachedText = String.valueOf(total);
        }
        return cachedText;
    }

}
