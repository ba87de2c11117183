/*
 * Paints one fixed image at the inherited left and top position through the shared canvas
 * graphics.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class ImagePanel extends BlinkingIcon {

    private Image image;

    public ImagePanel(Image image) {
        super(image);
        this.image = image;
    }

    public final void paintContent() {
        // In MIDP, anchor 0 means TOP|LEFT, so the image's top-left corner lands at left, top.
        BaseCanvas.g.drawImage(image, left, top, 0);
    }
}
