package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import stubserver.GameServer;
import vn.me.core.BaseCanvas;

/** Runs the stand-in server and the real MIDlet in MicroEmulator's headless host, in this JVM, and presses keys. */
public class GameHarness {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public static void start() throws Exception {
		int gamePort = freePort();
		int httpPort = freePort();
		GameServer.start(gamePort, httpPort);
		File jad = File.createTempFile("mgo", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		out.write("MIDlet-Name: MGO\nMIDlet-Vendor: MGO\nMIDlet-Version: 1.0.0\nMIDlet-1: MGO, /meLogo.png, Undefine.MGOMidlet\n"
				+ "MGO-Server-List: http://localhost:" + httpPort + "/servers\n");
		out.close();
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad.getPath(), "Undefine.MGOMidlet" });
		waitForScreen(LoginScreen.class);
	}

	static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	public static NavScreen screen() {
		return BaseCanvas.getCurrentScreen();
	}

	/** Waits up to 10 s for a screen of this class to be the current one. */
	public static NavScreen waitForScreen(Class type) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (type.isInstance(screen())) {
				return screen();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + ", current screen " + screen());
	}

	public static void key(int code) throws Exception {
		call("keyPressed", code);
		call("keyReleased", code);
		Thread.sleep(60);
	}

	public static void type(String text) throws Exception {
		for (int i = 0; i < text.length(); i++) {
			key(text.charAt(i));
		}
	}

	static void call(String name, int code) throws Exception {
		Method method = Canvas.class.getDeclaredMethod(name, new Class[] { int.class });
		method.setAccessible(true);
		method.invoke(BaseCanvas.instance, new Object[] { new Integer(code) });
	}

	/** Types the nick and password on the login screen, fetches the server list and logs in; ends on the map. */
	public static void logIn(String nick, String password) throws Exception {
		fetchServerList();
		type(nick);
		key(DOWN);
		type(password);
		key(SOFT_LEFT);
	}

	public static void fetchServerList() throws Exception {
		key(SOFT_RIGHT);
		key(SOFT_LEFT);
		for (int i = 0; i < 200 && (Account.servers.size() == 0 || !NavScreen.dialogs.isEmpty()); i++) {
			Thread.sleep(50);
		}
	}
}
