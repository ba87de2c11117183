package unnamed;

public final class Contact {

    public String title;
    public String detail;
    public int priority;
    public boolean visible;
    public boolean enabled;

    public Contact(String title, String detail, int priority) {
        this.visible = true;
        this.enabled = true;
        this.title = title;
        this.detail = detail;
        this.priority = priority;
    }
}
