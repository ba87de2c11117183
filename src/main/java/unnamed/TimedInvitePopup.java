/*
 * Shows a timed invitation popup: a waiting state until showInvite supplies the invite, then an
 * image with wrapped message text, a footer and a seconds countdown. Repainting loads the image by
 * key on demand and rewraps the text once its width is known. Menu entries drive the flow: id 1
 * opens a confirm menu whose entry 20 sends the invite id, and id 2 closes the screen and sends
 * the stored choice.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class TimedInvitePopup extends NavScreen {

    /**
     * Static, so every instance shares the last loaded image size; until an image loads, the
     * 40-pixel default sets the text wrap width.
     */
    private static int imageWidth = 40;
    private static int imageHeight = 80;
    /**
     * Sent back when the popup is dismissed; the value 4 marks the image as a horizontal strip of
     * animation frames.
     */
    private byte choice;
    private int inviteId;
    private String messageLines[];
    private int timeoutSeconds;
    private Image image;
    private boolean loaded;
    private String imageKey;
    private String message;
    private String footer;
    private int frames;
    private long startTime;

    public TimedInvitePopup() {
        super(true);
        frames = 2;
        active = true;
        style = FontManager.getTitleFont();
        rightAction = GameState.backCommand;
    }

    /**
     * Puts the popup in its waiting state; the center action (id 2) dismisses it and reports the
     * choice.
     */
    public final void startLoading() {
        image = null;
        loaded = false;
        centerAction = new MenuEntry(2, Strings.getString(62), this);
    }

    /**
     * Records the invite and starts the countdown from now; the center action switches to id 1,
     * which opens the confirm menu.
     */
    public final void showInvite(int inviteId, String imageKey, String message, String footer,
            int timeoutSeconds, byte frames) {
        loaded = true;
        this.inviteId = inviteId;
        this.imageKey = imageKey;
        this.message = message;
        messageLines = Resources.font.splitLines(message, (BaseCanvas.w - 15 - imageWidth - 5) - 15);
        this.footer = footer;
        this.timeoutSeconds = timeoutSeconds;
        startTime = System.currentTimeMillis();
        this.frames = frames;
        centerAction = new MenuEntry(1, Strings.getString(63), this);
    }

    public final void paintBackground() {
        BaseCanvas.g.setColor(0);
        BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
        Backdrop.petHud.paint();
        ThemeDrawer.drawPanel(10, 20, BaseCanvas.w - 20, 22);
        int y = 22;
        FontManager.getTitleFont().drawString(BaseCanvas.g, Strings.getString(65), BaseCanvas.centerX, y, 17);
        ThemeDrawer.drawPanel(10, y + 20, BaseCanvas.w - 20, (BaseCanvas.h - ThemeDrawer.footerHeight - y) - 20);
        if (!loaded) {
            Resources.font.drawString(BaseCanvas.g, Strings.getString(66), 15, y + 25, 0);
            return;
        }
        y = 52;
        Image source;
        if (image == null) {
            // Load the image lazily and re-wrap the message to the space left beside it.
            if ((source = Backdrop.images.get(imageKey)) != null) {
                // Shifting left by one doubles the source height.
                image = GraphicsUtil.scaleToHeight(source, source.getHeight() << 1);
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                if (choice == 4) {
                    // For a strip, one frame is the strip width divided by the frame count, e.g.
                    // 120 / 2 = 60.
                    imageWidth /= frames;
                }
                messageLines = Resources.font.splitLines(message, (BaseCanvas.w - 15 - imageWidth - 5)
                        - 15);
            }
        } else if (choice == 4) {
            PetHud.drawAnimFrame(image, 20, y, 0, frames);
        } else {
            BaseCanvas.g.setColor(0);
            BaseCanvas.g.fillRect(18, y - 2, imageWidth + 4, imageHeight + 4);
            BaseCanvas.g.drawImage(image, 20, y, 0);
        }
        int lineSpacing = 2;
        int lineHeight = Resources.font.getHeight() + lineSpacing;
        for (int i = 0; i < messageLines.length; i++) {
            Resources.font.drawString(BaseCanvas.g, messageLines[i], 20 + imageWidth + 10, y, 0);
            y += lineHeight;
        }
        Resources.font.drawString(BaseCanvas.g, footer, 20 + imageWidth + 10, y, 0);
        // Elapsed milliseconds divide to whole seconds first, e.g. a 60 s timeout after 12 500 ms
        // gives 60 - 12 = 48.
        int secondsRemaining = (int) (timeoutSeconds - (System.currentTimeMillis() - startTime) / 1000L);
        y += lineHeight << 1;
        Resources.font.drawString(BaseCanvas.g, Strings.getString(67), BaseCanvas.w >> 1, y, 17);
        Resources.font.drawString(BaseCanvas.g, GameUtil.formatHoursMinutesSeconds(secondsRemaining),
                BaseCanvas.w >> 1, y + lineHeight, 17);
    }

    /**
     * Id 1 opens a one-entry menu whose entry 20 confirms; ids 2 and 20 each close the screen
     * before sending their message.
     */
    public final void handle(Object event) {
        Object[] args = (Object[]) event;
        switch (((MenuEntry) args[0]).id) {
            case 1: {
                Vector options = new Vector();
                options.addElement(new MenuEntry(20, Strings.getString(64), this));
                showMenu(options, 2);
                return;
            }
            case 2: {
                GameState.closeScreen();
                byte choice = this.choice;
                Message2 msg;
                (msg = new Message2(81)).writeByte2(85);
                msg.writeByte2(choice);
                Account.connection.send(msg);
                msg.close();
                return;
            }
            case 20: {
                GameState.closeScreen();
                int inviteId = this.inviteId;
                Message2 msg;
                (msg = new Message2(81)).writeByte2(87);
                msg.writeInt2(inviteId);
                Account.connection.send(msg);
                msg.close();
                return;
            }
        }
    }

    public final void setChoice(byte choice) {
        this.choice = choice;
    }
}
