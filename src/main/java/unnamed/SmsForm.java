package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsForm extends Form implements CommandListener {

    /**
     * The phone field accepts up to 15 characters of phone-number input.
     */
    private TextField phoneField = new TextField(Strings.getString(14) + ":", "", 15, TextField.PHONENUMBER);
    private TextField messageField;
    private Command sendCommand;
    private Command backCommand;
    private Display display;
    private Listener listener;

    public SmsForm(String title, String message, Listener listener, Display display) {
        super(title);
        messageField = new TextField(Strings.getString(10) + ":", message, 600, TextField.ANY);
        sendCommand = new Command(Strings.getString(9), Command.OK, 0);
        backCommand = new Command(Strings.getString(8), Command.EXIT, 1);
        this.listener = listener;
        append(phoneField);
        append(messageField);
        addCommand(sendCommand);
        addCommand(backCommand);
        this.display = display;
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        MessageConnection connection = null;
        // Back sends a MenuEntry with id -1 plus this form, in the Object[] shape listeners cast
        // from.
        if (c == backCommand) {
            listener.handle(new Object[]{new MenuEntry(-1, "", listener), this});
        } else if (c == sendCommand) {
            String phone = phoneField.getString();
            String message = messageField.getString();
            // An empty number shows a two-second alert and sends nothing.
            if (phone.equals("")) {
                Alert alert = new Alert(Strings.getString(12));
                alert.setString(Strings.getString(15));
                alert.setTimeout(2000);
                display.setCurrent(alert);
                return;
            }
            try {
                connection = (MessageConnection) Connector.open("sms://" + phone);
            } catch (Exception e) {
                Alert alert = new Alert("Alert");
                alert.setString(Strings.getString(11));
                alert.setTimeout(2000);
                display.setCurrent(alert);
                return;
            }
            try {
                TextMessage sms = (TextMessage) connection.newMessage("text");
                sms.setAddress("sms://" + phone);
                sms.setPayloadText(message);
                connection.send(sms);
            } catch (Exception e) {
                // A send failure shows an alert that stays until dismissed, since -2 is
                // Alert.FOREVER.
                Alert alert = new Alert(Strings.getString(12), "", null, AlertType.INFO);
                alert.setTimeout(-2);
                alert.setString(Strings.getString(13));
                display.setCurrent(alert);
            }
            // Close runs after both a successful send and a failed one; its own errors are
            // ignored.
            try {
                connection.close();
            } catch (Exception e) {
            }
        }
    }

}
