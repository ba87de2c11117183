package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import vn.me.core.BaseCanvas;

/**
 * The session: the one connection to the game server, the commands the client sends outside the
 * screens (login, account commands 2/x, route 27, map chat 9, menu pick 122/9), the HTTP fetches
 * (server list, intro text) and the SMS sends.
 */
public final class Account {

	public static NetConnection connection;
	public static Listener pendingAction;
	public static String playerName;
	public static Vector contacts = new Vector();
	/** "host:port" of the running session. */
	public static String current;
	/** The server list fetched from {@link #serverList}: String[]{name, host, port} per line. */
	public static Vector servers = new Vector();
	public static String serverList;
	public static String introAddress;
	private static boolean smsBusy;

	static {
		if (BaseCanvas.midlet != null) {
			serverList = BaseCanvas.midlet.getAppProperty("MGO-Server-List");
		}
		if (serverList != null) {
			// The intro address is the server list address with its last path segment replaced,
			// e.g. "a/b/list" -> "a/b/intro".
			introAddress = serverList.substring(0, serverList.lastIndexOf('/')) + "/intro";
		}
	}

	/** Opens the connection to a game server; the login is sent when the server gives the go (-36). */
	public static void connect(String host, int port) {
		// Only one session exists: the previous connection is closed before the new one replaces
		// it.
		if (connection != null) {
			connection.close();
		}
		current = host + ":" + port;
		connection = new NetConnection();
		connection.setWriter(new MessageWriter(connection));
		connection.setReader(new MessageReader(connection));
		connection.handler = MessageHandler.getInstance();
		// Run when the server gives the go; nick and password are read at that moment, not when
		// connect is called.
		pendingAction = new Listener() {
			public void handle(Object data) {
				Message2 login = new Message2(1);
				login.writeString(LoginScreen.nick);
				login.writeString(LoginScreen.password);
				post(login);
			}
		};
		new Thread(new LoadTask(connection, host, port)).start();
	}

	/**
	 * A message is closed once sent, so it cannot be posted twice.
	 */
	private static void post(Message2 message) {
		connection.send(message);
		message.close();
	}

	/**
	 * Every account command is type 2 with its sub-command as the first byte.
	 */
	private static Message2 command(int sub) {
		Message2 message = new Message2(2);
		message.writeByte2(sub);
		return message;
	}

	public static void start(int mode) {
		Message2 message = command(0);
		message.writeByte2(mode);
		post(message);
	}

	/** 2/1 [byte the character the form names (MainMenu.chosenCharacter), -1 for the password form][first][second]. */
	public static void submit(String first, String second) {
		Message2 message = command(1);
		message.writeByte2(GameState.naming ? MainMenu.chosenCharacter : -1);
		message.writeString(first);
		message.writeString(second);
		post(message);
	}

	public static void save() {
		post(command(2));
	}

	/** The server closes the connection after 2/3: that end is not a lost connection. */
	public static void logout() {
		// The handler is dropped before 2/3 goes out so the server's close is not handled. With
		// connection null, any further post needs a new connect first.
		connection.handler = null;
		post(command(3));
		connection = null;
	}

	public static void showMenu() {
		post(command(4));
	}

	public static void setOption(int key, boolean value) {
		Message2 message = command(5);
		message.writeInt2(key);
		message.writeBoolean2(value);
		post(message);
	}

	public static void navigateTo(int routeId) {
		Message2 message = command(6);
		message.writeInt2(routeId);
		post(message);
	}

	public static void openPanel(int routeId, int x, int y) {
		Message2 message = command(7);
		message.writeInt2(routeId);
		message.writeInt2(x);
		message.writeInt2(y);
		post(message);
	}

	public static void sendRequest(int[] values) {
		Message2 message = command(8);
		// Count first, then the values, each as an int.
		message.writeInt2(values.length);
		for (int i = 0; i < values.length; i++) {
			message.writeInt2(values[i]);
		}
		post(message);
	}

	public static void sendRoute(int routeId, int actorId, byte dir, int[] xy) {
		Message2 message = new Message2(27);
		message.writeInt2(routeId);
		message.writeInt2(actorId);
		message.writeByte2(dir);
		// The coordinate count precedes the coordinates.
		message.writeInt2(xy.length);
		for (int i = 0; i < xy.length; i++) {
			message.writeInt2(xy[i]);
		}
		post(message);
	}

	public static void sendChat(String text) {
		Message2 message = new Message2(9);
		message.writeString(text);
		post(message);
	}

	public static void select(int menuId, int itemId) {
		Message2 message = new Message2(122);
		// 9 and 1 are the fixed leading bytes of the server-list pick (122/9/1).
		message.writeByte2(9);
		message.writeInt2(menuId);
		message.writeByte2(1);
		message.writeInt2(itemId);
		post(message);
	}

	public static void resetSession() {
		if (connection != null) {
			connection.close();
		}
		current = null;
	}

	public static void resetState() {
		pendingAction = null;
		playerName = null;
		contacts.removeAllElements();
	}

	/** Fetches the server list, then hands it to the listener. */
	public static void fetchServerList(Listener listener) {
		request(serverList, listener, null);
	}

	/** Fetches the text at an address (HttpFetchTask), then hands it to ok, or calls err. */
	public static void request(String address, Listener ok, Listener err) {
		new Thread(new HttpFetchTask(address, ok, err)).start();
	}

	/** A fetched text from the server list's address ("name|host|port" per line) replaces {@link #servers}. */
	public static void store(String address, String data) {
		// Only the server-list fetch is parsed; text from any other address is ignored.
		if (!address.equals(serverList)) {
			return;
		}
		servers.removeAllElements();
		int start = 0;
		// Each line becomes {name, host, port}; "A|h|5\nbad" gives one entry. Lines with an empty
		// name or fewer than two bars are skipped, and trim drops a trailing '\r'.
		while (start < data.length()) {
			int end = data.indexOf('\n', start);
			if (end < 0) {
				end = data.length();
			}
			String line = data.substring(start, end).trim();
			int firstBar = line.indexOf('|');
			int secondBar = line.indexOf('|', firstBar + 1);
			// Everything after the second bar is the port string, e.g. "A|h|5|x" keeps "5|x".
			if (firstBar > 0 && secondBar > firstBar) {
				servers.addElement(new String[]{line.substring(0, firstBar), line.substring(firstBar + 1, secondBar), line.substring(secondBar + 1)});
			}
			start = end + 1;
		}
	}

	/** Sends an SMS on its own thread (one at a time), then calls ok, or err if it could not be sent. */
	public static void send(final String text, final String address, final Listener ok, final Listener err) {
		// A send while another is pending is dropped without calling either listener.
		if (smsBusy) {
			return;
		}
		smsBusy = true;
		new Thread(new Runnable() {
			public void run() {
				Listener result = ok;
				MessageConnection sms = null;
				try {
					// The same address opens the connection and addresses the message.
					sms = (MessageConnection) Connector.open(address);
					TextMessage message = (TextMessage) sms.newMessage(MessageConnection.TEXT_MESSAGE);
					message.setAddress(address);
					message.setPayloadText(text);
					sms.send(message);
				} catch (Exception e) {
					result = err;
				}
				// A close failure is ignored and does not change the result.
				try {
					if (sms != null) {
						sms.close();
					}
				} catch (Exception e) {
				}
				if (result != null) {
					result.handle(null);
				}
				// Cleared only after the callback, so a send started from inside ok or err is
				// dropped.
				smsBusy = false;
			}
		}).start();
	}
}
