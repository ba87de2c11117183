/*
 * Sends a one-byte message of type 81 once pending is set and nextSendTime has passed, then clears
 * both.
 */
package unnamed;

public final class ResendTask implements Task {
    public static final ResendTask instance = new ResendTask();

    public static boolean pending = false;

    public static long nextSendTime = 0L;

    public final void execute() {
        if (System.currentTimeMillis() > nextSendTime) {
            Message2 packet = new Message2(81);
            packet.writeByte2(103);
            packet.close();
            Account.connection.send(packet);
            // Resetting to zero lets the next pending request send at once.
            nextSendTime = 0L;
            pending = false;
        }
    }

    public final boolean isDue() {
        return pending;
    }
}
