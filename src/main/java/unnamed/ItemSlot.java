/*
 * Grid cell that paints an InventorySlot: a black fill inset by 2 pixels, the item's image centred
 * when its key is found in Backdrop.images, its code text in small font at the top left when code
 * is nonzero, and a two-pixel border while highlighted.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class ItemSlot
  extends Cell
{
  public InventorySlot item;
  
  private ItemSlot() {}
  
  public final void paintBackground()
  {
    BaseCanvas.g.setColor(0);
    BaseCanvas.g.fillRect(2, 2, this.width - 4, this.height - 4);
  }
  
  public final void reset()
  {
    // Also resets the held item, if there is one.
    super.reset();
    if (this.item != null) {
      this.item.reset();
    }
  }
  
  public final void paintForeground()
  {
    if (this.highlighted)
    {
      BaseCanvas.g.setColor(ThemeDrawer.borderColor);
      BaseCanvas.g.drawRect(0, 0, this.width - 1, this.height - 1);
      BaseCanvas.g.drawRect(1, 1, this.width - 3, this.height - 3);
    }
  }
  
  public final void paintContent()
  {
    if (this.item == null) {
      return;
    }
    Image image;
    if ((this.item.imageKey != null) && ((image = Backdrop.images.get(this.item.imageKey)) != null)) {
      BaseCanvas.g.drawImage(image, this.width >> 1, this.height >> 1, 3);
    }
    if ((this.item.code != 0) && (this.item.codeText != null)) {
      FontManager.getSmallFont().drawString(BaseCanvas.g, this.item.codeText, 0, 0, 0);
    }
  }
}
