/*
 * One row in a ChoiceScreen list. Its index points into the screen's parallel arrays, which it
 * reads and writes through the screen's static accessors. paint draws a rounded background, then
 * either the row's image with optional detail text or a lock icon that all rows of the screen
 * share. notifyListener records the row as the selected one and sets the screen's description
 * lines.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class ChoiceItem extends BlinkingIcon
{
    private final ChoiceScreen owner;
    private final byte index;
    
    public ChoiceItem(final ChoiceScreen owner, final int index) {
        super(null);
        this.owner = owner;
        this.index = (byte)index;
    }
    
    public final void paint() {
        BaseCanvas.g.translate(this.left, this.top);
        BaseCanvas.g.setColor(ThemeDrawer.colorBottom);
        BaseCanvas.g.fillRoundRect(0, 0, this.width, this.height, 10, 10);
        // Value 1 shows the image and detail text, and -1 shows the lock. Any other value, such as
        // 0, leaves only the background.
        switch (ChoiceScreen.getValues(this.owner)[this.index]) {
            case 1: {
                final Image image;
                if ((image = Backdrop.images.load(ChoiceScreen.getImageNames(this.owner)[this.index])) != null) {
                    // Anchor 6 is LEFT|VCENTER, so the image is centred vertically at the left
                    // edge. The detail text starts 2 px to the right of the image, near the top.
                    BaseCanvas.g.drawImage(image, -1, this.height >> 1, 6);
                    if (ChoiceScreen.getDetails(this.owner)[this.index] != null) {
                        Resources.font.drawString(BaseCanvas.g, ChoiceScreen.getDetails(this.owner)[this.index], image.getWidth() + 2, 3, 20);
                    }
                    break;
                }
                break;
            }
            case -1: {
                // The lock image is loaded once and cached on the screen, so later rows reuse it.
                if (ChoiceScreen.getImage(this.owner) == null) {
                    try {
                        ChoiceScreen.setImage(this.owner, Image.createImage("/lock.png"));
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                BaseCanvas.g.drawImage(ChoiceScreen.getImage(this.owner), -1, -4, 0);
                break;
            }
        }
        BaseCanvas.g.translate(-this.left, -this.top);
    }
    
    public final void notifyListener() {
        super.notifyListener();
        ChoiceScreen.setSelectedPos(this.owner, this.index);
        if (ChoiceScreen.getValues(this.owner)[this.index] == 1) {
            // Only rows with value 1 get description text, wrapped to the screen width less 25.
            // Every other row clears the lines, so the description panel stays empty.
            ChoiceScreen.setLines(this.owner, Resources.font.wrap(ChoiceScreen.getDescriptions(this.owner)[this.index], BaseCanvas.w - 25));
            return;
        }
        ChoiceScreen.setLines(this.owner, null);
    }
}
