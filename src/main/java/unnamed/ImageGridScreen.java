package unnamed;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class ImageGridScreen extends NavScreen {

    private int totalWidth;
    private int totalHeight;
    private int originX;
    private int originY;
    /**
     * Nine tiles form a 3x3 grid in row order; layout and painting need all nine set.
     */
    public Image[] tiles = new Image[9];
    private int selectedIndex;

    public ImageGridScreen() {
        super(true);
        active = true;
    }

    public final void layout() {
        // Width comes from the top row and height from the left column, so other rows and columns
        // should match them.
        totalWidth = (tiles[0].getWidth() + tiles[1].getWidth() + tiles[2].getWidth());
        totalHeight = (tiles[0].getHeight() + tiles[3].getHeight() + tiles[6].getHeight());
        // Centres the grid; a grid larger than the screen gets a negative origin.
        originX = (BaseCanvas.w - totalWidth) >> 1;
        originY = (BaseCanvas.h - totalHeight) >> 1;
    }

    public final void paintBackground() {
        BaseCanvas.g.setColor(0);
        BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
        BaseCanvas.g.translate(originX, originY);
        int x = 0, y = 0;
        for (int i = 0; i < tiles.length; i++) {
            BaseCanvas.g.drawImage(tiles[i], x, y, 0);
            // Every third tile ends a row: x returns to 0 and y moves down by that tile's height.
            if (i % 3 == 2) {
                x = 0;
                y += tiles[i].getHeight();
            } else {
                x += tiles[i].getWidth();
            }
        }
        BaseCanvas.g.translate(-originX, -originY);
    }

    public final boolean onKey(int type, int keyCode) {
        if ((currentDialog == null) && (type == 1)) {
            nextPicture();
            return true;
        }
        return super.onKey(type, keyCode);
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    private void nextPicture() {
        // A negative index closes the screen instead of requesting another picture.
        if (selectedIndex < 0) {
            back();
            return;
        }
        Dialog.showWaiting();
        Message2 request = new Message2(81);
        request.writeByte2(0x41);
        Account.connection.send(request);
        request.close();
    }

    public final void onPointerPressed(int x, int y) {
        if (currentDialog == null) {
            nextPicture();
        } else {
            super.onPointerPressed(x, y);
        }
    }

}
