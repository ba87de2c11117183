/*
 * Bottom-anchored help dialog that pages through an array of texts, with an optional image on its
 * left. The left command steps forward and the right steps back; at either end that command
 * becomes an empty-labelled entry with id 3, which handle ignores. Each page change goes through
 * setText, which rewraps the text and recomputes height, bounds and the first line's y, so the
 * dialog resizes per page. An entry with id 0 dismisses it and stores guideState 1 under the key
 * guide.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class GuidePage
  extends Dialog
  implements Listener
{
  private MenuEntry nextButton = new MenuEntry(1, Lang.get(664), this);
  private MenuEntry prevButton = new MenuEntry(2, Lang.get(364), this);
  private MenuEntry blankButton = new MenuEntry(3, "", this);
  private String[] pages;
  private String imagePath;
  public int kind;
  private int pageIndex = 0;
  private String currentText;
  private String[] wrappedLines;
  private int firstLineY;
  
  public GuidePage(int kind, String imagePath, String[] pages)
  {
    this.kind = kind;
    this.imagePath = imagePath;
    this.pages = pages;
    // pages must hold at least one text, as the first is read here.
    this.currentText = this.pages[0];
    this.padding = ThemeDrawer.sidePadding;
    this.centerCommand = MenuEntry.defaultEntry;
    this.leftCommand = this.nextButton;
    this.persistent = true;
    this.spacing = 3;
    // Width is set before wrapping because the wrap width is derived from it.
    this.width = (BaseCanvas.w - (ThemeDrawer.sidePadding << 1));
    this.viewport.width = (this.width - (this.padding << 1));
    Image image = FontManager.getImage(this.imagePath, (byte)1);
    // Shift binds looser than plus, so this subtracts 4 * (sidePadding + spacing) and the image
    // width: a 200-wide dialog, sidePadding 4, spacing 3 and no image give 172.
    this.wrappedLines = Resources.font.wrap(this.currentText, this.width - (ThemeDrawer.sidePadding + this.spacing << 2) - (image != null ? image.getWidth() : 0));
    // The text block plus 2 * (padding + spacing), then raised to fit the image with the same
    // margins, then to at least 60.
    this.height = (Resources.font.getHeight() * this.wrappedLines.length + (this.padding + this.spacing << 1));
    if (this.height < (image != null ? image.getHeight() : 0) + 2 * (this.padding + this.spacing)) {
      this.height = ((image != null ? image.getHeight() : 0) + 2 * (this.padding + this.spacing));
    }
    if (this.height < 60) {
      this.height = 60;
    }
    setBounds(ThemeDrawer.sidePadding, BaseCanvas.h - this.height - this.padding - ThemeDrawer.titleHeight, this.width, this.height);
    // Centres the text block: height 60, two 12-pixel lines, padding 4 and spacing 3 give 30 - 12
    // - 7 = 11.
    this.firstLineY = ((this.height >> 1) - this.wrappedLines.length * Resources.font.getHeight() / 2 - this.padding - this.spacing);
  }
  
  public final void paintContent()
  {
    super.paintContent();
    Image image = FontManager.getImage(this.imagePath, (byte)1);
    // Without an image the text starts at 2 * (padding + spacing); anchor 20 is TOP | LEFT.
    if ((this.imagePath == null) || (image == null))
    {
      int i = 0;
      for (int y = this.firstLineY; i < this.wrappedLines.length; y += Resources.font.getHeight())
      {
        Resources.font.drawString(BaseCanvas.g, this.wrappedLines[i], this.padding + this.spacing << 1, y, 20);
        i++;
      }
      return;
    }
    // Anchor 3 centres the image on both axes at half its width, filling a left strip; the text
    // starts just past it at sidePadding + image width.
    BaseCanvas.g.drawImage(image, image.getWidth() >> 1, this.height - this.padding - this.spacing >> 1, 3);
    for (int i = 0; i < this.wrappedLines.length; i++)
    {
      int y = this.firstLineY + i * Resources.font.getHeight();
      Resources.font.drawString(BaseCanvas.g, this.wrappedLines[i], ThemeDrawer.sidePadding + image.getWidth(), y, 20);
    }
  }
  
  /**
   * Repeats the constructor's layout steps for new text, so a change to one belongs in both.
   */
  private void setText(String text)
  {
    this.currentText = text;
    Image image = FontManager.getImage(this.imagePath, (byte)1);
    this.wrappedLines = Resources.font.wrap(this.currentText, this.width - (ThemeDrawer.sidePadding + this.spacing << 2) - (image != null ? image.getWidth() : 0));
    this.height = (Resources.font.getHeight() * this.wrappedLines.length + (this.padding + this.spacing << 1));
    if (this.height < (image != null ? image.getHeight() : 0) + 2 * (this.padding + this.spacing)) {
      this.height = ((image != null ? image.getHeight() : 0) + 2 * (this.padding + this.spacing));
    }
    if (this.height < 60) {
      this.height = 60;
    }
    setBounds(ThemeDrawer.sidePadding, BaseCanvas.h - this.height - this.padding - ThemeDrawer.titleHeight, this.width, this.height);
    this.firstLineY = ((this.height >> 1) - this.wrappedLines.length * Resources.font.getHeight() / 2 - this.padding - this.spacing);
  }
  
  public final void handle(Object event)
  {
    MenuEntry entry = (MenuEntry)((Object[])event)[0];
    switch (entry.id)
    {
    case 0: 
      dismiss();
      GameState.guideState = 1;
      Lang.setInt("guide", GameState.guideState);
      break;
    case 1: 
      if (this.pageIndex < this.pages.length - 1)
      {
        this.pageIndex += 1;
        this.rightCommand = this.prevButton;
        // On the last page the forward command is blanked, so pressing it does nothing.
        if (this.pageIndex == this.pages.length - 1) {
          this.leftCommand = this.blankButton;
        }
        setText(this.pages[this.pageIndex]);
      }
      break;
    case 2: 
      if (this.pageIndex > 0)
      {
        this.pageIndex -= 1;
        this.leftCommand = this.nextButton;
        if (this.pageIndex == 0) {
          // Back on the first page the back command is blanked; stepping back from any page
          // restores the forward command.
          this.rightCommand = this.blankButton;
        }
        if ((this.pageIndex > 0) && (this.pageIndex < this.pages.length)) {
          this.leftCommand = this.nextButton;
        }
        setText(this.pages[this.pageIndex]);
      }
      break;
    }
  }
}
