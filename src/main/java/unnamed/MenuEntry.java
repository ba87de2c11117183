/*
 * A menu command made of an id, a label, optional data and a Listener. fire forwards events to the
 * listener and does nothing when it is null. The shared defaultEntry and alternateEntry both route
 * to one back callback and differ only in id and label.
 */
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
    
    public MenuEntry(final String label, final Listener callback) {
        this(-1, label, callback);
    }
    
    public MenuEntry(final int id, final String label, final Listener callback) {
        // The call passes -1 and then overwrites it, so the given id wins and data stays null.
        this(-1, label, null, callback);
        this.id = id;
    }
    
    public MenuEntry(final int id, final String label, final Object data, final Listener callback) {
        this.data = data;
        this.id = id;
        this.label = label;
        this.callback = callback;
    }
    
    public final void fire(final Object event) {
        if (this.callback != null) {
            this.callback.handle(event);
        }
    }
    
    static {
        // The shared callback is created first because the two entries below capture it, and
        // static initialisers run in order.
        MenuEntry.backCallback = new BackCallback();
        defaultEntry = new MenuEntry(-1, Strings.getString(6), MenuEntry.backCallback);
        alternateEntry = new MenuEntry(-2, Strings.getString(0), MenuEntry.backCallback);
    }
}
