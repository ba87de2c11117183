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
    int i = BaseCanvas.g.getTranslateX();
    int j = BaseCanvas.g.getTranslateY();
    BaseCanvas.g.translate(-i + this.left, -j + this.top);
    BaseCanvas.g.drawImage(this.image, this.width - this.image.getWidth() >> 1, this.height - this.image.getHeight() >> 1, 0);
    BaseCanvas.g.translate(-(-i + this.left), -(-j + this.top));
  }
}
