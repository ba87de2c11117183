/*
 * Focusable button cell whose background, icon and border are drawn by ThemeDrawer, with behaviour
 * chosen by mode. Mode 1 flips toggled on each handle. Mode 2 asks its parent RadioGroup to select
 * it and never unselects itself. Both modes get their own id-0 center command so the press reaches
 * handle. With an icon, padding and spacing become 1 after notifyListener and return to 0 when
 * focus is lost.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Widget extends Cell implements Listener {

    public int mode = 0;
    public boolean toggled = false;
    public int normalColor = 16777215;
    public int highlightColor = 16777215;

    public Widget() {
        this(0);
    }

    public Widget(int mode) {
        this("");
        this.mode = mode;
        // Only modes 1 and 2 get a command routed back to this widget; mode 0 keeps none unless
        // one is set.
        if (mode == 1 || mode == 2) {
            centerCommand = new MenuEntry(0, Strings.getString(7), this);
        }
    }

    public Widget(Image image) {
        this(0);
        setImage(image);
    }

    public Widget(String label, Font font) {
        super(label, font);
        focusable = true;
    }

    public Widget(String label) {
        super(label);
        focusable = true;
    }

    public Widget(MenuEntry command) {
        this(command, Resources.font);
    }

    /**
     * A null command gives an empty label and no center command.
     */
    private Widget(MenuEntry command, Font font) {
        this(command == null ? "" : command.label, font);
        this.centerCommand = command;
    }

    public final void setCommand(MenuEntry command) {
        // Replaces both the label and the command together, using an empty label for null.
        text = command == null ? "" : command.label;
        this.centerCommand = command;
    }

    public void paintBackground() {
        ThemeDrawer.drawButtonBackground(this);
    }

    public void paintContent() {
        super.paintContent();
        ThemeDrawer.drawButtonIcon(this);
    }

    public void paintForeground() {
        ThemeDrawer.drawButtonBorder(this);
    }

    public void notifyListener() {
        super.notifyListener();
        if (mode == 1 || mode == 2) {
            if (icon != null) {
                paddingLeft = 1;
                spacing = 1;
            }
        }
    }

    public final void onFocusLost() {
        super.onFocusLost();
        if (mode == 1 || mode == 2) {
            if (icon != null) {
                paddingLeft = 0;
                spacing = 0;
            }
        }
    }

    public final void handle(Object data) {
        if (mode == 1) {
            toggled = !toggled;
        }
        if (mode == 2 && !toggled) {
            ((RadioGroup) parent).selectItem(this);
            return;
        }
    }
}
