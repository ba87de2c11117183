package unnamed;

import javax.microedition.lcdui.Image;

public final class DrawPart {

    public Image rightImage;
    public Image leftImage;
    public int kind;
    public int offsetX;
    public int offsetY;
    public int depth;

    public DrawPart(int left, int top, int width, int height, Image frontImage, Image backImage) {
        this.kind = left;
        this.offsetX = top;
        this.offsetY = width;
        this.depth = height;
        this.rightImage = frontImage;
        this.leftImage = backImage;
    }
}
