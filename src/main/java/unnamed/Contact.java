package unnamed;

public final class Contact {

    public String title;
    public String detail;
    public int priority;
    public boolean online;
    public boolean blocked;

    public Contact(String title, String detail, int priority) {
        this.online = true;
        this.title = title;
        this.detail = detail;
        this.priority = priority;
    }
}
