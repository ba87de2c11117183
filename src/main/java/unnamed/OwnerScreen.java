package unnamed;

import javax.microedition.lcdui.Display;

import vn.me.core.BaseCanvas;

/**
 * The screen of an SMS the server asks the player to send (message 35 with a number, see GameState.handleRequest):
 * a row with the message and its number (focused: "Chọn" → confirm → SmsSendCallback) and a row that opens SmsForm
 * with the text, for sending it to a number the player types.
 */
public class OwnerScreen extends NavScreen {

	public MenuEntry pendingCommand;
	public OwnerScreen request = this;
	public String port;
	public String address;
	private Menu list;
	private MenuEntry writeCommand;

	public OwnerScreen(String text, String number) {
		super(true);
		port = text;
		address = number;
		list = new Menu(0, ThemeDrawer.titleHeight, BaseCanvas.w, BaseCanvas.h - 2 * ThemeDrawer.titleHeight, Menu.LINEAR);
		ItemRow send = new ItemRow(new MenuItem(0, null, text, number, (byte) 1), BaseCanvas.w, ThemeDrawer.rowHeight);
		send.listener = new OpenScreenCallback(this, send);
		ItemRow write = new ItemRow(new MenuItem(1, null, Strings.getString(10), Strings.getString(32), (byte) 1), BaseCanvas.w,
				ThemeDrawer.rowHeight);
		write.listener = new ClearPendingCallback(this);
		write.centerCommand = writeCommand = new MenuEntry(Strings.getString(7), this);
		list.addChild(send);
		list.addChild(write);
		list.setLayoutMode(Menu.LINEAR);
		rootGroup.addChild(list);
		rightAction = GameState.backCommand;
	}

	static OwnerScreen state(OwnerScreen owner) {
		return owner;
	}

	public void paintBackground() {
		BaseCanvas.g.setColor(0);
		BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
	}

	public void onShow() {
		focus(list.focusedChild != null ? list.focusedChild : list.getChild(0));
	}

	public void handle(Object data) {
		Object command = ((Object[]) data)[0];
		if (pendingCommand != null && command == pendingCommand) {
			Dialog.showChoice(port, new MenuEntry(Strings.getString(9), new SmsSendCallback(this)),
					MenuEntry.alternateEntry);
			return;
		}
		if (command == writeCommand) {
			Display display = Display.getDisplay(BaseCanvas.midlet);
			display.setCurrent(new SmsForm(bannerText, port, this, display));
			return;
		}
		if (((Object[]) data)[1] instanceof SmsForm) {
			BaseCanvas.instance.resetScreen();
			return;
		}
		super.handle(data);
	}
}
