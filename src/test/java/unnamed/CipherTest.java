package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Test;

/** The frame cipher against the protocol's test vector, both ways, and the stand-in's side of it. */
public class CipherTest {

	static final long TIMESTAMP = 1700000000123L;
	static final byte[] PLAIN = { 0x51, 0x0a, 0x00, 0x02, 0x68, 0x69 };
	static final byte[] SEALED = { 0, 0, 0, 6, 0x01, (byte) 0x8c, 0x40, 0x42, (byte) 0xa5, 0x3c, 0x78, 0x6d };

	@Test
	public void sealsAndOpensTheVector() throws Exception {
		Message2 message = new Message2(81);
		message.writeByte2(10);
		message.writeString("hi");
		byte[] data = message.toBytes();
		assertArrayEquals(PLAIN, data);

		XteaCipher cipher = new XteaCipher(TIMESTAMP);
		int[] words = new int[3];
		words[0] = data.length;
		XteaCipher.packBytes(data, words, 1);
		cipher.encipher(words);
		assertArrayEquals(SEALED, XteaCipher.unpackBytes(words, 0, 12));

		cipher.decipher(words);
		assertArrayEquals(PLAIN, XteaCipher.unpackBytes(words, 1, words[0]));
	}

	/** A frame the end of the connection cuts short is not handled as a message: the connection is lost. */
	@Test
	public void aFrameCutShortIsNotHandled() throws Exception {
		final Vector handled = new Vector();
		final boolean[] lost = new boolean[1];
		NetConnection connection = new NetConnection();
		connection.handler = new ConnectionHandler() {
			public void handleMessage(Message2 message) {
				handled.addElement(message);
			}

			public void onDisconnect() {
				lost[0] = true;
			}

			public void onSuccess() {
			}

			public void onFailure() {
			}
		};
		connection.useBuffer = false;
		connection.connected = true;
		connection.input = new DataInputStream(new ByteArrayInputStream(new byte[] { 0, 0, 0, 5, 0, 4, 0 }));
		new MessageReader(connection).run();
		assertTrue(handled.isEmpty());
		assertTrue(lost[0]);
	}

	/** Closing while messages still wait to be sent: the writer stops and the close returns. */
	@Test
	public void closingWithMessagesQueuedEndsTheWriter() throws Exception {
		final NetConnection connection = new NetConnection();
		MessageWriter writer = new MessageWriter(connection);
		connection.setWriter(writer);
		// the connection is lost while the first message goes out
		connection.output = new DataOutputStream(new ByteArrayOutputStream() {
			public void flush() {
				connection.connected = false;
			}
		});
		connection.connected = true;
		for (int i = 0; i < 2; i++) {
			Message2 message = new Message2(9);
			message.encrypted = false;
			writer.enqueue(message);
		}
		Thread writing = new Thread(writer);
		writing.setDaemon(true);
		writing.start();
		for (int i = 0; i < 100 && connection.connected; i++) {
			Thread.sleep(20);
		}
		Thread closing = new Thread() {
			public void run() {
				connection.close();
			}
		};
		closing.setDaemon(true);
		closing.start();
		closing.join(2000);
		assertFalse(closing.isAlive());
		writing.join(2000);
		assertFalse(writing.isAlive());
	}
}
