package unnamed;

import vn.me.core.BaseCanvas;

/** A text row of a server-built form: the wrapped lines of header in font fontId. */
public final class TextLines extends FramedPanel {
	public byte fontId;
	public String header;
	public String[] lines;

	public TextLines(ListScreen owner) {
		super(owner);
	}

	public final void paintContent() {
		if (this.lines == null) {
			return;
		}
		Font font = FontManager.getFont(this.fontId);
		int y = 2;
		for (int i = 0; i < this.lines.length; i++) {
			font.drawString(BaseCanvas.g, this.lines[i], alignedX(), y, anchor());
			y += font.getHeight();
		}
	}
}
