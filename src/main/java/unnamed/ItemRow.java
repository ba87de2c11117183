/*
 * Draws one list row for a Card: an optional icon centred in a left column, the title at the top
 * and the subtitle near the bottom, inside a themed frame and border. While the row is not
 * highlighted the subtitle is painted directly. notifyListener instead puts it into a child Cell,
 * and onFocusLost removes that child again. Highlighted or pressed rows also run the inherited
 * content painting.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

//list menu item
public class ItemRow extends Menu implements Listener {
    /**
     * Width of the icon column; text is shifted right by this amount past sidePadding only when
     * the card has an icon.
     */
    protected int thumbWidth = 43;
    public Card model;
    /**
     * normalPainter draws the title in the plain state, focusPainter while highlighted.
     */
    public Font normalPainter = Resources.font;
    public Font focusPainter = Resources.font;
    /**
     * captionPainter draws the subtitle directly; captionFont supplies the caption height used for
     * placement and builds the child label.
     */
    public Font captionPainter = Resources.smallFont;
    public Font captionFont = Resources.smallFont;

    public ItemRow(Card model, int thumbWidth, int thumbHeight, int width, int height) {
        super(0, 0, width, height);
        this.model = model;
        this.border = 1;
        this.setBounds(0, 0, width, height);
    }

    public ItemRow(Card model, int width, int height) {
        this(model, 0, 0, width, height);
    }

    public final void paintBackground() {
        ThemeDrawer.drawFrameBackground(this);
    }

    public void paintContent() {
        Card card;
        Image image = (card = this.model).getIcon();
        int mainY = this.padding;
        if (image != null) {
            // Anchor 3 centres the icon horizontally and vertically on the middle of the icon
            // column and the middle of the row height.
            BaseCanvas.g.drawImage(image, ThemeDrawer.sidePadding + (this.thumbWidth >> 1), this.height >> 1, 3);
        }

        if (this.highlighted) {
            int clipX = BaseCanvas.g.getClipX();
            int clipY = BaseCanvas.g.getClipY();
            int clipWidth = BaseCanvas.g.getClipWidth();
            int clipHeight = BaseCanvas.g.getClipHeight();
            // clipRect intersects the current clip, so the highlighted title cannot spill past
            // width minus thumbWidth; the saved clip is restored right after drawing.
            BaseCanvas.g.clipRect(ThemeDrawer.sidePadding + (image != null ? this.thumbWidth : 0), 0, this.width - this.thumbWidth, this.height);
            this.focusPainter.drawString(BaseCanvas.g, card.getTitle(), ThemeDrawer.sidePadding + (image != null ? this.thumbWidth : 0), mainY, 20);
            BaseCanvas.g.setClip(clipX, clipY, clipWidth, clipHeight);
            this.focusPainter.getHeight();
        } else {
            this.normalPainter.drawString(BaseCanvas.g, card.getTitle(), ThemeDrawer.sidePadding + (image != null ? this.thumbWidth : 0), mainY, 20);
            this.normalPainter.getHeight();
        }
        String subtitle;
        // The subtitle sits one caption line plus padding plus 10 pixels above the bottom: height
        // 60, caption height 12 and padding 2 put it at y 36.
        if ((subtitle = card.getSubtitle()) != null && !this.highlighted) {
            int clipX = BaseCanvas.g.getClipX();
            int clipY = BaseCanvas.g.getClipY();
            int clipWidth = BaseCanvas.g.getClipWidth();
            int clipHeight = BaseCanvas.g.getClipHeight();
            BaseCanvas.g.clipRect(ThemeDrawer.sidePadding + (image != null ? this.thumbWidth : 0), this.height - this.captionFont.getHeight() - this.padding - 10, this.width - 20 - ThemeDrawer.sidePadding - this.thumbWidth, this.height);
            if (this.highlighted) {
                this.captionFont.drawString(BaseCanvas.g, subtitle, ThemeDrawer.sidePadding + (image != null ? this.thumbWidth : 0), this.height - this.captionFont.getHeight() - this.padding - 10, 20);
            } else if (!this.highlighted) {
                this.captionPainter.drawString(BaseCanvas.g, subtitle, ThemeDrawer.sidePadding + (image != null ? this.thumbWidth : 0), this.height - this.captionFont.getHeight() - this.padding - 10, 20);
            }
            BaseCanvas.g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        if (this.highlighted || this.pressed) {
            super.paintContent();
        }
    }

    public final void paintForeground() {
        if (this.border > 0) {
            ThemeDrawer.drawFrameBorder(this);
        }
    }

    public final void notifyListener() {
        super.notifyListener();
        // Rows without a subtitle keep whatever children they already have.
        if (this.model.getSubtitle() == null) {
            return;
        }
        // The subtitle becomes a non-focusable child label that replaces all existing children, so
        // repeated notifications never stack labels.
        Cell label;
        (label = new Cell(this.model.getSubtitle(), this.captionFont)).padding = 0;
        int extraHeight = 0;
        // Theme style 1 gives the label extra height of two side paddings.
        if (ThemeDrawer.themeStyle == 1) {
            extraHeight = ThemeDrawer.sidePadding << 1;
        }

        // Placement uses a fixed 40-pixel icon offset and the same vertical position as the
        // directly painted subtitle.
        label.setBounds(
                ThemeDrawer.sidePadding + (this.model.getIcon() != null ? 40 : 0),
                this.height - this.captionFont.getHeight() - this.padding - 10,
                this.width - (ThemeDrawer.sidePadding << 1) - 40,
                this.captionFont.getHeight() + extraHeight
        );

        label.focusable = false;
        this.clearChildren();
        this.addChild(label, false);
        label.layout();
    }

    public final void onFocusLost() {
        super.onFocusLost();
        // Dropping the children removes the subtitle label that notifyListener added.
        this.clearChildren();
    }

    public final void handle(Object event) {
    }
}
