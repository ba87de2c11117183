/*
 * Callback contract for receiving an incoming Message2 packet.
 */
package unnamed;

public interface Delegate {

		public void handlePacket(Message2 message);
}
