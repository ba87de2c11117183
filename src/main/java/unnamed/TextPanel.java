/*
 * A SelectionScreen entry with a small title box on the left and its lines, wrapped and bulleted,
 * to the right. The constructor breaks each input line into wrapped pieces, puts a dash on the
 * first piece, and sizes the panel to fit. Painting compares the panel's index with the screen's
 * selected index to choose a gradient or a black background.
 */
package unnamed;

import java.util.Vector;

import vn.me.core.BaseCanvas;

public final class TextPanel extends Widget {

	// instance variables
	private final String title;
	private final String[] lines;

	private final SelectionScreen screen;

	private int index;

	public TextPanel(final SelectionScreen screen, final String title, final String[] lines,
			final int index) {
		// receive input
		this.screen = screen;
		this.title = title;
		this.index = index;

		// reformat lines into wrapped bullet points
		Vector reformatted = new Vector();

		for (int i = 0; i < lines.length; ++i) {
			final String line = lines[i];
			// The wrap width leaves room for the 60-px title column and a 2-px margin. Only the
			// first piece of each source line gets the dash, so its continuation lines read as
			// part of the same bullet.
			String[] bullet = SelectionScreen.getFont(screen).wrap(line, BaseCanvas.w - 2 - 60);
			bullet[0] = new StringBuffer("- ").append(bullet[0]).toString();

			for (int j = 0; j < bullet.length; j++) {
				reformatted.addElement(bullet[j]);
			}
		}

		String[] lineArray = new String[reformatted.size()];
		for (int k = 0; k < reformatted.size(); k++) {
			lineArray[k] = (String) reformatted.elementAt(k);
		}
		this.lines = lineArray;

		// set height
		// select panel if neccessary
		setSize(BaseCanvas.w - 4,
				this.lines.length * (4 + SelectionScreen.getFont(screen).getHeight()) + 4);
		// highlighted is set only once, here. paintBackground checks the selection again on every
		// paint.
		if (this.index == SelectionScreen.getSelected(screen)) {
			highlighted = true;
		}
	}

	public final void paintContent() {
		// render frame
		// render title
		ThemeDrawer.drawPanel(0, 0, 50, 20);
		SelectionScreen.getFont(screen).drawString(BaseCanvas.g, title, 2, 2, 0);

		// render list of lines
		int y = 0;
		// Lines start at y 0 and step by the font height plus 4, matching the height set in the
		// constructor, which adds a final 4 px.
		for (int i = 0; i < lines.length; i++) {
			SelectionScreen.getFont(screen).drawString(BaseCanvas.g, lines[i], 60, y, 0);
			y += 4 + SelectionScreen.getFont(screen).getHeight();
		}
	}

	public final void paintBackground() {
		// check selection
		// if selected, render background
		if (index == SelectionScreen.getSelected(screen)) {
			// render gradient background
			GraphicsUtil.drawCachedGradient(BaseCanvas.g, ThemeDrawer.selectedGradientTop,
					ThemeDrawer.selectedGradientBottom, 1, 1, width - 2, height - 2, false);
			return;
		}

		// clear background
		BaseCanvas.g.setColor(0);
		BaseCanvas.g.fillRect(0, 0, width, height);
	}
}
