/*
 * open builds a native TextBox, taking its constraints from the field's input mode and the
 * password flag. It fills the box with the field's text, adds OK and Cancel commands and makes it
 * the current display.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import vn.me.core.BaseCanvas;

// edits a TextField in the phone's own text box; the TextBoxListener writes the text back
public final class TextEditor {
    private final TextField field;

    public TextEditor(TextField field) {
        this.field = field;
    }

    public final void open(boolean password) {
        int constraints = this.field.inputMode == 1 ? javax.microedition.lcdui.TextField.NUMERIC : javax.microedition.lcdui.TextField.ANY;
        if (password) {
            constraints |= javax.microedition.lcdui.TextField.PASSWORD;
        }
        String text = this.field.getText();
        // The TextBox constructor throws when the text is longer than the maximum size, so the
        // text is cut first.
        if (text.length() > this.field.maxLength) {
            text = text.substring(0, this.field.maxLength);
        }
        TextBox box;
        try {
            box = new TextBox("", text, this.field.maxLength, constraints);
        } catch (IllegalArgumentException e) {
            box = new TextBox("", "", this.field.maxLength, constraints);
        }
        box.addCommand(new Command(Strings.getString(6), Command.OK, 1));
        box.addCommand(new Command(Strings.getString(0), Command.CANCEL, 2));
        box.setCommandListener(new TextBoxListener(this.field, box));
        Display.getDisplay(BaseCanvas.midlet).setCurrent(box);
    }
}
