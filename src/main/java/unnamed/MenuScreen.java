/*
 * Shows a paged grid of item sprites beneath an 80px description panel. Tapping an item wraps its
 * label into that panel, and the item's depth value decides which soft-key commands appear. Those
 * commands either open an equip panel, ask to confirm a deletion, or send a type-81 message over
 * the account connection. setItems must run before handle, because handle walks the items array.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class MenuScreen extends NavScreen {
   private final PagedGrid itemList;
   private SquareSprite[] items;
   private String[] descriptionLines;
   private SquareSprite selectedItem;
   private final MenuEntry upgradeCommand;
   private final MenuEntry deleteCommand;
   private final MenuEntry tattooCommand;
   private int textOffset;
   private EquipPanel dialog;


   public MenuScreen() {
      super(true);
      this.active = true;
      this.style = FontManager.getFont();
      // The grid starts at y 110, just below the description panel drawn from y 20. Its height
      // leaves room for the header and a 10px margin.
      this.itemList = new PagedGrid(110,
              BaseCanvas.w - 30,
              BaseCanvas.h - 110 - 10 - ThemeDrawer.headerHeight, 40);
      this.rootGroup.addChild(this.itemList);
      this.rightAction = GameState.backCommand;
      this.upgradeCommand = new MenuEntry(1, Strings.getString(39), this);
      this.deleteCommand = new MenuEntry(2, Strings.getString(3), this);
      this.tattooCommand = new MenuEntry(3, Strings.getString(120), this);
   }

   public final void paintBackground() {
      BaseCanvas.g.setColor(0);
      BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
      ThemeDrawer.drawPanel(10, 20, BaseCanvas.w - 20, 80);
      // Starts at the panel top (20) plus the offset that handle computes, so the wrapped lines
      // sit centered in the panel.
      int y = this.textOffset + 20;
      int centerX = BaseCanvas.w >> 1;
      if (this.descriptionLines != null) {
         for(int i = 0; i < this.descriptionLines.length; ++i) {
            Resources.font.drawCentered(BaseCanvas.g, this.descriptionLines[i], centerX, y, 17);
            y += Resources.font.height() + 2;
         }
      }
      ThemeDrawer.drawPanel(10, 100, BaseCanvas.w - 20, BaseCanvas.h - 100 - 5 - ThemeDrawer.headerHeight);
   }

   public final void setItems(SquareSprite[] items) {
      this.items = items;

      for(int i = 0; i < this.items.length; ++i) {
         this.items[i].listener = this;
      }

      this.itemList.setCells(this.items);
      this.itemList.showPage(0);
   }

   public final void handle(Object event) {
      MenuEntry command;
      // Each event is an Object array. Element 0 holds a MenuEntry command, or null when element 1
      // carries the widget that was tapped.
      if ((command = (MenuEntry)((Object[])event)[0]) == null) {
         Widget2 widget = (Widget2)((Object[])event)[1];
         // Cleared first so that an item with no label leaves the panel empty instead of keeping
         // the previous item's text.
         this.descriptionLines = null;

         for(int i = 0; i < this.items.length; ++i) {
            if (widget == this.items[i]) {
               SquareSprite item;
               if ((item = (SquareSprite)widget).label != null) {
                  this.descriptionLines = Resources.font.wrap(item.label, BaseCanvas.w - 30);
               }

               this.selectedItem = item;
               // Three lines at font height 12 take 36 + 2*2 = 40 pixels, so the offset is (80 -
               // 40) >> 1 = 20.
               if (this.descriptionLines != null) {
                  // vertically center the wrapped text inside the 80px description panel
                  this.textOffset = 80 - (this.descriptionLines.length * Resources.font.height() + (this.descriptionLines.length - 1 << 1)) >> 1;
               }
            }
         }

         if (this.selectedItem != null) {
            // Depth -1 hides both commands, 0 offers only tattoo, and any other value offers
            // upgrade and delete. That same depth is the id that delete sends.
            switch(this.selectedItem.depth) {
            case -1:
               this.centerAction = null;
               this.leftAction = null;
               // Returning here skips super.handle, so selection events never reach the parent.
               return;
            case 0:
               this.centerAction = this.tattooCommand;
               this.leftAction = null;
               return;
            default:
               this.centerAction = this.upgradeCommand;
               this.leftAction = this.deleteCommand;
               return;
            }
         }
         return;
      } else {
         Message2 message;
         switch(command.id) {
         case 1:
            this.dialog = new EquipPanel();
            // Slot 0 of the new panel is seeded with the currently selected item.
            this.dialog.setSlot(0, this.selectedItem.depth, this.selectedItem.imageKey, this.selectedItem.label, this.selectedItem.code);
            this.dialog.show(true);
            return;
         case 2:
            // The confirm entry carries id 4, which routes back into this method to perform the
            // delete.
            Dialog.showChoice(Strings.getString(131), new MenuEntry(4, Strings.getString(3), this), MenuEntry.alternateEntry);
            return;
         case 3:
            GameState.closeDialog();
            (message = new Message2(81)).writeByte2(90);
            message.writeByte2(2);
            Account.connection.send(message);
            message.close();
            return;
         case 4:
            // The selected item's depth is read first and sent as the id of the item to delete.
            int itemId = this.selectedItem.depth;
            (message = new Message2(81)).writeByte2(90);
            message.writeByte2(3);
            message.writeInt2(itemId);
            Account.connection.send(message);
            message.close();
            dismissDialog(currentDialog);
            GameState.closeDialog();
            break;
         }
      }

      // Only case 4 or an unmatched command id reaches this line, because cases 1 to 3 return
      // earlier.
      super.handle(event);
   }

   /**
    * Fills whichever slot is selected in the panel opened by command 1, with code 0. Nothing
    * happens if no panel has been opened yet.
    */
   public final void fillSelectedSlot(int itemId, String imageKey, String label) {
      if (this.dialog != null) {
         this.dialog.setSlot(this.dialog.selected, itemId, imageKey, label, (byte)0);
         this.dialog.show(true);
      }
   }
}
