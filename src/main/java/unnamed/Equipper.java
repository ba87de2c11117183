/*
 * Encodes and sends outgoing messages of command 81 over Account.connection, one static method per
 * request type plus a listener callback. Each method creates a Message2 for 81, writes a selector
 * byte, appends its arguments in a fixed order, sends it and closes it, so no message is ever
 * reused. Selector 91 adds a second selector byte naming the action: 1, 3, 14, 15, 16, 26 or 27.
 * Apart from handle, which also touches the UI, the methods share no state except the connection.
 */
package unnamed;

public final class Equipper implements Listener {
    /**
     * Ignores info and sends 81/101 with payload 1, then dismisses NavScreen.currentDialog and
     * returns home, so the request goes out before the screen changes.
     */
    public final void handle(Object info) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(101);
        packet.writeByte2(1);
        Account.connection.send(packet);
        // Closed right after send, so each call builds a fresh message.
        packet.close();

        NavScreen.currentDialog.dismiss();
        GameState.goHome();
    }

    public static void sendOpen(int tabId) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(17);
        packet.writeByte2(tabId);
        Account.connection.send(packet);
        packet.close();
    }

    /**
     * The wire order is selector 9, then value, then text, the reverse of the parameter order.
     */
    public static void sendTextAndValue(String text, int value) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(9);
        packet.writeByte2(value);
        packet.writeString(text);
        Account.connection.send(packet);
        packet.close();
    }

    /**
     * Writes value at int width, where sendPing and sendCode use a single byte.
     */
    public static void sendCount(int value) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(11);
        packet.writeInt2(value);
        Account.connection.send(packet);
        packet.close();
    }

    public static void learnSkill(int replacedSkillId) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(31);
        packet.writeInt2(replacedSkillId);
        Account.connection.send(packet);
        packet.close();
    }

    public static void sendPing(int value) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(2);
        packet.writeByte2(value);
        Account.connection.send(packet);
        packet.close();
    }

    /**
     * The flag goes out as byte 1 or 0, not through writeBoolean2 as in sendModeFlag.
     */
    public static void setEnabled(boolean enabled) {
        Message2 writer;
        (writer = new Message2(81)).writeByte2(45);
        if (enabled) {
            writer.writeByte2(1);
        } else {
            writer.writeByte2(0);
        }
        Account.connection.send(writer);
        writer.close();
    }

    public static void open(int itemId, int which) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(46);
        packet.writeInt2(itemId);
        packet.writeInt2(which);
        Account.connection.send(packet);
        packet.close();
    }

    /**
     * Writes secondByte before firstInt, so sendPairReversed(500, 3) produces 55, 3, 500.
     */
    public static void sendPairReversed(int firstInt, int secondByte) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(55);
        packet.writeByte2(secondByte);
        packet.writeInt2(firstInt);
        Account.connection.send(packet);
        packet.close();
    }

    public static void sendCode(int value) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(68);
        packet.writeByte2(value);
        Account.connection.send(packet);
        packet.close();
    }

    /**
     * Payload is 91, sub-selector 1, then value as a byte.
     */
    public static void sendMode(int value) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(91);
        packet.writeByte2(1);
        packet.writeByte2(value);
        Account.connection.send(packet);
        packet.close();
    }

    public static void sendModeFlag(int value, boolean flag) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(91);
        packet.writeByte2(3);
        packet.writeByte2(value);
        packet.writeBoolean2(flag);
        Account.connection.send(packet);
        packet.close();
    }

    /**
     * Carries nothing beyond 91 and sub-selector 14.
     */
    public static void sendCancel() {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(91);
        packet.writeByte2(14);
        Account.connection.send(packet);
        packet.close();
    }

    /**
     * x is written at int width and y only as a byte.
     */
    public static void sendPosition(int x, int y) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(91);
        packet.writeByte2(15);
        packet.writeInt2(x);
        packet.writeByte2(y);
        Account.connection.send(packet);
        packet.close();
    }

    /**
     * Same layout as sendPosition, differing only in sub-selector 16.
     */
    public static void sendMove(int x, int y) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(91);
        packet.writeByte2(16);
        packet.writeInt2(x);
        packet.writeByte2(y);
        Account.connection.send(packet);
        packet.close();
    }

    public static void equip(int value) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(91);
        packet.writeByte2(26);
        packet.writeInt2(value);
        Account.connection.send(packet);
        packet.close();
    }

    /**
     * Same layout as equip, differing only in sub-selector 27.
     */
    public static void sendDrop(int value) {
        Message2 packet;
        (packet = new Message2(81)).writeByte2(91);
        packet.writeByte2(27);
        packet.writeInt2(value);
        Account.connection.send(packet);
        packet.close();
    }
}
