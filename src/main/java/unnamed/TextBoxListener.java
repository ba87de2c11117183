/*
 * Handles commands from a TextBox editing a TextField: only the command labelled with string 6
 * copies the typed text back, and every command then resets the canvas screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import vn.me.core.BaseCanvas;

public final class TextBoxListener implements CommandListener {

    private final TextBox box;
    private final TextField owner;

    public TextBoxListener(TextField owner, TextBox textBox) {
        this.owner = owner;
        this.box = textBox;
    }

    public final void commandAction(Command c, Displayable d) {
        // Matches by label, not Command identity; any other command drops the edit.
        if (c.getLabel().equals(Strings.getString(6))) {
            owner.setText(box.getString());
        }
        BaseCanvas.instance.resetScreen();
    }
}
