/*
 * Anything displayed with a title, subtitle and icon image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface Card {
    String getSubtitle();

    Image getIcon();

    String getTitle();
}
