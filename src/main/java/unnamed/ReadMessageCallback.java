/*
 * Reads a UTF string from the stored message's reader and shows it as info on the navigation
 * screen.
 */
package unnamed;

import java.io.IOException;

final class ReadMessageCallback implements Listener
{
    private final Message2 message;

    ReadMessageCallback(MessageHandler parent, Message2 message)
    {
        this.message = message;
    }

    public final void handle(Object data)
    {
        try
        {
            String text = this.message.getReader().readUTF();
            NavScreen.showInfo(text);
        }
        catch (IOException ioError)
        {
            // A failed read only prints the stack trace, and nothing is shown.
            ioError.printStackTrace();
        }
    }
}
