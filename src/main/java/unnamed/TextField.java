/*
 * Keeps an editable single-line string and reports each real change to its listener as an array of
 * a MenuEntry with code -6 and this field. Key presses go through onKey, which appends printable
 * characters up to maxLength (digits only in mode 1) or deletes the last one. Every edit,
 * including setText from outside, funnels through setText. Painting draws a frame, the text (as
 * asterisks in mode 2) scrolled so its end stays visible, and a blinking caret while highlighted.
 */
package unnamed;

import vn.me.core.BaseCanvas;

// a one-line text input: typed characters are appended, fire opens the phone's own text editor
public class TextField extends Widget2 implements Listener {
    public String text = "";
    public boolean changed;
    public int inset;
    // 0 any text, 1 digits only, 2 password
    public int inputMode;
    public int maxLength = 100;
    public Font font = Resources.font;

    public TextField(int x, int y, int width, int height) {
        super(x, y, width, height);
        this.centerCommand = new MenuEntry(0, Strings.getString(7), this);
    }

    public TextField(int x, int y, int width, int height, int inputMode) {
        this(x, y, width, height);
        this.inputMode = inputMode;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        // Compared before the assignment, so setting the same text again, or null over an empty
        // field, sends no event.
        boolean differs = !text.equals(this.text);
        this.text = text;
        if (differs && this.listener != null) {
            this.listener.handle(new Object[]{new MenuEntry(-6, "", this.listener), this});
        }
    }

    public void reset() {
        setText("");
    }

    // the listener of a text field hears of text changes, not of focus
    public void notifyListener() {
    }

    public boolean onKey(int type, int key) {
        // Type 0 is a press; a delete on empty text is still consumed so it does not reach the
        // parent.
        if (type == 0 && (key == 8 || key == -8)) {
            if (this.text.length() > 0) {
                setText(this.text.substring(0, this.text.length() - 1));
            }
            return true;
        }
        if (type == 0 && key > 31) {
            // Codes up to 31 are control codes and skip this branch; refused characters still
            // return true, so they are swallowed rather than passed on.
            if (this.text.length() < this.maxLength && (this.inputMode != 1 || (key >= '0' && key <= '9'))) {
                setText(this.text + (char) key);
            }
            return true;
        }
        return super.onKey(type, key);
    }

    // the centre command: edit the text in the phone's own editor
    public void handle(Object event) {
        new TextEditor(this).open(this.inputMode == 2);
    }

    public void paintBackground() {
        ThemeDrawer.drawOutline(this);
    }

    public void paintContent() {
        String shown = this.text;
        if (this.inputMode == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = this.text.length(); --i >= 0;) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        // Addition binds tighter than the shift, so this subtracts twice padding plus border, one
        // for each side.
        int w = this.width - (this.padding + this.border << 1) - this.inset;
        int h = this.height - (this.padding + this.border << 1);
        int textWidth = this.font.stringWidth(shown);
        int x = this.inset + 4;
        // With w 100 and text 120 wide, 120 > 92 gives x = inset - 24: the start is clipped on the
        // left and the end stays 4 pixels from the right edge.
        if (textWidth > w - 8) {
            x = this.inset + w - 4 - textWidth;
        }
        int y = h - this.font.getHeight() >> 1;
        this.font.drawString(BaseCanvas.g, shown, x, y, 20);
        // Bit 3 of ticks flips every 8 frames, so the caret is shown for 8 frames, then hidden for
        // 8.
        if (this.highlighted && (BaseCanvas.ticks & 8) == 0) {
            BaseCanvas.g.setColor(this.font.color);
            BaseCanvas.g.drawLine(x + textWidth + 1, y, x + textWidth + 1, y + this.font.getHeight() - 1);
        }
    }
}
