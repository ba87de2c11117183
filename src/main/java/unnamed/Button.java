/*
 * Builds a prompt dialog spanning the screen width minus side padding: the prompt is wrapped into
 * one Cell per line, a single TextField follows, then the dialog is laid out and placed above the
 * bottom header. getText reads a field by index, and only index 0 exists; clear dismisses the
 * dialog.
 */
package unnamed;

import vn.me.core.BaseCanvas;

// the text-input dialog: a prompt over one text field; left key confirms, right key cancels
public final class Button extends Dialog {
    private final TextField[] fields;

    public Button(String prompt, MenuEntry ok, MenuEntry cancel, int inputMode) {
        super(ThemeDrawer.sidePadding, 0, BaseCanvas.w - (ThemeDrawer.sidePadding << 1), 0);
        this.padding = ThemeDrawer.sidePadding;
        this.border = 3;
        int inner = this.width - (this.padding + this.border << 1);
        String[] lines = Resources.font.wrap(prompt, inner);
        for (int i = 0; i < lines.length; i++) {
            Cell line = new Cell(lines[i]);
            line.setSize(inner, Resources.font.getHeight());
            addChild(line);
        }
        this.fields = new TextField[]{new TextField(0, 0, inner, ThemeDrawer.headerHeight, inputMode)};
        addChild(this.fields[0]);
        this.leftCommand = ok;
        this.rightCommand = cancel;
        layoutChildren();
        // This runs after layoutChildren so height is final; the bottom edge then sits
        // headerHeight plus padding above the screen bottom.
        setPosition(ThemeDrawer.sidePadding, BaseCanvas.h - ThemeDrawer.headerHeight - this.height - this.padding);
    }

    public final String getText(int index) {
        return this.fields[index].getText();
    }

    public final void clear() {
        dismiss();
    }
}
