package unnamed;

public final class BoardEntry {

    public int row;
    public int value;
    public int column;
    private String cachedText;

    public final String getText() {
        if (cachedText == null) {
            cachedText = String.valueOf(value);
        }
        return cachedText;
    }

}
