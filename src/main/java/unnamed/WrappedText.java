/*
 * Wraps a labelled text to the screen width and keeps the line count and total pixel height for
 * layout.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class WrappedText {

    public String label;
    public int index;
    public String[] lines;
    public int height;

    public WrappedText(int index, String label, String text) {
        this.index = index;
        this.label = label;
        this.lines = Resources.font.splitLines(text != null ? this.label + ":_" + text : this.label + ":_",
                BaseCanvas.w - 40 - ThemeDrawer.sidePadding);
        // The label is drawn separately, so strip it from the first wrapped line.
        if (this.lines[0].length() > this.label.length()) {
            this.lines[0] = this.lines[0].substring(this.label.length(), this.lines[0].length());
        }
        // One pixel less than the full line stack, e.g. 3 lines of a 12-pixel font give 35.
        this.height = this.lines.length * Resources.font.getHeight() - 1;
    }
}
