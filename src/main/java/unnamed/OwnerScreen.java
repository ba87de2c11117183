package unnamed;

public class OwnerScreen extends NavScreen {

	public MenuEntry pendingCommand;
	public OwnerScreen request = this;
	public String port;
	public String address;

	public OwnerScreen(String text, String number) {
		super(true);
		port = text;
		address = number;
	}

	static OwnerScreen state(OwnerScreen owner) {
		return owner;
	}

	public void handle(Object data) {
		if (pendingCommand != null && ((Object[]) data)[0] == pendingCommand) {
			Dialog.showChoice(port, new MenuEntry(Strings.getString(9), new SmsSendCallback(this)),
					MenuEntry.alternateEntry);
			return;
		}
		super.handle(data);
	}
}
