/*
 * Pairs a MIDP font with a colour. The many width, height and draw methods all forward to one
 * implementation each, and drawString normalises the anchor before it sets the font and colour on
 * the Graphics. wrap splits text at newlines, and wrapLine breaks each paragraph to a maximum
 * width; the collected lines are returned as an array.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// a phone font with a colour: measures, draws and wraps text
public class Font {
    public javax.microedition.lcdui.Font font;
    public int color;

    public Font() {
        // The default colour is white.
        this(javax.microedition.lcdui.Font.getDefaultFont(), 0xFFFFFF);
    }

    public Font(int color) {
        this(javax.microedition.lcdui.Font.getDefaultFont(), color);
    }

    public Font(int style, int size, int color) {
        this(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size), color);
    }

    public Font(javax.microedition.lcdui.Font font, int color) {
        this.font = font;
        this.color = color;
    }

    public Font(Font other) {
        this(other.font, other.color);
    }

    public int getHeight() {
        return this.font.getHeight();
    }

    public int lineHeight() {
        return getHeight();
    }

    public int height() {
        return getHeight();
    }

    public int stringWidth(String s) {
        return this.font.stringWidth(s);
    }

    public int width(String s) {
        return stringWidth(s);
    }

    public int textWidth(String s) {
        return stringWidth(s);
    }

    public int getStringWidth(String s) {
        return stringWidth(s);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        // MIDP drawString does not accept VCENTER for text, so it becomes TOP with y raised by
        // half the height: a height of 12 raises y by 6.
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= getHeight() >> 1;
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        // A missing horizontal or vertical bit is filled with LEFT or TOP, so anchor 0 becomes
        // TOP|LEFT.
        if ((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) == 0) {
            anchor |= Graphics.LEFT;
        }
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        g.setFont(this.font);
        g.setColor(this.color);
        g.drawString(s, x, y, anchor);
    }

    public void drawText(Graphics g, String s, int x, int y, int anchor) {
        drawString(g, s, x, y, anchor);
    }

    public void draw(Graphics g, String s, int x, int y, int anchor) {
        drawString(g, s, x, y, anchor);
    }

    public void drawCentered(Graphics g, String s, int x, int y, int anchor) {
        drawString(g, s, x, y, anchor);
    }

    // breaks text into lines no wider than maxWidth (at spaces, or inside a too long word)
    public String[] wrap(String text, int maxWidth) {
        Vector lines = new Vector();
        // Null is treated as empty and yields one empty line.
        if (text == null) {
            text = "";
        }
        int start = 0;
        int len = text.length();
        // Each newline ends a paragraph, so a trailing newline adds a final empty line: "a\n"
        // gives "a" and "".
        while (start <= len) {
            int nl = text.indexOf('\n', start);
            String para = nl < 0 ? text.substring(start) : text.substring(start, nl);
            wrapLine(para, maxWidth, lines);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public String[] wrapText(String text, int maxWidth) {
        return wrap(text, maxWidth);
    }

    public String[] splitLines(String text, int maxWidth) {
        return wrap(text, maxWidth);
    }

    private void wrapLine(String s, int maxWidth, Vector lines) {
        // The loop stops at one character, so a single glyph wider than maxWidth stays on its own
        // line instead of looping forever.
        while (stringWidth(s) > maxWidth && s.length() > 1) {
            int end = s.length();
            // end shrinks until the prefix fits or only one character remains.
            while (end > 1 && stringWidth(s.substring(0, end)) > maxWidth) {
                end--;
            }
            // The search starts at end, the first character that did not fit. A space found there
            // or earlier becomes the break and is dropped; with no space past index 0, the word is
            // cut at end.
            int space = s.lastIndexOf(' ', end);
            int next;
            if (space > 0) {
                end = space;
                next = space + 1;
            } else {
                next = end;
            }
            lines.addElement(s.substring(0, end));
            s = s.substring(next);
        }
        lines.addElement(s);
    }
}
