/*
 * Paints an optional icon, then text in the font, using the secondary font when highlighted and a
 * recoloured copy when textColor is set. The text is either aligned or, in mode 1, scrolled.
 * layout measures the text and switches to mode 1 when it overflows the inner area, and tick
 * advances that scroll. start and tick drive a banner: start sets targetY to 0, and tick later
 * sets it to -height after 3000 ms or after one full scroll pass.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

// a text label (with an optional icon); not focusable unless a subclass makes it so
public class Cell extends Widget2 {
    public String text;
    public Font font;
    public Font secondaryFont;
    public int alignment = Graphics.TOP | Graphics.LEFT;
    /**
     * -1 keeps the font's own colour; any other value paints with a cached Font of that colour.
     */
    public int textColor = -1;
    // 1: text wider than the cell scrolls by (marquee)
    public int mode;
    // 1: painted on a bar (the info banner)
    public int style;
    public Image icon;
    public int paddingLeft;
    public int spacing;
    private int textOffset;
    private long shownAt;
    private Font colored;

    public Cell() {
        this("");
    }

    public Cell(String text) {
        this(text, Resources.font);
    }

    public Cell(String text, Font font) {
        this.text = text;
        this.font = font;
        this.secondaryFont = font;
        this.focusable = false;
        if (font != null) {
            // The starting size is the text width plus 4 by the font height plus 4; a null text
            // counts as width 0.
            this.width = (text == null ? 0 : font.stringWidth(text)) + 4;
            this.height = font.getHeight() + 4;
        }
    }

    public void setImage(Image image) {
        this.icon = image;
        if (image != null) {
            // The size only grows, so the icon never shrinks the size set from the text.
            this.width = Math.max(this.width, image.getWidth() + 4);
            this.height = Math.max(this.height, image.getHeight() + 4);
        }
    }

    public void paintBackground() {
        if (this.style == 1) {
            GraphicsUtil.drawCachedGradient(BaseCanvas.g, ThemeDrawer.colorTop, ThemeDrawer.colorBottom, 0, 0, this.width, this.height, false);
        }
    }

    public void paintContent() {
        // The shift binds after the addition, so this is twice padding plus border, the inset on
        // both sides.
        int inner = this.padding + this.border << 1;
        int w = this.width - inner;
        int h = this.height - inner;
        int x = this.paddingLeft;
        if (this.icon != null) {
            if (this.text == null || this.text.length() == 0) {
                // An icon with no text is centred in the inner area, shifted by paddingLeft and
                // spacing; anchor 20 is TOP|LEFT.
                BaseCanvas.g.drawImage(this.icon, (w - this.icon.getWidth() >> 1) + this.paddingLeft, (h - this.icon.getHeight() >> 1) + this.spacing, 20);
                return;
            }
            BaseCanvas.g.drawImage(this.icon, x, (h - this.icon.getHeight() >> 1) + this.spacing, 20);
            x += this.icon.getWidth() + 2;
        }
        if (this.text == null || this.text.length() == 0) {
            return;
        }
        Font f = this.highlighted && this.secondaryFont != null ? this.secondaryFont : this.font;
        if (this.textColor != -1) {
            // The coloured font is rebuilt only when the base font or the colour changed, so
            // repeated paints reuse one object.
            if (this.colored == null || this.colored.font != f.font || this.colored.color != this.textColor) {
                this.colored = new Font(f.font, this.textColor);
            }
            f = this.colored;
        }
        int y = h - f.getHeight() >> 1;
        int textWidth = f.stringWidth(this.text);
        // The marquee ignores alignment and draws at x moved left by textOffset, which tick
        // advances.
        if (this.mode == 1 && textWidth > w - x) {
            f.drawString(BaseCanvas.g, this.text, x - this.textOffset, y, 20);
            return;
        }
        int horizontal = this.alignment & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        if (horizontal == Graphics.HCENTER) {
            // HCENTER anchors at the middle of the space left after the icon: w 100 and x 20 give
            // x 60.
            x += w - x >> 1;
        } else if (horizontal == Graphics.RIGHT) {
            x = w;
        } else {
            horizontal = Graphics.LEFT;
        }
        f.drawString(BaseCanvas.g, this.text, x, y, horizontal | Graphics.TOP);
    }

    // measures the text against the bounds: a text too wide scrolls
    public void layout() {
        if (this.font == null || this.text == null) {
            return;
        }
        int textWidth = this.font.stringWidth(this.text);
        this.viewport = new Size(textWidth, this.font.getHeight());
        if (textWidth > this.width - (this.padding + this.border << 1)) {
            this.mode = 1;
        }
        this.textOffset = 0;
    }

    // slides the cell in from above the screen; it slides back out after a while
    public void start() {
        this.targetY = 0;
        this.textOffset = 0;
        this.shownAt = System.currentTimeMillis();
    }

    public void tick() {
        super.tick();
        int visible = this.width - (this.padding + this.border << 1) - this.paddingLeft;
        int textWidth = this.font == null || this.text == null ? 0 : this.font.stringWidth(this.text);
        boolean scrolling = this.mode == 1 && textWidth > visible;
        if (scrolling) {
            this.textOffset += 2;
            if (this.textOffset > textWidth) {
                // Once the text has fully left on the left, it restarts off the right edge: with
                // visible 80 the offset becomes -80, so the text is drawn at x + 80.
                this.textOffset = -visible;
                // The first completed pass of a shown banner sends it up and clears shownAt, so
                // this happens only once per start.
                if (this.shownAt != 0L) {
                    this.targetY = -this.height;
                    this.shownAt = 0L;
                }
            }
        }
        // A banner that does not scroll is sent up after 3000 ms; a scrolling one waits for its
        // pass instead.
        if (this.shownAt != 0L && !scrolling && System.currentTimeMillis() - this.shownAt > 3000L) {
            this.targetY = -this.height;
            this.shownAt = 0L;
        }
    }

    public void reset() {
        this.highlighted = false;
        this.pressed = false;
        this.textOffset = 0;
    }
}
