/*
 * Holds one contact: title, detail text and player id, online from construction and not blocked by
 * default.
 */
package unnamed;

public final class Contact {

    public String title;
    public String detail;
    public int playerId;
    public boolean online;
    public boolean blocked;

    public Contact(String title, String detail, int playerId) {
        this.online = true;
        this.title = title;
        this.detail = detail;
        this.playerId = playerId;
    }
}
