package unnamed;

/** One entry of the info list (message 44). */
public final class InfoItem {
	public byte type;
	public byte priority;
	public String title;
	public String name;
	public String refCode;
	public String subtitle;

	public InfoItem(byte type) {
		this.type = type;
	}
}
