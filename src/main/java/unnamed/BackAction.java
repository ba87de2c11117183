/*
 * Listener that sends a one-byte message on the shared connection, closes it, then sends the
 * owning selection screen back.
 */
package unnamed;

final class BackAction implements Listener {
    private final SelectionScreen owner;

    BackAction(SelectionScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void handle(Object arg) {
        Message2 message;
        (message = new Message2(81)).writeByte2(89);
        Account.connection.send(message);
        message.close();
        this.owner.back();
    }
}
