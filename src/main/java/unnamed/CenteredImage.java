/*
 * Draws an image centred in the widget's box, moving the graphics origin to the widget's corner
 * for the draw and then restoring it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class CenteredImage
  extends Widget
{
  private Image image;
  
  public CenteredImage(Image image)
  {
	  this.image = image;
  }
  
  public final void render()
  {
    int translateX = BaseCanvas.g.getTranslateX();
    int translateY = BaseCanvas.g.getTranslateY();
    BaseCanvas.g.translate(-translateX + this.left, -translateY + this.top);
    // Shift binds looser than minus, so x is (width - imageWidth) / 2: width 100 and a 40-pixel
    // image give 30.
    BaseCanvas.g.drawImage(this.image, this.width - this.image.getWidth() >> 1, this.height - this.image.getHeight() >> 1, 0);
    BaseCanvas.g.translate(-(-translateX + this.left), -(-translateY + this.top));
  }
}
