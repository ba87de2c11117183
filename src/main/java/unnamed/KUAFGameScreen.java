package unnamed;

import vn.me.core.BaseCanvas;

// the screen opened by the in-game menu entry 202
public final class KUAFGameScreen extends NavScreen {

	public KUAFGameScreen() {
		super(true);
		this.title = this.bannerText = "KUAF";
		this.rightAction = GameState.backCommand;
	}

	public final void paintBackground() {
		BaseCanvas.g.setColor(2425856);
		BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
	}
}
