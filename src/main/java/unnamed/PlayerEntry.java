/*
 * Pairs a player name with its array of option strings.
 */
package unnamed;

public final class PlayerEntry {

    public String name;
    public String[] options;

    public PlayerEntry(String name, String[] options) {
        this.name = name;
        this.options = options;
    }
}
