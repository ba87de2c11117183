/*
 * Text-only label that keeps BlinkingIcon's blinking cursor but overrides paint to draw its text,
 * appending the mp value with an "(mp)" suffix when that value is nonzero.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class MpLabel
  extends BlinkingIcon
{
  public String label;
  public int mp;
  public int level;
  private Font font = Resources.font;
  
  public MpLabel(int level, String text, String label, int mpValue)
  {
    super(null);
    // The value is stored as an absolute value, so -5 and 5 both paint as "5 (mp)".
    this.mp = GameUtil.absolute(mpValue);
    this.text = text;
    this.label = label;
    this.level = level;
  }
  
  public MpLabel(Font font, int level, String text, String label, int mpValue)
  {
    this(level, text, label, mpValue);
    this.font = font;
  }
  
  public final void paint()
  {
    // When mp is zero, only the plain text is drawn.
    if (this.mp != 0)
    {
      this.font.drawString(BaseCanvas.g, new StringBuffer().append(this.text).append(" ").append(this.mp).append(" (mp)").toString(), this.left + 2, this.top + 2, 20);
      return;
    }
    this.font.drawString(BaseCanvas.g, this.text, this.left + 2, this.top + 2, 20);
  }
}
