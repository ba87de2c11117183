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

	public static int gamePort;

	public static void start() throws Exception {
		gamePort = freePort();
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

	/** Waits up to 20 s for a screen of this class to be the current one. */
	public static NavScreen waitForScreen(Class type) throws Exception {
		for (int i = 0; i < 400; i++) {
			if (type.isInstance(screen())) {
				return screen();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + ", current screen " + screen());
	}

	/** The text of the message box on top, as the player reads it (its wrapped lines joined by spaces), or null. */
	public static String dialogText() throws Exception {
		if (!(NavScreen.currentDialog instanceof MessageBox)) {
			return null;
		}
		java.lang.reflect.Field field = MessageBox.class.getDeclaredField("lines");
		field.setAccessible(true);
		String[] lines = (String[]) field.get(NavScreen.currentDialog);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			text.append(i == 0 ? "" : " ").append(lines[i]);
		}
		return text.toString();
	}

	/** Waits up to 10 s for a message box whose text holds this. */
	public static void waitForDialog(String part) throws Exception {
		for (int i = 0; i < 200; i++) {
			String text = dialogText();
			if (text != null && text.indexOf(part) >= 0) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message box with \"" + part + "\", shown: " + dialogText());
	}

	/** Waits up to 10 s for the info bar to show this text. */
	public static void waitForInfo(String text) throws Exception {
		for (int i = 0; i < 200 && (NavScreen.infoPopup == null || !text.equals(NavScreen.infoPopup.text)); i++) {
			Thread.sleep(50);
		}
		org.junit.Assert.assertEquals(text, NavScreen.infoPopup == null ? null : NavScreen.infoPopup.text);
	}

	/** Waits up to 10 s for every dialog to close. */
	public static void waitForNoDialog() throws Exception {
		for (int i = 0; i < 200 && NavScreen.currentDialog != null; i++) {
			Thread.sleep(50);
		}
		org.junit.Assert.assertNull(NavScreen.currentDialog);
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
		logInWithFields(nick, password);
		startFromTitleMenu();
	}

	/** Waits for the title menu the login opens, then starts the game with its first entry; ends on the map. */
	public static void startFromTitleMenu() throws Exception {
		for (int tries = 0; tries < 3 && !(screen() instanceof GameScreen); tries++) {
			for (int i = 0; i < 200 && (!"GAMESTATE".equals(screen().title) || NavScreen.currentDialog != null); i++) {
				Thread.sleep(50);
			}
			key(FIRE);
			for (int i = 0; i < 100 && !(screen() instanceof GameScreen); i++) {
				Thread.sleep(50);
			}
		}
		waitForScreen(GameScreen.class);
	}

	/** Types the nick and password into the login screen's (empty) fields and presses login. */
	public static void logInWithFields(String nick, String password) throws Exception {
		type(nick);
		key(DOWN);
		type(password);
		key(SOFT_LEFT);
	}

	/**
	 * Another player on the same server, through the client's own network classes (no screens): it logs in, starts
	 * (2/0, which enters the map) and keeps every message it receives.
	 */
	public static class OtherPlayer implements ConnectionHandler {
		public NetConnection connection = new NetConnection();
		public java.util.Vector received = new java.util.Vector();

		public OtherPlayer(String nick, String password) throws Exception {
			connection.handler = this;
			connection.useBuffer = false;
			connection.setWriter(new MessageWriter(connection));
			connection.setReader(new MessageReader(connection));
			NetConnection.connect(connection, "localhost", gamePort);
			waitFor(-36);
			Message2 login = new Message2(1);
			login.writeString(nick);
			login.writeString(password);
			send(login);
			Message2 start = new Message2(2);
			start.writeByte2(0);
			start.writeByte2(2);
			send(start);
		}

		public void send(Message2 message) {
			connection.send(message);
			message.close();
		}

		/** Waits up to 10 s for a message of this type and returns it (it is then forgotten). */
		public Message2 waitFor(int type) throws Exception {
			for (int i = 0; i < 200; i++) {
				synchronized (received) {
					for (int j = 0; j < received.size(); j++) {
						Message2 message = (Message2) received.elementAt(j);
						if (message.type == type) {
							received.removeElementAt(j);
							return message;
						}
					}
				}
				Thread.sleep(50);
			}
			throw new AssertionError("the other player got no message " + type);
		}

		public void handleMessage(Message2 message) {
			synchronized (received) {
				received.addElement(message);
			}
		}

		public void onDisconnect() {
		}

		public void onSuccess() {
		}

		public void onFailure() {
		}
	}

	public static void fetchServerList() throws Exception {
		key(SOFT_RIGHT);
		key(SOFT_LEFT);
		for (int i = 0; i < 200 && (Account.servers.size() == 0 || !NavScreen.dialogs.isEmpty()); i++) {
			Thread.sleep(50);
		}
	}
}
