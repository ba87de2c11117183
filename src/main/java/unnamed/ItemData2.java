/*
 * Holds one entry's id, title, detail, sender and read flag; the constructor takes itemId first,
 * and all fields stay public and mutable.
 */
package unnamed;

public final class ItemData2 {
    public String title;
    public String detail;
    public String sender;
    public int itemId;
    public boolean read;

    public ItemData2(int itemId, String itemTitle, String itemDetail, String sender, boolean read) {
        this.title = itemTitle;
        this.detail = itemDetail;
        this.sender = sender;
        this.read = read;
        this.itemId = itemId;
    }
}
