package unnamed;

import static org.junit.Assert.*;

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
}
