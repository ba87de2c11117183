package unnamed;

import vn.me.core.BaseCanvas;

public final class MainMenu extends Dialog implements Listener {
    private int buttonY;
    private int buttonHeight;
    private int padding;
    public static int mode;
    private MenuItem2 chatTab;
    private MenuItem2 guildTab;
    private Cell title;

    public MainMenu() {
        this.buttonY = 94;
        this.buttonHeight = 126;
        this.padding = 24;
        this.height = this.buttonHeight;
        this.width = BaseCanvas.menuWidth;
        this.left = this.targetX = (BaseCanvas.w - this.width >> 1);
        this.top = -this.height;
        this.targetY = (BaseCanvas.h - this.height >> 1) + 6;
        MainMenu.mode = 0;
        this.title = new Cell(Lang.get(422));
        (this.chatTab = new MenuItem2(this)).index = 1;
        this.chatTab.centerCommand = new MenuEntry(1, Lang.get(337), this);
        this.chatTab.height = 60;
        this.chatTab.width = 45;
        this.chatTab.targetX = (this.width >> 1) - this.chatTab.width >> 1;
        this.chatTab.targetY = this.height + this.padding - this.chatTab.height >> 1;
        (this.guildTab = new MenuItem2(this)).index = 0;
        this.guildTab.centerCommand = new MenuEntry(2, Lang.get(337), this);
        this.guildTab.height = 60;
        this.guildTab.width = 45;
        this.guildTab.targetX = (this.width >> 1) + ((this.width >> 1) - this.guildTab.width >> 1);
        this.guildTab.targetY = this.height + this.padding - this.guildTab.height >> 1;
        this.chatTab.border = (this.guildTab.border = 1);
        this.chatTab.left = 0;
        this.guildTab.left = this.buttonY;
        this.focusedChild = this.chatTab;
        this.leftCommand = new MenuEntry(3, Lang.get(139), this);
        final DualBar panel = new DualBar();
        this.addChild(this.title, false);
        this.addChild(panel, false);
        this.addChild(this.chatTab, false);
        this.addChild(this.guildTab, false);
        this.columns = 2;
        this.setLayoutMode(0);
        this.title.setBounds(0, 4, this.width, ThemeDrawer.headerHeight);
        this.title.alignment = 17;
        panel.setBounds(0, this.title.height + this.title.top + ThemeDrawer.sidePadding, this.width, 4);
        this.rightCommand = new MenuEntry(4, Lang.get(267), this);
    }

    @Override
    public final void handle(final Object data) {
        switch (((MenuEntry) ((Object[]) data)[0]).id) {
            case 1: {
                MainMenu.mode = 0;
                GameState.openWithTitle(Lang.get(130) + ":");
                break;
            }
            case 2: {
                MainMenu.mode = 1;
                GameState.openWithTitle(Lang.get(130) + ":");
                break;
            }
            case 3: {
                GameState.closeDialog();
                break;
            }
            case 4: {
                Account.showMenu();
                break;
            }
        }
    }
}
