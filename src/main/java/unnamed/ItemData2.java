package unnamed;

public final class ItemData2 {
    public String title;
    public String detail;
    public String extra;
    public int itemId;
    public boolean online;

    public ItemData2(int itemKind, String itemTitle, String itemDetail, String itemExtra, boolean online) {
        this.title = itemTitle;
        this.detail = itemDetail;
        this.extra = itemExtra;
        this.online = online;
        this.itemId = itemKind;
    }
}
