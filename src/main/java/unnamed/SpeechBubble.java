package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpeechBubble {

    private String[] lines;
    private int maxWidth;
    private int bubbleHeight;
    private int lineHeight;

    public final void setText(String rawText) {
        // Lines sit one pixel closer than the font height.
        lineHeight = FontManager.font.getHeight() - 1;
        maxWidth = FontManager.font.stringWidth(rawText);
        int totalHeight;
        // Text up to 80 pixels wide stays on a single line.
        if (maxWidth > 80) {
            // narrow the bubble in steps of 10 until its width is at most about twice its height
            for (int i = maxWidth; i >= 40; i -= 10) {
                // (maxWidth * lineHeight) / i estimates the height at width i; text 200 wide with
                // line height 12 first passes at i = 80, where 2400 / 80 = 30 and 80 / 30 = 2.
                if ((i / ((maxWidth * lineHeight) / i)) <= 2) {
                    maxWidth = i;
                    break;
                }
            }
            lines = FontManager.font.wrap(rawText, maxWidth);
            // Width is recomputed from the widest wrapped line, since wrapping can leave every
            // line shorter.
            maxWidth = 0;
            for (int i = 0; i < lines.length; i++) {
                int width = FontManager.font.stringWidth(lines[i]);
                if (maxWidth < width) {
                    maxWidth = width;
                }
            }
            // Adds 8 pixels of vertical padding around the text.
            totalHeight = (lines.length * lineHeight + 8);
        } else {
            lines = new String[1];
            lines[0] = rawText;
            totalHeight = (lineHeight + 8);
        }
        bubbleHeight = totalHeight;
        // Bubbles under 30 pixels widen to 36; others gain 6 pixels.
        maxWidth = maxWidth < 30 ? 36 : maxWidth + 6;
    }

    public final void draw(Graphics g, int x, int y) {
        if (lines == null) {
            return;
        }
        int originX = x - (maxWidth >> 1);
        // The bubble is centred above (x, y), leaving 6 pixels for the tail drawn below the frame.
        int originY = y - bubbleHeight - 6;
        g.translate(originX, originY);
        drawBackground(g, maxWidth, bubbleHeight);
        for (int i = 0; i < lines.length; i++) {
            if (i < lines.length) {
                FontManager.font.drawString(g, lines[i], maxWidth >> 1, 2 + lineHeight * i,
                        Graphics.TOP | Graphics.HCENTER);
            }
        }
        drawFrame(g, maxWidth, bubbleHeight);
        g.translate(-originX, -originY);
    }

    public static void drawFrame(Graphics g, int width, int height) {
        g.setColor(0x0000);
        g.drawLine(6, 0, width - 6, 0);
        g.fillRect(0, 6, 1, height - 12);
        g.fillRect(6, height - 1, width - 12, 1);
        g.fillRect(width - 1, 6, 1, height - 12);
        // Corner pieces are 6x6 cells of bubbleCorners; the 9x6 tail comes from row 12.
        g.drawRegion(FontManager.bubbleCorners, 0, 0, 6, 6, 0, 0, 0, 0);
        g.drawRegion(FontManager.bubbleCorners, 7, 0, 6, 6, 0, width - 6, 0, 0);
        g.drawRegion(FontManager.bubbleCorners, 0, 6, 6, 6, 0, 0, height - 6, 0);
        g.drawRegion(FontManager.bubbleCorners, 7, 6, 6, 6, 0, width - 6, height - 6, 0);
        g.drawRegion(FontManager.bubbleCorners, 2, 12, 9, 6, 0, width >> 1, height - 1,
                Graphics.TOP | Graphics.HCENTER);
    }

    public static void drawBackground(Graphics g, int width, int height) {
        g.setColor(0xffffff);
        g.fillRect(6, 0, width - 12, 3);
        g.fillRect(6, height - 3, width - 12, 3);
        g.fillRect(0, 6, 3, height - 12);
        g.fillRect(width - 3, 6, 3, height - 12);
        g.fillRect(3, 3, width - 6, height - 6);
    }
}
