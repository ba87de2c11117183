package unnamed;

public final class MenuEntry
{
    public int id;
    public Object data;
    public String label;
    public Listener callback;
    private static Listener backCallback;
    public static final MenuEntry defaultEntry;
    public static final MenuEntry alternateEntry;
    
    public MenuEntry(final String s, final Listener listener) {
        this(-1, s, listener);
    }
    
    public MenuEntry(final int n, final String s, final Listener listener) {
        this(-1, s, null, listener);
        this.id = n;
    }
    
    public MenuEntry(final int id, final String label, final Object data, final Listener callback) {
        this.data = data;
        this.id = id;
        this.label = label;
        this.callback = callback;
    }
    
    public final void fire(final Object o) {
        if (this.callback != null) {
            this.callback.handle(o);
        }
    }
    
    static {
        MenuEntry.backCallback = new BackCallback();
        defaultEntry = new MenuEntry(-1, Strings.getString(6), MenuEntry.backCallback);
        alternateEntry = new MenuEntry(-2, Strings.getString(0), MenuEntry.backCallback);
    }
}
