/*
 * Wraps a message into lines, sizes the dialog to fit them and draws them centred, optionally
 * beside an animated icon. The constructor computes all geometry once. paintBackground and
 * paintContent read that geometry, and tick advances the icon frame that paintContent draws. Kind
 * 1 gets a red fill and is marked persistent, and kind 2 reserves a left inset for the icon.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class MessageBox extends Dialog {

    public int kind = 0;

    private String[] lines;    //message

    private int textY;

    private int leftInset;
    private int iconHeight;
    private byte blinkPhase = 0;

    public MessageBox(String message, MenuEntry leftCommand, MenuEntry centerCommand, MenuEntry rightCommand, int kind) {
        this.padding = ThemeDrawer.sidePadding;
        // Null commands are replaced with EMPTY so every command slot holds a value.
        leftCommand = leftCommand == null ? EMPTY : leftCommand;
        this.leftCommand = leftCommand;
        centerCommand = centerCommand == null ? EMPTY : centerCommand;
        this.centerCommand = centerCommand;
        rightCommand = rightCommand == null ? EMPTY : rightCommand;
        this.rightCommand = rightCommand;
        this.kind = kind;
        if (kind == 2) {
            this.leftInset = Resources.iconSet.frameWidth >> 2;
            this.iconHeight = Resources.iconSet.frameHeight;
        } else if (kind == 1) {
            this.persistent = true;
        }

        this.width = BaseCanvas.w - (ThemeDrawer.sidePadding << 1);
        this.viewport.width = this.width - 2 * this.padding;
        // For kind 2, the wrap width loses the icon inset plus one padding and border, instead of
        // padding and border on both sides.
        this.lines = Resources.font.wrapText(message, this.width - (kind == 2 ? this.leftInset + this.padding + this.border : 2 * (this.padding + this.border)));
        this.height = (Resources.font.getHeight() * this.lines.length) + (this.padding + this.border << 1);
        // For example, one line at font height 12 with padding plus border of 6 gives 12 + 12 =
        // 24, which is raised to 60.
        if (this.height < 60) {
            this.height = 60;
        }

        this.setBounds(ThemeDrawer.sidePadding, BaseCanvas.h - ThemeDrawer.headerHeight - this.height - this.padding, this.width, this.height);
        // For example, height 60 with two 12-pixel lines and padding plus border of 6 gives 30 -
        // 12 - 6 = 12.
        this.textY = (this.height >> 1) - this.lines.length * Resources.font.getHeight() / 2 - this.padding - this.border;
    }

    public final void paintBackground() {
        if (this.kind != 1) {
            super.paintBackground();
        } else {
            BaseCanvas.g.setColor(ThemeDrawer.colorRed);
            BaseCanvas.g.fillRect(2, 2, this.width - 4, this.height - 4);
        }
    }

    public final void paintContent() {
        super.paintContent();
        if (this.kind == 2) {
            Resources.iconSet.drawFrame(BaseCanvas.g, this.blinkPhase, this.padding, (this.height >> 1) - (this.iconHeight >> 1) - this.padding, 0, 0);
        }
        //message
        int index = 0;

        for (int lineY = this.textY; index < this.lines.length; index++, lineY += Resources.font.getHeight()) {
            // For kind 2, the x position shifts right by half of the inset plus padding, so the
            // text clears the icon.
            Resources.font.drawString(BaseCanvas.g, this.lines[index],
                    (this.width + (this.kind == 2 ? this.leftInset + this.padding : 0) >> 1) - (this.padding << 1),
                    lineY, 17);
        }
    }

    public final void tick() {
        super.tick();
        // The icon frame advances only on even ticks and wraps to 0 at frameCount. The
        // short-circuit keeps blinkPhase unchanged for other kinds.
        if (this.kind == 2 && BaseCanvas.ticks % 2 == 0 && ++this.blinkPhase == Resources.iconSet.frameCount) {
            this.blinkPhase = 0;
        }
    }
}
