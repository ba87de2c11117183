/*
 * Shows a scrollable list of MenuItem rows and turns the player's picks into requests sent over
 * Account.connection. showEntries builds the Menu and a parallel entries array from a Vector.
 * After that, setMenuId picks the soft-key command and, for some menu ids, replaces each row's
 * center command with one that carries the row index. Every command comes back into handle, which
 * switches on the MenuEntry id and either opens a follow-up dialog or menu (whose commands return
 * to handle) or writes a Message2 and sends it. Index-based commands rely on entries[i] being the
 * item shown by the i-th row.
 */
package unnamed;

import java.util.Vector;

import vn.me.core.BaseCanvas;

public class ItemListScreen extends NavScreen implements Listener
{
    protected Menu itemList;
    public int menuId;
    /**
     * Chooses what command 3 does after a detail view: 1 and 3 open a choice of sub-items, 2
     * selects the item directly, and the default -1 or any other value only closes the dialog.
     */
    public byte state=-1;
    /**
     * Filled in showEntries order, so entries[i] is the MenuItem behind itemList's i-th child;
     * commands that carry a row index or use highlightedIndex look items up here.
     */
    private MenuItem[] entries;
    /**
     * Holds the input dialog opened by commands 12 and 16, so that commands 121 and 161 can read
     * its text later.
     */
    private Button dialog;

    public ItemListScreen()
    {
        super(true);
        // Command id 1 reaches handle and leaves the screen.
        this.rightAction=new MenuEntry(1,Lang.get(64),this);
    }

    public final void showEntries(Vector data)
    {
        // Detaches the list while it is rebuilt; it is added back once every row is in place.
        rootGroup.removeChild(itemList);
        // A new array on each call drops the items of the previous list; an empty Vector gives a
        // zero-length array.
        entries=new MenuItem[data.size()];
        // The Menu is created once, starting below the title bar and leaving a title-bar-height
        // margin at the bottom, and is reused on later calls.
        if(itemList==null)
        {
            itemList=new Menu(0,ThemeDrawer.titleHeight,BaseCanvas.w,BaseCanvas.h-2*ThemeDrawer.titleHeight);
            itemList.verticalScroll=true;
            itemList.wrapAround=true;
        }
        itemList.clearChildren();
        int len=data.size();
        for (int i=0;i<len;++i)
        {
            // Each element must be a MenuItem, otherwise the cast throws ClassCastException.
            MenuItem item=(MenuItem)data.elementAt(i);
            entries[i]=item;
            // Row height is rowHeight plus twice sidePadding (the shift doubles it); for example,
            // a rowHeight of 20 with padding 4 gives 28.
            ItemRow card;
            (card=new ItemRow(item,itemList.width,ThemeDrawer.rowHeight+(ThemeDrawer.sidePadding<<1))).captionPainter=Resources.font;
            card.captionFont=Resources.font;
            card.normalPainter=Resources.font;
            // Only enabled items get a center command (id 2, carrying the item itself); disabled
            // rows have no select action.
            if (item.enabled)
                card.centerCommand=new MenuEntry(2,Lang.get(419),item,this);
            else
                card.centerCommand=null;
            itemList.addChild(card,false);
        }
        itemList.spacing=0;
        rootGroup.addChild(itemList);
        itemList.setLayoutMode(Menu.LINEAR);
        itemList.focusedLeaf().propagateHighlight(true);
    }

    public void paintBackground()
    {
        BaseCanvas.g.setColor(0x0);
        BaseCanvas.g.fillRect(0,0,BaseCanvas.w,BaseCanvas.h);
    }

    public void handle(Object data)
    {
        MenuEntry action;
        // data is an Object[] whose first element is the MenuEntry that fired. Its id picks the
        // case, and its data field carries that case's argument: a MenuItem, an Integer row index,
        // an int pair or an Integer id.
        switch ((action=(MenuEntry)((Object[])data)[0]).id)
        {
        case 1:
            this.back();
            break;
        case 2:
            MenuItem item;
            // An item with details opens a detail view whose command 3 returns here with the same
            // item. Any other item is selected for menuId at once, and a locked item also closes
            // this screen.
            if ((item=(MenuItem)action.data).hasDetails)
                Navigator.open(item.id,item.detailText,null,new MenuEntry(3,item.detailTitle,item,this),MenuEntry.alternateEntry);
            else
            {
                Account.select(menuId,item.id);
                if (item.locked)
                    this.back();
            }
            break;
        case 3:
            NavScreen.dismissDialog(NavScreen.currentDialog);
            item=(MenuItem)action.data;
            // Each sub-item with a non-zero flag gets command 4, carrying the pair {item.id,
            // sub-item id}; unflagged slots stay null. itemFlags and itemIds must be at least as
            // long as itemNames.
            if (state==1 || state==3)
            {
                MenuEntry[] actions=new MenuEntry[item.itemNames.length];
                for (int i=0;i<actions.length;++i)
                {
                    if (item.itemFlags[i]!=0)
                        actions[i]=new MenuEntry(4,Strings.getString(6),new int[]{item.id,item.itemIds[i]},this);
                }
                Navigator.openChoice(0,Strings.getString(73),item.itemIds,item.itemNames,item.itemFlags,actions).setCancelable(true);
            }
            else if (state==2)
            {
                Account.select(menuId,item.id);
                if (item.locked)
                    this.back();
            }
            break;
        case 4:
            NavScreen.dismissDialog(NavScreen.currentDialog);
            GameState.closeDialog();
            int[] select=(int[])action.data;
            Message2 m;
            // Request 122 carries, in this order, 9, menuId, 2, the parent item id and the chosen
            // sub-item id, taken from the pair built in case 3.
            m=new Message2(122);
            m.writeByte2(9);
            m.writeInt2(menuId);
            m.writeByte2(2);
            m.writeInt2(select[0]);
            m.writeInt2(select[1]);
            Account.connection.send(m);
            m.close();
            break;
         case 5:
            m=new Message2(81);
            m.writeByte2(74);
            Account.connection.send(m);
            m.close();
            GameState.closeDialog();
            break;
        case 6:
            // Unlike case 5, the dialog is closed before the request is built.
            GameState.closeDialog();
            m=new Message2(81);
            m.writeByte2(92);
            m.writeByte2(5);
            Account.connection.send(m);
            m.close();
            break;
        case 7:
            // The row index set by setMenuId for menu 81040 is passed unchanged to commands 8 and
            // 9, which map it through entries to an item id.
            Integer rowIndex=(Integer)action.data;
            Vector menuEntries;
            menuEntries=new Vector();
            menuEntries.addElement(new MenuEntry(8,Strings.getString(74),rowIndex,this));
            menuEntries.addElement(new MenuEntry(9,Strings.getString(39),rowIndex,this));
            showMenu(menuEntries,2);
            break;
        case 8:
            // For example, row index 2 sends entries[2].id with sub-code 4; case 9 does the same
            // with sub-code 6.
            int wingToWear=entries[((Integer)action.data).intValue()].id;
            m=new Message2(81);
            m.writeByte2(92);
            m.writeByte2(4);
            m.writeInt2(wingToWear);
            Account.connection.send(m);
            m.close();
            GameState.closeDialog();
            break;
        case 9:
            int wingToUpgrade=entries[((Integer)action.data).intValue()].id;
            m=new Message2(81);
            m.writeByte2(92);
            m.writeByte2(6);
            m.writeInt2(wingToUpgrade);
            Account.connection.send(m);
            m.close();
            GameState.closeDialog();
            break;
        case 10:
            int selectedIndex;
            // Uses the currently highlighted row rather than the command's data; -1 means no row
            // is highlighted, and nothing is sent.
            if ((selectedIndex=itemList.highlightedIndex())!=-1)
            {
                int playerId=entries[selectedIndex].id;
                m=new Message2(81);
                m.writeByte2(99);
                m.writeInt2(playerId);
                Account.connection.send(m);
                m.close();
                GameState.closeDialog();
            }
            break;
        case 11:
            int friendIndex;
            if ((friendIndex=itemList.highlightedIndex())!=-1)
                Dialog.showPrompt(Strings.getString(85),new MenuEntry(111,Strings.getString(47),new Integer(friendIndex),this),MenuEntry.alternateEntry);
            break;
        case 12:
            // Converts the row index to the item id now, so command 121 carries the id; the input
            // dialog is kept in dialog for case 121 to read.
            dialog=Dialog.showInput(Strings.getString(71),new MenuEntry(121,Strings.getString(9),new Integer(entries[((Integer)action.data).intValue()].id),this),MenuEntry.alternateEntry);
            break;
        case 13:
            Vector options;
            options=new Vector();
            options.addElement(new MenuEntry(131,Strings.getString(75),this));
            options.addElement(new MenuEntry(132,Strings.getString(76),this));
            showMenu(options,0);
            break;
        case 14:
            // Acts on the highlighted row, not the index stored in the command, and stops before
            // closing the dialog when nothing is highlighted; cases 15, 131 and 132 follow the
            // same rule.
            if (itemList.highlightedIndex()==-1)
                break;
            MenuItem accepted=entries[itemList.highlightedIndex()];
            GameState.closeDialog();
            int acceptedId=accepted.id;
            m=new Message2(121);
            m.writeByte2(5);
            m.writeInt2(acceptedId);
            Account.connection.send(m);
            m.close();
            break;
        case 15:
            if (itemList.highlightedIndex()==-1)
                break;
            MenuItem unblocked=entries[itemList.highlightedIndex()];
            GameState.closeDialog();
            int unblockedId=unblocked.id;
            m=new Message2(121);
            m.writeByte2(12);
            m.writeInt2(unblockedId);
            Account.connection.send(m);
            m.close();
            break;
        case 16:
            dialog=Dialog.showInput(Strings.getString(77),new MenuEntry(161,Strings.getString(6),this),MenuEntry.alternateEntry);
            break;
        case 111:
            MenuItem friend;
            friend=entries[((Integer)action.data).intValue()];
            // Closes every open dialog, including the prompt from case 11, then sends request 121
            // with sub-code 7 and the item id.
            closeAllDialogs();
            GameState.closeDialog();
            int friendId=friend.id;
            m=new Message2(121);
            m.writeByte2(7);
            m.writeInt2(friendId);
            Account.connection.send(m);
            m.close();
            break;
        case 121:
            dialog.clear();
            int targetId=((Integer)action.data).intValue();
            GameState.closeDialog();
            String textData=dialog.getText(0);
            // Request 121 with sub-code 14 carries the target id from case 12 followed by the
            // typed text.
            m=new Message2(121);
            m.writeByte2(14);
            m.writeInt2(targetId);
            m.writeString(textData);
            Account.connection.send(m);
            m.close();
            break;
        case 131:
            if (itemList.highlightedIndex()==-1)
                break;
            MenuItem refused=entries[itemList.highlightedIndex()];
            GameState.closeDialog();
            int refusedId=refused.id;
            m=new Message2(121);
            m.writeByte2(6);
            m.writeInt2(refusedId);
            Account.connection.send(m);
            m.close();
            break;
        case 132:
            if (itemList.highlightedIndex()==-1)
                break;
            MenuItem blocked=entries[itemList.highlightedIndex()];
            GameState.closeDialog();
            int blockedId=blocked.id;
            m=new Message2(121);
            m.writeByte2(9);
            m.writeInt2(blockedId);
            Account.connection.send(m);
            m.close();
            break;
        case 161:
            GameState.closeDialog();
            // Surrounding whitespace is trimmed before sending, and the input is cleared only
            // after its text has been read.
            textData=dialog.getText(0).trim();
            m=new Message2(121);
            m.writeByte2(11);
            m.writeString(textData);
            Account.connection.send(m);
            m.close();
            dialog.clear();
            break;
        case 162:
            // Commands 162 and 163, used by menus 1049 and 1050, send the same request.
            m=new Message2(81);
            m.writeByte2(6);
            Account.connection.send(m);
            m.close();
            break;
        case 163:
            m=new Message2(81);
            m.writeByte2(6);
            Account.connection.send(m);
            m.close();
            break;
        }
    }
    
    public final void setMenuId(int menuId)
    {
        // Must run after showEntries, because the loops below read itemList.children and a null
        // itemList throws NullPointerException. Both actions are reset, so an id without a case
        // keeps no left or center command from an earlier id.
        this.menuId=menuId;
        this.centerAction=this.leftAction=null;
        switch (this.menuId)
        {
        case 81089:
            this.leftAction=new MenuEntry(16,Strings.getString(79),this);
            //add command;
            for(int i=0;i<itemList.children.length;++i)
            {                            
                Widget2 widget2=itemList.children[i];
                // Replaces the center command set by showEntries with one carrying the row index.
                // centerAction ends up as the last row's command, or stays null when the list is
                // empty.
                widget2.centerCommand=centerAction=new MenuEntry(15,Strings.getString(78),new Integer(i),this);
            }
            break;
        case 81088:
            this.leftAction=new MenuEntry(13,Strings.getString(63),this);
            //add command;
            for(int i=0;i<itemList.children.length;++i)
            {                            
                Widget2 widget2=itemList.children[i];
                widget2.centerCommand=centerAction=new MenuEntry(14,Strings.getString(80),new Integer(i),this);
            }
            break;
        case 81087:
            this.leftAction=new MenuEntry(11,Strings.getString(81),this);
            //add command;
            for(int i=0;i<itemList.children.length;++i)
            {                            
                Widget2 widget2=itemList.children[i];
                widget2.centerCommand=centerAction=new MenuEntry(12,Strings.getString(71),new Integer(i),this);
            }
            break;
        case 1049:
            // These two ids use fixed labels instead of Strings entries and add no row commands.
            this.leftAction=new MenuEntry(162,"Lấy",this);
            break;
        case 1050:
            this.leftAction=new MenuEntry(163,"Đưa",this);
            break;
        case 81004:
            this.leftAction=new MenuEntry(5,Strings.getString(83),this);
            break;
        case 81028:
            this.leftAction=new MenuEntry(10,Strings.getString(82),this);
            break;
        case 81040:
            this.leftAction=new MenuEntry(6,Strings.getString(84),this);
            //add command;
            for(int i=0;i<itemList.children.length;++i)
            {                            
                Widget2 widget2=itemList.children[i];
                widget2.centerCommand=centerAction=new MenuEntry(7,Strings.getString(7),new Integer(i),this);
            }
            break;
        }
    }
    
    public final void onShow()
    {
        super.onShow();
        // Reloads fonts on every show, after the superclass's own show handling.
        FontManager.reload();
    }
}
