/*
 * Dialog with a centred header chosen by isSuccess, a Cell at its left and wrapped text beside it.
 * show must run before the first paint, since it sets the lines paintBackground loops over and
 * adds the target as a child.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class MessagePanel
  extends Dialog
{
  private Cell target;
  private boolean isSuccess;
  private String[] lines;
  
  public MessagePanel(boolean isSuccess)
  {
    int panelWidth = BaseCanvas.w - (ThemeDrawer.sidePadding << 1);
    int panelHeight = 90 + (ThemeDrawer.sidePadding << 2) + 6;
    setBounds(ThemeDrawer.sidePadding, BaseCanvas.h - ThemeDrawer.headerHeight - panelHeight - this.padding, panelWidth, panelHeight);
    this.leftCommand = MenuEntry.alternateEntry;
    this.isSuccess = isSuccess;
  }
  
  public final void show(Cell target, String text)
  {
    this.target = target;
    // The panel width less the 50-pixel text indent and a 5-pixel margin.
    this.lines = Resources.font.wrap(text, BaseCanvas.w - (ThemeDrawer.sidePadding << 1) - 50 - 5);
    addChild(this.target, false);
    this.target.setPosition(10, 5 + Resources.font.getHeight());
  }
  
  public final void paintBackground()
  {
    super.paintBackground();
    if (this.isSuccess)
    {
      Resources.font.drawString(BaseCanvas.g, Strings.getString(36), this.width >> 1, 5, 17);
    }
    else
    {
      Resources.font.drawString(BaseCanvas.g, Strings.getString(37), this.width >> 1, 5, 17);
    }
    int textY = 5 + Resources.font.getHeight() + 5;
    for (int j = 0; j < this.lines.length; j++) {
      Resources.font.drawString(BaseCanvas.g, this.lines[j], 50, textY + (Resources.font.getHeight() + 2) * j, 0);
    }
  }
}
