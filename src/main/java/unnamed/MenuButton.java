package unnamed;

// a 28x28 button of the map's action bar
public class MenuButton extends Widget {

    public MenuButton(MenuEntry command) {
        super(command);
        setSize(28, 28);
    }
}
