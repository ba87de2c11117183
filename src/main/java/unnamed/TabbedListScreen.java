/*
 * Shows three tabs of Message rows from static lists and lets the player open a message, or delete
 * one or all messages in the current tab. show rebuilds the tab container on every call but reuses
 * the three Menus, clearing and refilling them from the static Vectors. Selecting a row (commands
 * 3, 5 and 8) opens the highlighted message. The left soft key (command 100) records each list's
 * highlighted row and offers delete (0) or delete all (1), which act on the current tab using
 * those recorded rows.
 */
package unnamed;

import java.util.Vector;

import vn.me.core.BaseCanvas;

public final class TabbedListScreen extends NavScreen implements Listener
{
    /**
     * Shared by all instances; this class only reads from these and removes from them. While a
     * Vector is non-empty, its index i matches the i-th row of its list.
     */
    public static Vector primaryItems;
    public static Vector secondaryItems;
    public static Vector tertiaryItems;
    private Menu primaryList;
    private Menu secondaryList;
    private Menu tertiaryList;
    private MenuEntry deleteCommand;
    private MenuEntry deleteAllCommand;
    /**
     * Row indexes recorded by openSelectedMessage and by command 100, or -1 when none; delete uses
     * the value for the current tab.
     */
    private int selectedPrimary=-1;
    private int selectedSecondary=-1;
    private int selectedTertiary=-1;
    private PagedListScreen tabBar;
    private MenuEntry openCommand;

    static
    {
        TabbedListScreen.primaryItems=new Vector();
        TabbedListScreen.secondaryItems=new Vector();
        TabbedListScreen.tertiaryItems=new Vector();
    }

    public TabbedListScreen()
    {
        super(true);
        this.title="MESSAGE";
        this.rightAction=GameState.backCommand;
        openCommand=new MenuEntry(100,Lang.get(275),this);
        leftAction=openCommand;
    }

    // Marks the selected message of the first list with a selection as opened and shows it
    private void openSelectedMessage()
    {
        Message msg;
        // The size check skips a list whose only row is the empty placeholder: with an empty
        // Vector, a highlighted index 0 fails 0<0. Lists are tried in order primary, secondary,
        // tertiary.
        if (primaryList.highlightedIndex()!=-1 && primaryList.highlightedIndex()<primaryItems.size()){
            selectedPrimary=primaryList.highlightedIndex();
            (msg=(Message)primaryItems.elementAt(primaryList.highlightedIndex())).opened=true;
            Dialog.showChoice(msg.subtitle,null,MenuEntry.alternateEntry);
           }
        else if (secondaryList.highlightedIndex()!=-1 && secondaryList.highlightedIndex()<secondaryItems.size()){
            selectedSecondary=secondaryList.highlightedIndex();
            (msg=(Message)secondaryItems.elementAt(secondaryList.highlightedIndex())).opened=true;
            Dialog.showChoice(msg.subtitle,null,MenuEntry.alternateEntry);
            }
        else if (tertiaryList.highlightedIndex()!=-1 && tertiaryList.highlightedIndex()<tertiaryItems.size()){
            selectedTertiary=tertiaryList.highlightedIndex();            
            (msg=(Message)tertiaryItems.elementAt(tertiaryList.highlightedIndex())).opened=true;
            // Kind 5 builds its text from the title and offers command 101 carrying msg.type; kind
            // 1 and every other kind show the subtitle with no command.
            if (msg.kind==1)
                Dialog.showChoice(msg.subtitle,null,MenuEntry.alternateEntry);
            else if (msg.kind==5)
                Dialog.showChoice(Lang.get(9)+" "+msg.title+" "+Lang.get(221),new MenuEntry(101,Lang.get(580),new Integer(msg.type),this),MenuEntry.alternateEntry);
            else
                Dialog.showChoice(msg.subtitle,null,MenuEntry.alternateEntry);
            }
        else
            return;
    }

    public final void paintBackground()
    {
        BaseCanvas.g.setColor(0);
        BaseCanvas.g.fillRect(0,0,BaseCanvas.w,BaseCanvas.h);
    }

    public final void show(int direction,boolean pushToStack)
    {
        super.show(direction,pushToStack);
        int primaryCount=primaryItems.size();
        int secondaryCount=secondaryItems.size();
        int tertiaryCount=tertiaryItems.size();
        int firstNonEmpty=-1;
        Message msg=null;
        // The old tab container is dropped and a new one is built on each call, while the three
        // Menus persist and are cleared below.
        rootGroup.removeChild(tabBar);
        tabBar=new PagedListScreen(this.rootGroup.width,BaseCanvas.h-ThemeDrawer.headerHeight);
        tabBar.itemList.autoSize=false;
        rootGroup.addChild(tabBar,false);
		if (primaryList==null){
			primaryList=new Menu(0,ThemeDrawer.titleHeight,rootGroup.width,BaseCanvas.h-2*ThemeDrawer.titleHeight);
			primaryList.verticalScroll=true;			
		}
		primaryList.clearChildren();
        // An empty Vector gets a single placeholder cell. The first non-empty Vector in tab order
        // sets firstNonEmpty; for example, sizes 0, 3, 0 give 1, and all-empty Vectors give -1.
        if (primaryItems.isEmpty())
        {
            
			Cell empty=new Cell(Lang.get(307));
			empty.alignment=17;
			this.primaryList.addChild(empty);
        }
        else
        {
            firstNonEmpty=0;
        }
		for (int i=0;i<primaryCount;++i)
		{            
			msg=(Message)primaryItems.elementAt(i);
            // Each tab's rows use a different command id (3, 5, 8), but handle sends all three to
            // openSelectedMessage.
            ItemRow item;
			(item=new ItemRow(msg,0,0,BaseCanvas.w,ThemeDrawer.rowHeight)).centerCommand=new MenuEntry(3,Lang.get(560),this);
			item.captionPainter=Resources.font;
			item.captionFont=Resources.font;
			item.targetX=item.left;
			primaryList.addChild(item,false);
		}
 		if (secondaryList==null){
			secondaryList=new Menu(0,ThemeDrawer.titleHeight,rootGroup.width,BaseCanvas.h-2*ThemeDrawer.titleHeight);
			secondaryList.verticalScroll=true;		
		}
		secondaryList.clearChildren();
        if (secondaryItems.isEmpty())
        {
			Cell empty=new Cell(Lang.get(307));
			empty.alignment=17;
			this.secondaryList.addChild(empty);
        }
        else if(firstNonEmpty==-1){
            firstNonEmpty=1;
        }        
		for (int i=0;i<secondaryCount;++i)
		{            
			msg=(Message)secondaryItems.elementAt(i);
            ItemRow item;
			(item=new ItemRow(msg,0,0,BaseCanvas.w,ThemeDrawer.rowHeight)).centerCommand=new MenuEntry(5,Lang.get(560),this);
			item.captionPainter=Resources.font;
			item.captionFont=Resources.font;
			item.targetX=item.left;
			secondaryList.addChild(item,false);
		}
        if (tertiaryList==null){
			tertiaryList=new Menu(0,ThemeDrawer.titleHeight,rootGroup.width,BaseCanvas.h-2*ThemeDrawer.titleHeight);
			tertiaryList.verticalScroll=true;		
		}
		tertiaryList.clearChildren();
        if (tertiaryItems.isEmpty())
        {
			Cell empty=new Cell(Lang.get(307));
			empty.alignment=17;
			this.tertiaryList.addChild(empty);
        }
        else if(firstNonEmpty==-1){
            firstNonEmpty=2;
        }       
		for (int i=0;i<tertiaryCount;++i)
		{            
			msg=(Message)tertiaryItems.elementAt(i);
            ItemRow item;
			(item=new ItemRow(msg,0,0,BaseCanvas.w,ThemeDrawer.rowHeight)).centerCommand=new MenuEntry(8,Lang.get(560),this);
			item.captionPainter=Resources.font;
			item.captionFont=Resources.font;
			item.targetX=item.left;
			tertiaryList.addChild(item,false);
		}
        primaryList.padding=ThemeDrawer.sidePadding;
        primaryList.setLayoutMode(Menu.LINEAR);
        secondaryList.padding=ThemeDrawer.sidePadding;
        secondaryList.setLayoutMode(Menu.LINEAR);
        tertiaryList.padding=ThemeDrawer.sidePadding;
        tertiaryList.setLayoutMode(Menu.LINEAR);
        // The page order fixes tab indexes 0, 1 and 2, which handle compares with getCurrentIndex.
        tabBar.addPage(Lang.get(159),primaryList);
        tabBar.addPage("Admin",secondaryList);
        tabBar.addPage(Lang.get(391),tertiaryList);
        tabBar.listener=new NoOpCallback2(this);
        if (firstNonEmpty!=-1)
            tabBar.showPage(firstNonEmpty);
        else
            tabBar.layoutChildren();
    }

    public final void handle(Object data)
    {
        switch (((MenuEntry)((Object[])data)[0]).id)
        {
        case 0:
            switch(tabBar.getCurrentIndex())
            {
            case 0:
                // Deletes the row recorded when the menu was opened (command 100) from both the
                // Vector and the list. The range check stops an index of -1, a stale index or the
                // placeholder row from being removed.
                if ((selectedPrimary>=0) && (selectedPrimary<primaryItems.size()))
                {
                primaryItems.removeElementAt(selectedPrimary);
                primaryList.removeChild(primaryList.getChild(selectedPrimary));
                }
                break;
            case 1:
                if ((selectedSecondary>=0) && (selectedSecondary<secondaryItems.size()))
                {secondaryItems.removeElementAt(selectedSecondary);
                secondaryList.removeChild(secondaryList.getChild(selectedSecondary));}
                break;
            case 2:
                if ((selectedTertiary>=0) && (selectedTertiary<tertiaryItems.size()))
                {tertiaryItems.removeElementAt(selectedTertiary);
                tertiaryList.removeChild(tertiaryList.getChild(selectedTertiary));}
                break;
            // Any tab index outside 0 to 2 returns without changes.
            default:
                return;
            }
            break;
        case 1:
            switch(tabBar.getCurrentIndex())
            {
            case 0:
                // Removes every item and row in the current tab; no placeholder is added until the
                // next show.
                primaryItems.removeAllElements();
                primaryList.clearChildren();
                break;
            case 1:
                secondaryItems.removeAllElements();
                secondaryList.clearChildren();
                break;
            case 2:
                tertiaryItems.removeAllElements();
                tertiaryList.clearChildren();
                break;
            default:
                return;
            }
            break;
        case 3:
            openSelectedMessage();
            break;
        case 5:
            openSelectedMessage();
            break;
        case 8:
            openSelectedMessage();
            break;
        case 101:
            // The data of command 101 is the message type set in openSelectedMessage; it is passed
            // to Account.setOption with true before the dialog is closed.
            Account.setOption(((Integer)((MenuEntry)((Object[])data)[0]).data).intValue(),true);
            closeCurrentDialog();
            break;
        case 100:
            Vector entries;
            // Records every list's highlighted row now, so that delete acts on the rows that were
            // highlighted when this menu opened.
            selectedPrimary=primaryList.highlightedIndex();
            selectedSecondary=secondaryList.highlightedIndex();
            selectedTertiary=tertiaryList.highlightedIndex();
            entries=new Vector();
            deleteCommand=new MenuEntry(0,Lang.get(95),this);
            deleteAllCommand=new MenuEntry(1,Lang.get(94),this);
            entries.addElement(deleteCommand);
            entries.addElement(deleteAllCommand);
            showMenu(entries,0);
            break;
        }
    }
}
