package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One drawable piece with an offset and depth, holding separate images for facing right and left.
 */
public final class DrawPart {

    public Image rightImage;
    public Image leftImage;
    public int kind;
    public int offsetX;
    public int offsetY;
    public int depth;

    public DrawPart(int kind, int offsetX, int offsetY, int depth, Image rightImage, Image leftImage) {
        this.kind = kind;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.depth = depth;
        this.rightImage = rightImage;
        this.leftImage = leftImage;
    }
}
