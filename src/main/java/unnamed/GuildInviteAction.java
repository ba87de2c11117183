package unnamed;

// Sends a guild join invitation for the id carried by the selected menu entry.
final class GuildInviteAction implements Listener {

    GuildInviteAction(GuildScreen screen) {
    }

    public final void handle(Object event) {
        // The event must be an array whose first element is a MenuEntry carrying an Integer player
        // id.
        int playerId = (Integer) ((MenuEntry) ((Object[]) event)[0]).data;
        Message2 msg;
        (msg = new Message2(81)).writeByte2(91);
        msg.writeByte2(18);
        msg.writeInt2(playerId);
        Account.connection.send(msg);
        msg.close();
        Dialog.showText("Đã gửi lời mời gia nhập bang.");
    }
}
