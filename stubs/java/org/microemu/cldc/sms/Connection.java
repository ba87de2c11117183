/*
 * Stand-in for the phone's SMS: MicroEmulator's Connector opens "sms://<number>" through this class.
 * The message is not sent anywhere; it is written to System.out. As a payment path it answers
 * unpaid: nothing is credited.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
	/** "address: text" of the last message "sent" (what a phone's outbox would show). */
	public static String lastSent;
	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	public TextMessage newMessage(String type) {
		return new Text();
	}

	public void send(TextMessage message) throws IOException {
		Text text = (Text) message;
		lastSent = (text.address != null ? text.address : address) + ": " + text.payload;
		System.out.println("[SMS stand-in] to " + (text.address != null ? text.address : address) + ": "
				+ text.payload + " (not sent, nothing paid)");
	}

	public void close() {
	}

	static class Text implements TextMessage {
		String address;
		String payload;

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPayloadText(String text) {
			this.payload = text;
		}
	}
}
