/*
 * Widget drawing the character numbered by index via Painter.
 */
package unnamed;

public final class MenuItem2 extends Widget {
    public byte index;

    private MenuItem2() {
    }

    @Override
    public final void paintContent() {
        // Position passed is half the widget width and its full height.
        Painter.drawCharacter(this.index, this.width >> 1, this.height, this.index, false, 0);
    }

    public MenuItem2(MainMenu menu) {
        this();
    }
}
