/*
 * Dialog with three stacked item slots, each labelled to its right, that sends item choices to the
 * server. Slots 1 and 2 carry a command holding their own index; picking one closes the dialog,
 * stores that index in selected and sends it. The right command sends all three item ids, but only
 * when every slot has a nonzero itemId; otherwise it shows a text and sends nothing.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class EquipPanel
  extends Dialog
  implements Listener
{
  private SquareSprite[] slots;
  public int selected;
  
  public EquipPanel()
  {
    int panelWidth = BaseCanvas.w - (ThemeDrawer.sidePadding << 1);
    // Fits three 40-pixel rows plus padding: sidePadding 4 gives 120 + 16 + 6 = 142, and the panel
    // sits just above the header at the screen bottom.
    int panelHeight = 40 * 3 + (ThemeDrawer.sidePadding << 2) + 6;
    setBounds(ThemeDrawer.sidePadding, BaseCanvas.h - ThemeDrawer.headerHeight - panelHeight - this.padding, panelWidth, panelHeight);
    this.slots = new SquareSprite[3];
    for (int k = 0; k < this.slots.length; k++)
    {
      this.slots[k] = new SquareSprite();
      addChild(this.slots[k], false);
      // Row k starts at sidePadding + (40 + sidePadding) * k, so sidePadding 4 puts the rows at 4,
      // 48 and 92.
      this.slots[k].setPosition(20, ThemeDrawer.sidePadding + (40 + ThemeDrawer.sidePadding) * k);
      // Slot 0 gets no command, so only slots 1 and 2 can be picked.
      if (k != 0) {
        this.slots[k].centerCommand = new MenuEntry(0, Strings.getString(38), new Integer(k), this);
      }
    }
    this.leftCommand = MenuEntry.alternateEntry;
    this.rightCommand = new MenuEntry(1, Strings.getString(39), this);
  }
  
  /**
   * index must be 0 to 2, the three slots built in the constructor.
   */
  public final void setSlot(int index, int itemId, String imageKey, String label, byte code)
  {
    this.slots[index].itemId = itemId;
    this.slots[index].imageKey = imageKey;
    this.slots[index].label = label;
    this.slots[index].setCode(code);
  }
  
  public final void paintBackground()
  {
    super.paintBackground();
    for (int i = 0; i < this.slots.length; i++) {
      if (this.slots[i].label != null) {
        // Same row formula as the slots, plus (40 - font height) / 2 to centre the label in its
        // row.
        Resources.font.drawString(BaseCanvas.g, this.slots[i].label, 70, ThemeDrawer.sidePadding + (40 + ThemeDrawer.sidePadding) * i + (40 - Resources.font.getHeight()) / 2, 0);
      }
    }
  }
  
  public final void handle(Object menu)
  {
    MenuEntry entry = (MenuEntry)((Object[])menu)[0];
    switch (entry.id)
    {
    case 0: 
    {
      GameState.closeDialog();
      Integer choice = (Integer)entry.data;
      this.selected = choice.intValue();
      byte slot = choice.byteValue();
      Message2 message;
      (message = new Message2(81)).writeByte2(90);
      message.writeByte2(4);
      message.writeByte2(slot);
      Account.connection.send(message);
      message.close();
      break;
    }
    case 1: 
    {
      boolean allFilled = true;
      for (int k = 0; k < this.slots.length; k++)
      {
        if (this.slots[k].itemId == 0) {
          allFilled = false;
        }
      }
      if (!allFilled)
      {
        Dialog.showText(Strings.getString(35));
        return;
      }
      GameState.setBusy(true);
      int first = this.slots[0].itemId;
      int second = this.slots[1].itemId;
      int third = this.slots[2].itemId;
      Message2 message;
      (message = new Message2(81)).writeByte2(90);
      message.writeByte2(5);
      message.writeInt2(first);
      message.writeInt2(second);
      message.writeInt2(third);
      Account.connection.send(message);
      message.close();
      break;
    }
    }
  }
}
