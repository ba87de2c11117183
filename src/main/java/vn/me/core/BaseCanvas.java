/*
 * Full-screen MIDP canvas that keeps the app's shared drawing state in statics: screen sizes and
 * derived layout widths, the Graphics in use and the current screen. It either registers itself
 * with a platform SDK or runs its own thread, which calls loop about every 50 ms to pump the
 * network connection, due tasks, the game canvas and the current screen, then repaints
 * synchronously. Raw key codes are reduced to fixed negative codes for the screen, and printable
 * keys are first offered to the screen as typed characters.
 */
package vn.me.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import thong.sdk.IGameSDK;
import thong.sdk.IPlatformSDK;
import unnamed.Account;
import unnamed.GameCanvas;
import unnamed.NavScreen;
import unnamed.TaskRegistry;
import unnamed.ThemeDrawer;

public class BaseCanvas extends Canvas implements Runnable, IGameSDK {

	public static BaseCanvas instance;
	public static MIDlet midlet;
	public static GameCanvas gameCanvas;
	public static IPlatformSDK iPlatformSDK;
	public static NavScreen currentScreen;
	public static Graphics g;
	public static int w;
	public static int h;
	public static int halfWidth;
	public static int halfHeight;
	public static int centerX;
	public static int thirdWidth;
	public static int twoThirdsWidth;
	public static int textX;
	public static int menuWidth;
	public static int maxMenuHeight;
	public static int panelHeight;
	public static int ticks;

	public int initialPressX;
	public int initialPressY;
	private Thread thread;
	private boolean typed;

	public BaseCanvas(MIDlet m) {
		instance = this;
		midlet = m;
		setFullScreenMode(true);
		computeSizes(getWidth(), getHeight());
	}

	private static void computeSizes(int width, int height) {
		w = width;
		h = height;
		// Chained assignment: halfWidth, centerX and textX all get w / 2.
		halfWidth = centerX = textX = w / 2;
		halfHeight = h / 2;
		thirdWidth = w / 3;
		twoThirdsWidth = 2 * w / 3;
		// Screen width less 20, capped at 176: w 240 gives 176, w 128 gives 108.
		menuWidth = w - 20 > 176 ? 176 : w - 20;
		maxMenuHeight = h - ThemeDrawer.footerHeight - ThemeDrawer.titleHeight;
		// Fixed 180 minus the title bar, whatever the real screen height.
		panelHeight = 180 - ThemeDrawer.titleHeight;
	}

	public static NavScreen getCurrentScreen() {
		return currentScreen;
	}

	public static void setCurrentScreen(NavScreen screen) {
		currentScreen = screen;
		// The field is set before onShow runs, so the screen already sees itself as current.
		screen.onShow();
	}

	public final void start() {
		// A second call does not start a second thread, since thread is then non-null.
		if (iPlatformSDK != null) {
			iPlatformSDK.setGameSDK(this);
		} else if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public final void run() {
		while (true) {
			long begin = System.currentTimeMillis();
			try {
				loop();
				repaint();
				serviceRepaints();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Aims at 50 ms per frame: a 30 ms frame sleeps 20, a 48 ms frame sleeps the 5 ms
			// floor. A failing frame is printed and the loop keeps going.
			long wait = 50 - (System.currentTimeMillis() - begin);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	public final void loop() {
		ticks++;
		if (Account.connection != null && Account.connection.connected) {
			Account.connection.deliverPending();
		}
		TaskRegistry.runDueTasks();
		if (gameCanvas != null) {
			gameCanvas.update();
		}
		// Local copy, so tick goes to the same screen that was updated even if update switches
		// screens.
		NavScreen screen = currentScreen;
		if (screen != null) {
			screen.update();
			screen.tick();
		}
	}

	public final void setGraphics(Graphics graphics) {
		g = graphics;
	}

	public final void render() {
		if (currentScreen != null) {
			currentScreen.paint();
		}
	}

	protected final void paint(Graphics graphics) {
		g = graphics;
		render();
	}

	private int normalize(int code) {
		// Two device codes collapse into each of -6 and -7.
		if (code == -6 || code == -21) {
			return -6;
		}
		if (code == -7 || code == -22) {
			return -7;
		}
		int action = 0;
		try {
			// getGameAction throws for codes it does not know; action then stays 0 and the raw
			// code is returned.
			action = getGameAction(code);
		} catch (Exception e) {
		}
		switch (action) {
		case UP:
			return -1;
		case DOWN:
			return -2;
		case LEFT:
			return -3;
		case RIGHT:
			return -4;
		case FIRE:
			return -5;
		}
		return code;
	}

	protected final void keyPressed(int code) {
		typed = false;
		if (currentScreen == null) {
			return;
		}
		// A press taken as a typed character sets typed, which hides its repeats and release from
		// onKey until the next press.
		if (code > 0 && currentScreen.handleKey(code)) {
			typed = true;
			return;
		}
		currentScreen.onKey(0, normalize(code));
	}

	protected final void keyRepeated(int code) {
		if (currentScreen != null && !typed) {
			currentScreen.onKey(0, normalize(code));
		}
	}

	protected final void keyReleased(int code) {
		if (currentScreen != null && !typed) {
			currentScreen.onKey(1, normalize(code));
		}
		typed = false;
	}

	protected final void pointerPressed(int x, int y) {
		initialPressX = x;
		initialPressY = y;
		if (currentScreen != null) {
			currentScreen.onPointerPressed(x, y);
		}
	}

	protected final void pointerDragged(int x, int y) {
		if (currentScreen != null) {
			currentScreen.onPointerDragged(x, y);
		}
	}

	protected final void pointerReleased(int x, int y) {
		if (currentScreen != null) {
			currentScreen.onPointerReleased(x, y);
		}
	}

	protected final void sizeChanged(int width, int height) {
		computeSizes(width, height);
		if (currentScreen != null) {
			// Sizes are recomputed first so the relayout reads the new values.
			currentScreen.relayout();
		}
	}

	public final void resetScreen() {
		Display.getDisplay(midlet).setCurrent(this);
		repaint();
	}
}
