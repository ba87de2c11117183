package stubserver;

import java.io.IOException;

import stubserver.GameServer.Client;
import stubserver.GameServer.Msg;

/**
 * Stand-in for the game server's SMS top-up (the real server is outside this project). Two rows of the server menu
 * (2/4) ask the client for an SMS: "Nạp tiền" answers 35 [title][true][text][number] (the client's SMS screen, where
 * the player sends it or writes it to another number), "Mua vàng (SMS)" answers 74 [text][number][done text] (the
 * client sends it at once, then shows the done text). The SMS goes to the phone's SMS stand-in, never here: nothing
 * is credited to the account.
 */
final class TopUp {

	static final String SMS_LABEL = "Nạp tiền", BUY_LABEL = "Mua vàng (SMS)", NUMBER = "8785";

	/** A pick of one of the two rows of the server menu; false for any other pick. */
	static boolean pick(Client c, int menuId, int id) throws IOException {
		String row = menuId == GameServer.SERVER_MENU && id >= 1 && id <= GameServer.MENU_ITEMS.length
				? GameServer.MENU_ITEMS[id - 1] : "";
		if (row.equals(SMS_LABEL)) {
			c.send(new Msg(35).u(SMS_LABEL).z(true).u("MGO NAP " + c.acc.nick).u(NUMBER));
		} else if (row.equals(BUY_LABEL)) {
			c.send(new Msg(74).u("MGO VANG " + c.acc.nick).u(NUMBER).u("Đã gửi tin nhắn mua vàng tới " + NUMBER + "."));
		} else {
			return false;
		}
		return true;
	}
}
