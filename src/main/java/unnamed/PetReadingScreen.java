/*
 * Keeps received items in three static groups and shows them as three tabbed pages of rows.
 * addFirstGroup, addSecondGroup and addThirdGroup append ItemData2 records. show rebuilds the
 * pages from those groups. handle reacts to row and menu commands by opening an item, sending read
 * or delete requests and removing the row locally. The groups are static and shared by every
 * instance, so they persist until clearLetters empties them.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class PetReadingScreen extends NavScreen
{
	/**
	 * Static, so items added through one instance are seen by all; indexes 0, 1 and 2 match the
	 * three pages built in show.
	 */
	private static final Vector[] itemGroups=new Vector[]{new Vector(),new Vector(),new Vector()};
	private Image unreadImage;
    private Image readDoneImage;
	private Menu[] groupLists;
	private PagedListScreen tabMenu;
    
    public PetReadingScreen()
    {
    	super(true);
        this.title="MESSAGE";
        this.rightAction=GameState.backCommand;
        this.leftAction=new MenuEntry(1,Strings.getString(63),this);
        this.groupLists=new Menu[3];
        // A failed load only prints the stack trace, and the image fields then stay null.
        try {
			this.unreadImage=Image.createImage("/pet/thuchuadoc.png");
			this.readDoneImage=Image.createImage("/pet/thudocroi.png");
        } catch (IOException e) {
			e.printStackTrace();
        }
    }
	
	public final void clearLetters()
	{
	    // Empties both the view and the data; the next show rebuilds everything from scratch.
	    rootGroup.clearChildren();
        for (int i=0;i<3;++i){itemGroups[i].removeAllElements(); groupLists[i]=null;}
        tabMenu=null;
    }

    public final void paintBackground()
    {
    	BaseCanvas.g.setColor(0x0);
    	BaseCanvas.g.fillRect(0,0,BaseCanvas.w,BaseCanvas.h);
    } 
    public final void show(int direction,boolean pushToStack)
    {
    	super.show(direction,pushToStack);
    	
    	// Index of the first group with items, used to open that page; for example, group sizes 0,
    	// 2, 1 give 1, and all-empty groups give -1.
    	int firstNonEmpty=-1;
    	for (int i=0;i<3;++i)
        {
            if (itemGroups[i].size()>0)
            {
                firstNonEmpty=i;
            	break;
            }
        }
            
        // Each call replaces the previous tab container with a new one.
        rootGroup.removeChild(tabMenu);
        tabMenu=new PagedListScreen(this.rootGroup.width,BaseCanvas.h-ThemeDrawer.headerHeight);
        
        tabMenu.itemList.autoSize=false;
        rootGroup.addChild(tabMenu,false);
        for (int i=0;i<3;++i){
        	// Each group gets a new Menu on every call, replacing the list from the previous show.
        	this.groupLists[i]=new Menu(0,ThemeDrawer.titleHeight,rootGroup.width,BaseCanvas.h-2*ThemeDrawer.titleHeight);
        	groupLists[i].verticalScroll=true;
            Menu groupList=this.groupLists[i];
            Vector groupItems=itemGroups[i];
            if(groupList==null){
                groupList=new Menu(0,ThemeDrawer.titleHeight,rootGroup.width,BaseCanvas.h-2*ThemeDrawer.titleHeight);
                groupList.verticalScroll=true;
            }
            
            // An empty group shows one placeholder cell instead of rows. A group with items
            // therefore has exactly one row per item in the same order, which handle relies on.
            if(groupItems.isEmpty()){
            	Cell empty=new Cell(Lang.get(307));
            	empty.alignment=17;
                groupList.addChild(empty);
            }
            int itemCount=groupItems.size();
            for(int j=0;j<itemCount;++j)
            {
            	ItemData2 item=(ItemData2)groupItems.elementAt(j);
            	ItemView row=new ItemView(this,item);
                // Command 2 carries the ItemData2 itself, so handle needs no index lookup to open
                // it.
                row.centerCommand=new MenuEntry(2,Strings.getString(72),item,this);
                groupList.addChild(row,false);
            }
        	this.groupLists[i].padding=ThemeDrawer.sidePadding;
            this.groupLists[i].setLayoutMode(Menu.LINEAR);
        }
        this.tabMenu.addPage(Strings.getString(70),groupLists[0]);
        this.tabMenu.addPage(Strings.getString(69),groupLists[1]);
        this.tabMenu.addPage(Strings.getString(68),groupLists[2]);
        if (firstNonEmpty!=-1)
        	this.tabMenu.showPage(firstNonEmpty);
        else
        	this.tabMenu.layoutChildren();
    }
    
    public final void addFirstGroup(int itemId,String caption,String text,String author,boolean read)
    {
    	this.itemGroups[0].addElement(new ItemData2(itemId,caption,text,author,read));
    }
    
    public final void addThirdGroup(int itemId,String caption,String text,String author,boolean read)
    {
    	this.itemGroups[2].addElement(new ItemData2(itemId,caption,text,author,read));
    }

    public final void addSecondGroup(int itemId,String caption,String text,String author,boolean read)
    {
    	this.itemGroups[1].addElement(new ItemData2(itemId,caption,text,author,read));
        
    }

    /**
     * Searches the groups in order and stops at the first item with this id. It removes that item
     * from its group, then removes the row whose info is that same object from the group's Menu.
     * An unknown id changes nothing.
     */
    private void removeItemById(int itemId)
    {
        int removeIndex=-1;
        int group=-1;
        for (int i=0;i<3;++i){            
            for(int j=0;j<itemGroups[i].size();++j)
                if (((ItemData2)itemGroups[i].elementAt(j)).itemId==itemId)
                {
                    removeIndex=j;
                    break;
                }
            if (removeIndex==-1){
                continue;}
            else
                group=i;
            break;
        }
        if (removeIndex==-1) return;
        ItemData2 remItem=(ItemData2)itemGroups[group].elementAt(removeIndex);
        itemGroups[group].removeElementAt(removeIndex);
        Menu menu=groupLists[group];
        int childrenSize=menu.children.length;
        for(int i=0;i<childrenSize;++i)
        {            
            ItemView child;
            if((child=(ItemView)menu.children[i]).info==remItem)
            {
                System.out.println("removed");
                menu.removeChild(child);
            break;
        }
        }
    }
    
    public final void handle(Object data)
    {
    	MenuEntry action=(MenuEntry)((Object[])data)[0];
        int selectedIndex;
        switch(action.id)
        {
        case 1:
            Vector entries;
        	entries=new Vector();
            entries.addElement(new MenuEntry(11,Strings.getString(3),this));
            entries.addElement(new MenuEntry(12,Strings.getString(71),this));
            showMenu(entries,0);
            break;
        case 2:
        	ItemData2 item=(ItemData2)action.data;
            // Opens the item's text, sends request 121 with sub-code 16 and the item id, and marks
            // the item read locally.
            Navigator.open(item.itemId,item.detail,null,null,MenuEntry.alternateEntry);
        	Message2 msg=new Message2(121);
            msg.writeByte2(16);
            msg.writeInt2(item.itemId);
            Account.connection.send(msg);
            msg.close();
            item.read=true;
        	break;
        case 11:
            int groupIndex;
            // Needs a current page and a highlighted row; the row index is used directly into the
            // group, since rows follow group order.
            if ((groupIndex=tabMenu.getCurrentIndex())!=-1 && (selectedIndex=groupLists[groupIndex].highlightedIndex())!=-1)
            {
                ItemData2 item2=(ItemData2)itemGroups[groupIndex].elementAt(selectedIndex);
                int itemId=item2.itemId;
                msg=new Message2(121);
                msg.writeByte2(17);
                msg.writeInt2(itemId);
                Account.connection.send(msg);
                msg.close();
                // The delete request is sent first, and the item is then removed locally without
                // waiting for a reply.
                removeItemById(item2.itemId);
            }
            break;
         case 12:
         	CredentialsForm formSelect=new CredentialsForm();
         	formSelect.open();
            break;
        }
    }
    
    /**
     * Static accessor that takes the screen instance; it returns null if the image failed to load.
     */
    public static Image getReadDoneImage(PetReadingScreen screen)
    {
        return screen.readDoneImage;
    }
    
    public static Image getUnreadImage(PetReadingScreen screen)
    {
        return screen.unreadImage;
    }
}
