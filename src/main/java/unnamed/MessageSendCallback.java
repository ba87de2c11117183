/*
 * Listener that shows the waiting dialog, then builds a two-byte message, sends it over the
 * account connection and closes it.
 */
package unnamed;

final class MessageSendCallback implements Listener {
	MessageSendCallback(GameScreen screen) {
	}

	@Override
	public final void handle(Object sender) {
		Dialog.showWaiting();
		Message2 message;
		(message = new Message2(81)).writeByte2(91);
		message.writeByte2(9);
		Account.connection.send(message);
		message.close();
	}
}
