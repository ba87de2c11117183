/*
 * Stand-in for the phone's SMS (the WMA API, javax.wireless.messaging) so the client builds and runs
 * in MicroEmulator. Only the members the client calls. Nothing leaves the machine: a message "sent"
 * through it is written to System.out, so as a payment path it answers unpaid (nothing is credited).
 * Connector.open("sms://...") reaches it through org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Unlike WMA, where send accepts any Message, this stub's send takes only a TextMessage.
 */
public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	TextMessage newMessage(String type);

	void send(TextMessage message) throws IOException;
}
