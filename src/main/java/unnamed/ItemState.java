/*
 * Mutable record of an item's type byte, data, timestamp, dirty flag and flag bits.
 */
package unnamed;

public class ItemState {

    public byte type;
    public Character data;
    public long timestamp;
    public boolean dirty = false;
    public byte flags = 0;

    public ItemState(byte type, Character data) {
        this.type = type;
        this.data = data;
    }

    public void reset() {
    }

}
