/*
 * Game-side contract: accept a Graphics context, advance state in loop, draw in render.
 */
package thong.sdk;

import javax.microedition.lcdui.Graphics;

public interface IGameSDK {
	public void setGraphics(Graphics graphics);
	public void loop();
	public void render();
}
