package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The login screen's failure paths, through the real screen and connection. */
public class LoginFailureTest {

	@BeforeClass
	public static void startGame() throws Exception {
		GameHarness.start();
		GameHarness.fetchServerList();
	}

	/** Closes the message boxes a test left, and empties both fields. */
	@Before
	public void clearLoginScreen() throws Exception {
		// Then polls up to 5 s until the dialog stack is empty, so the keys below reach the
		// fields.
		GameHarness.screen().closeAllDialogs();
		for (int i = 0; i < 100 && !NavScreen.dialogs.isEmpty(); i++) {
			Thread.sleep(50);
		}
		// Three UPs put the focus on the first field.
		GameHarness.key(GameHarness.UP);
		GameHarness.key(GameHarness.UP);
		GameHarness.key(GameHarness.UP);
		// Twelve presses of key 8 empty a field holding up to 12 characters. The focus then moves
		// down and back up, ending on the first field.
		for (int field = 0; field < 2; field++) {
			for (int i = 0; i < 12; i++) {
				GameHarness.key(8);
			}
			GameHarness.key(field == 0 ? GameHarness.DOWN : GameHarness.UP);
		}
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAnythingIsSent() throws Exception {
		// Only the first field is filled. Seeing no pending login and the same connection object
		// shows that nothing was opened.
		NetConnection before = Account.connection;
		GameHarness.type("hero");
		GameHarness.key(GameHarness.SOFT_LEFT);
		GameHarness.waitForDialog(Strings.getString(5));
		assertFalse(LoginScreen.loginPending);
		assertSame(before, Account.connection);
	}

	@Test
	public void aServerThatIsDownShowsTheConnectMessage() throws Exception {
		// Points the first server at a free port and restores the real one in finally, so later
		// tests connect normally.
		String[] server = (String[]) Account.servers.elementAt(0);
		String port = server[2];
		server[2] = String.valueOf(GameHarness.freePort());
		try {
			GameHarness.logInWithFields("hero", "secret");
			GameHarness.waitForDialog(Strings.getString(11));
		} finally {
			server[2] = port;
		}
		assertTrue(GameHarness.screen() instanceof LoginScreen);
	}

	@Test
	public void aWrongPasswordShowsTheServersRefusal() throws Exception {
		GameHarness.OtherPlayer owner = new GameHarness.OtherPlayer("keeper", "right");
		owner.waitFor(3);
		GameHarness.logInWithFields("keeper", "wrong");
		// The server's refusal must contain the account name.
		GameHarness.waitForDialog("keeper");
		assertTrue(GameHarness.screen() instanceof LoginScreen);
	}
}
