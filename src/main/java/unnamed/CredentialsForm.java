/*
 * Collects a name and then a password through two input dialogs and sends both over the account
 * connection. open shows the name input, whose command (id 1) swaps it for the password input;
 * that command (id 2) reads both fields, closes the dialog and sends one message.
 */
package unnamed;

public final class CredentialsForm
implements Listener
{
	private Button nameField;
	private Button passwordField;

	public final void open()
	{
		this.nameField = Dialog.showInput(Strings.getString(32), new MenuEntry(1, Strings.getString(30), this), MenuEntry.alternateEntry);
	}

	public final void handle(Object menu)
	{
		MenuEntry entry = (MenuEntry)((Object[])menu)[0];
		switch (entry.id)
		{
		case 1: 
			this.nameField.dismiss();
			this.passwordField = Dialog.showInput(Strings.getString(31), new MenuEntry(2, Strings.getString(9), this), MenuEntry.alternateEntry);
			break;
		case 2: 
			String name = this.nameField.getText(0);
			String password = this.passwordField.getText(0);
			this.passwordField.dismiss();
			GameState.closeDialog();
			Message2 message = new Message2(121);
			message.writeByte2(15);
			message.writeString(name);
			message.writeString(password);
			Account.connection.send(message);
			message.close();
			break;
		}
	}
}
