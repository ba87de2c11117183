/*
 * Builds a centered two-choice dialog with a title, a divider bar and two equal character tiles,
 * and keeps the player's pick in the static chosenCharacter. Each tile and both soft keys carry a
 * MenuEntry with its own id that comes back through handle, which stores the pick and opens the
 * next GameState step, closes the dialog, or shows the account menu.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class MainMenu extends Dialog implements Listener {
    private int rightStartX;
    private int menuHeight;
    private int padding;
    /**
     * Shared by all instances. The constructor resets it to 0, and handle sets 0 for the left tile
     * and 1 for the right.
     */
    public static int chosenCharacter;
    private MenuItem2 leftCharacter;
    private MenuItem2 rightCharacter;
    private Cell title;

    public MainMenu() {
        this.rightStartX = 94;
        this.menuHeight = 126;
        this.padding = 24;
        this.height = this.menuHeight;
        this.width = BaseCanvas.menuWidth;
        // Subtraction binds tighter than the shift, so this centers the dialog. For a screen width
        // of 240 and a menu width of 180, the left edge is 30.
        this.left = this.targetX = (BaseCanvas.w - this.width >> 1);
        // Starts fully above the screen, while targetY holds the vertical center moved down 6
        // pixels.
        this.top = -this.height;
        this.targetY = (BaseCanvas.h - this.height >> 1) + 6;
        MainMenu.chosenCharacter = 0;
        this.title = new Cell(Lang.get(422));
        (this.leftCharacter = new MenuItem2(this)).index = 1;
        this.leftCharacter.centerCommand = new MenuEntry(1, Lang.get(337), this);
        this.leftCharacter.height = 60;
        this.leftCharacter.width = 45;
        // Centers the 45-wide tile in the left half. A width of 180 gives (90 - 45) >> 1 = 22.
        this.leftCharacter.targetX = (this.width >> 1) - this.leftCharacter.width >> 1;
        // Centers the 60-high tile in the height plus padding: (126 + 24 - 60) >> 1 = 45.
        this.leftCharacter.targetY = this.height + this.padding - this.leftCharacter.height >> 1;
        (this.rightCharacter = new MenuItem2(this)).index = 0;
        this.rightCharacter.centerCommand = new MenuEntry(2, Lang.get(337), this);
        this.rightCharacter.height = 60;
        this.rightCharacter.width = 45;
        // Uses the same centering, shifted into the right half. A width of 180 gives 90 + 22 =
        // 112.
        this.rightCharacter.targetX = (this.width >> 1) + ((this.width >> 1) - this.rightCharacter.width >> 1);
        this.rightCharacter.targetY = this.height + this.padding - this.rightCharacter.height >> 1;
        this.leftCharacter.border = (this.rightCharacter.border = 1);
        this.leftCharacter.left = 0;
        this.rightCharacter.left = this.rightStartX;
        this.focusedChild = this.leftCharacter;
        this.leftCommand = new MenuEntry(3, Lang.get(139), this);
        final DualBar panel = new DualBar();
        this.addChild(this.title, false);
        this.addChild(panel, false);
        this.addChild(this.leftCharacter, false);
        this.addChild(this.rightCharacter, false);
        this.columns = 2;
        this.setLayoutMode(0);
        this.title.setBounds(0, 4, this.width, ThemeDrawer.headerHeight);
        this.title.alignment = 17;
        panel.setBounds(0, this.title.height + this.title.top + ThemeDrawer.sidePadding, this.width, 4);
        this.rightCommand = new MenuEntry(4, Lang.get(267), this);
    }

    @Override
    public final void handle(final Object data) {
        // data must be an Object[] whose first element is a MenuEntry, or the casts throw. Ids
        // other than 1 to 4 fall through and do nothing.
        switch (((MenuEntry) ((Object[]) data)[0]).id) {
            case 1: {
                MainMenu.chosenCharacter = 0;
                GameState.openWithTitle(Lang.get(130) + ":");
                break;
            }
            case 2: {
                MainMenu.chosenCharacter = 1;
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
