package unnamed;

import vn.me.core.BaseCanvas;

public final class DualBar extends Widget2 {

    public DualBar() {
        viewport.thickness = 4;
        viewport.length = 30;
        height = viewport.thickness;
        width = viewport.length;
        pressable = false;
    }

    public final void paintContent() {
        GraphicsUtil.drawCachedGradient(BaseCanvas.g, 0x4b779a, -1,
                (2),
                0,
                ((width - 4) >> 1), 1, true);
        GraphicsUtil.drawCachedGradient(BaseCanvas.g, -1, 0x4b779a,
                (2 + ((width - 4) >> 1)),
                0,
                (width - 4) >> 1, 1, true);
    }
}
