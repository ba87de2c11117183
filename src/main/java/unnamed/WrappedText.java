package unnamed;

import vn.me.core.BaseCanvas;

public final class WrappedText {

    public String label;
    public int kind;
    public String[] lines;
    public int lastIndex;

    public WrappedText(int kind, String label, String text) {
        this.kind = kind;
        this.label = label;
        this.lines = Resources.font.splitLines(text != null ? this.label + ":_" + text : this.label + ":_",
                BaseCanvas.w - 40 - ThemeDrawer.sidePadding);
        // The label is drawn separately, so strip it from the first wrapped line.
        if (this.lines[0].length() > this.label.length()) {
            this.lines[0] = this.lines[0].substring(this.label.length(), this.lines[0].length());
        }
        this.lastIndex = this.lines.length * Resources.font.getHeight() - 1;
    }
}
