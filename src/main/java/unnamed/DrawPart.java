package unnamed;

import javax.microedition.lcdui.Image;

public final class DrawPart {

    public Image frontImage;
    public Image backImage;
    public int left;
    public int top;
    public int width;
    public int height;

    public DrawPart(int left, int top, int width, int height, Image frontImage, Image backImage) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.frontImage = frontImage;
        this.backImage = backImage;
    }
}
