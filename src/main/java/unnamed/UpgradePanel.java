/*
 * Dialog of two or three InventorySlot rows, by mode, that sends the slot indexes to the server or
 * opens Equipper. Modes 0 and 2 get three slots, modes 1 and 3 two, and any other mode none.
 * Picking slot 1 or 2 closes the dialog and, by mode, opens Equipper or sends the first slot's
 * index. The right command, once every slot has a nonzero slotIndex, sends all indexes under a
 * mode-specific sub-code and copies them into choices.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class UpgradePanel
  extends Dialog
  implements Listener
{
  private InventorySlot[] slots;
  public int mode;
  public int[] choices;
  
  public UpgradePanel(int mode)
  {
    this.mode = mode;
    int panelWidth = BaseCanvas.w - (ThemeDrawer.sidePadding << 1);
    // Fits three 30-pixel rows plus padding even in two-slot modes.
    int panelHeight = 30 * 3 + (ThemeDrawer.sidePadding << 2) + 6;
    setBounds(ThemeDrawer.sidePadding, BaseCanvas.h - ThemeDrawer.headerHeight - panelHeight - this.padding, panelWidth, panelHeight);
    int slotCount = 0;
    switch (this.mode)
    {
    case 0: 
    case 2: 
      slotCount = 3;
      break;
    case 1: 
    case 3: 
      slotCount = 2;
      break;
    }
    this.slots = new InventorySlot[slotCount];
    for (int k = 0; k < this.slots.length; k++)
    {
      this.slots[k] = new InventorySlot();
      addChild(this.slots[k], false);
      // Rows sit at sidePadding + (30 + sidePadding) * k; slot 0 gets no command, so only later
      // slots can be picked.
      this.slots[k].setPosition(20, ThemeDrawer.sidePadding + (30 + ThemeDrawer.sidePadding) * k);
      if (k != 0) {
        this.slots[k].centerCommand = new MenuEntry(0, "Đổi", new Integer(k), this);
      }
    }
    this.leftCommand = MenuEntry.alternateEntry;
    switch (this.mode)
    {
    case 0: 
    case 2: 
      // The label depends on mode; the id is 1 in every mode.
      this.rightCommand = new MenuEntry(1, Strings.getString(28), this);
      break;
    default: 
      this.rightCommand = new MenuEntry(1, Strings.getString(29), this);
      break;
    }
  }
  
  public final void setSlot(int index, int slotIndex, String imageKey, String label, byte code)
  {
    this.slots[index].slotIndex = slotIndex;
    this.slots[index].imageKey = imageKey;
    this.slots[index].label = label;
    this.slots[index].setCode(code);
  }
  
  public final void paintBackground()
  {
    super.paintBackground();
    for (int i = 0; i < this.slots.length; i++) {
      if (this.slots[i].label != null) {
        // Label at x 60, centred in its 30-pixel row by (30 - font height) / 2.
        Resources.font.drawString(BaseCanvas.g, this.slots[i].label, 60, ThemeDrawer.sidePadding + (30 + ThemeDrawer.sidePadding) * i + (30 - Resources.font.getHeight()) / 2, 0);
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
      switch (this.mode)
      {
      case 1: 
        // Only slot 0's index is passed; in mode 0 the picked row shifts the second argument, so
        // row 1 gives 7 and row 2 gives 8.
        Equipper.open(this.slots[0].slotIndex, 123);
        break;
      case 0: 
        Equipper.open(this.slots[0].slotIndex, choice.intValue() + 6);
        break;
      case 2: 
      {
        choice.intValue();
        int slotIndex = this.slots[0].slotIndex;
        Message2 message;
        (message = new Message2(81)).writeByte2(80);
        message.writeInt2(slotIndex);
        Account.connection.send(message);
        message.close();
        break;
      }
      case 3: 
      {
        int slotIndex = this.slots[0].slotIndex;
        Message2 message;
        (message = new Message2(81)).writeByte2(81);
        message.writeInt2(slotIndex);
        Account.connection.send(message);
        message.close();
        break;
      }
      }
      break;
    }
    case 1: 
    {
      boolean allFilled = true;
      for (int m = 0; m < this.slots.length; m++)
      {
        // A slotIndex of 0 counts as empty; any empty slot stops the send and shows a text.
        if (this.slots[m].slotIndex == 0) {
          allFilled = false;
        }
      }
      if (!allFilled)
      {
        Dialog.showText(Strings.getString(35));
        return;
      }
      GameState.setBusy(true);
      switch (this.mode)
      {
      case 3: 
      {
        int first = this.slots[0].slotIndex;
        int second = this.slots[1].slotIndex;
        Message2 message;
        (message = new Message2(81)).writeByte2(79);
        message.writeInt2(first);
        message.writeInt2(second);
        Account.connection.send(message);
        message.close();
        // choices is sized to the mode's slot count, so the copy loop after the switch stays in
        // bounds.
        this.choices = new int[2];
        break;
      }
      case 0: 
      {
        int first = this.slots[0].slotIndex;
        int second = this.slots[1].slotIndex;
        int third = this.slots[2].slotIndex;
        Message2 message;
        (message = new Message2(81)).writeByte2(48);
        message.writeInt2(first);
        message.writeInt2(second);
        message.writeInt2(third);
        Account.connection.send(message);
        message.close();
        this.choices = new int[3];
        break;
      }
      case 1: 
      {
        int first = this.slots[0].slotIndex;
        int second = this.slots[1].slotIndex;
        Message2 message;
        (message = new Message2(81)).writeByte2(49);
        message.writeInt2(first);
        message.writeInt2(second);
        Account.connection.send(message);
        message.close();
        this.choices = new int[2];
        break;
      }
      case 2: 
      {
        int first = this.slots[0].slotIndex;
        int second = this.slots[1].slotIndex;
        int third = this.slots[2].slotIndex;
        Message2 message;
        (message = new Message2(81)).writeByte2(76);
        message.writeInt2(first);
        message.writeInt2(second);
        message.writeInt2(third);
        Account.connection.send(message);
        message.close();
        this.choices = new int[3];
        break;
      }
      }
      // For a mode outside 0 to 3 there are no slots, so the loop runs zero times and choices is
      // left as it was.
      for (int m = 0; m < this.slots.length; m++) {
        this.choices[m] = this.slots[m].slotIndex;
      }
      break;
    }
    }
  }
}
