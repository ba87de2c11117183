/*
 * Chat entry whose numeric time is kept only as GameUtil.formatWithSeparators text.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ChatMessage {
    public final String name;
    public Image icon;
    public String time;

    public ChatMessage(final String name, final long time) {
        this.name = name;
        this.time = GameUtil.formatWithSeparators(time);
    }
}
