/*
 * Plays an animation from a horizontal sprite strip, centred in a dialog that has two commands.
 * tick moves to the next frame on a timer. paintContent loads the strip the first time it runs and
 * then draws the current frame. handle either sends this dialog's id over the account connection
 * or unloads the strip and closes the dialog.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class AnimatedDialog extends Dialog implements Listener
{
    private int id;
    private String animationPath;
    private int frameCount;
    private int frameDelay;
    private long lastFrameTime;
    private int frame;
    private Image sprite;
    
    public AnimatedDialog(final int id, final String animationPath, final int contentHeight, final int frameCount, final int frameDelay) {
        super();
        this.id = id;
        this.animationPath = animationPath;
        this.frameCount = frameCount;
        this.frameDelay = frameDelay;
        this.width = BaseCanvas.w - (ThemeDrawer.sidePadding << 1);
        if (contentHeight > 0) {
            // The shift doubles padding plus border, so both sides count, and 10 is added. For
            // example, content 100, padding 4 and border 2 give 100 + 12 + 10 = 122.
            this.height = contentHeight + (this.padding + this.border << 1) + 10;
        }
        else {
            this.height = 150;
        }
        // The dialog is inset by sidePadding on the left and sits one padding above the header
        // strip at the bottom of the screen.
        this.setBounds(ThemeDrawer.sidePadding, BaseCanvas.h - ThemeDrawer.headerHeight - this.height - this.padding, this.width, this.height);
        this.centerCommand = new MenuEntry(0, Strings.getString(6), this);
        this.rightCommand = new MenuEntry(1, Strings.getString(2), this);
    }
    
    public final void tick() {
        super.tick();
        final long currentTimeMillis;
        // At most one frame is added per tick, however much time has passed. The index wraps to 0
        // after the last frame: with 4 frames, frame 3 becomes 0.
        if ((currentTimeMillis = System.currentTimeMillis()) - this.lastFrameTime >= this.frameDelay) {
            this.frame = (this.frame + 1) % this.frameCount;
            this.lastFrameTime = currentTimeMillis;
        }
    }
    
    public final void paintContent() {
        super.paintContent();
        if (this.sprite == null) {
            // The first paint only loads the strip and draws nothing. Frames appear from the next
            // paint on.
            this.sprite = Backdrop.images.load(this.animationPath);
            return;
        }
        BaseCanvas.g.translate(this.width >> 1, this.height >> 1);
        final int frameWidth = this.sprite.getWidth() / this.frameCount;
        // Each frame is an equal-width slice of the strip. Anchor 3 is HCENTER|VCENTER, so the
        // frame is centred on the translated origin, the middle of the dialog.
        BaseCanvas.g.drawRegion(this.sprite, frameWidth * this.frame, 0, frameWidth, this.sprite.getHeight(), 0, 0, 0, 3);
        BaseCanvas.g.translate(-(this.width >> 1), -(this.height >> 1));
    }
    
    public final void handle(final Object o) {
        switch (((MenuEntry)((Object[])o)[0]).id) {
            case 0: {
                final Message2 message;
                (message = new Message2(122)).writeByte2(11);
                message.writeInt2(this.id);
                Account.connection.send(message);
                message.close();
                break;
            }
            case 1: {
                // Unloading here pairs with the lazy load in paintContent, so a later paint would
                // load the strip again.
                Backdrop.images.unload(this.animationPath);
                this.dismiss();
                break;
            }
        }
    }
}
