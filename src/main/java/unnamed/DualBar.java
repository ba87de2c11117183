package unnamed;

import vn.me.core.BaseCanvas;

public final class DualBar extends Widget2 {

    public DualBar() {
        viewport.height = 4;
        viewport.width = 30;
        height = viewport.height;
        width = viewport.width;
        focusable = false;
    }

    /**
     * Two mirrored gradients, each (width - 4) / 2 wide after a 2-pixel margin; width 30 draws 13
     * pixels at x 2 and at x 15.
     */
    public final void paintContent() {
        GraphicsUtil.drawCachedGradient(BaseCanvas.g, 0x4b779a, -1,
                2,
                0,
                (width - 4) >> 1, 1, true);
        GraphicsUtil.drawCachedGradient(BaseCanvas.g, -1, 0x4b779a,
                2 + ((width - 4) >> 1),
                0,
                (width - 4) >> 1, 1, true);
    }
}
