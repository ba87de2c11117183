/*
 * Runs on its own thread, reading length-prefixed frames from the connection input, decrypting
 * frames flagged as encrypted and turning each into a Message2. Messages are queued for
 * deliverQueued when useBuffer is set, otherwise handed straight to the handler on this thread. A
 * bad frame, end of stream or exception ends the loop, and if the connection is still marked
 * connected the handler is told and the connection closed.
 */
package unnamed;

import java.util.Vector;

public final class MessageReader implements Runnable {
    private NetConnection connection;
    private Vector queue = new Vector(10);

    public MessageReader(NetConnection connection) {
        this.connection = connection;
    }

    public final void run() {
        try {
            while(this.connection.connected) {
                Message2 message;
                // A size of -1 ends reading; otherwise size counts the flag byte plus the payload.
                int size = this.connection.input.readInt();
                if (size == -1) {
                    message = null;
                } else {
                    // frame: length, encryption flag, payload
                    int length = size - 1;
                    byte encryptionFlag = (byte)this.connection.input.read();
                    byte[] buffer = new byte[length];
                    int read = 0;
                    int offset = 0;

                    // Keeps reading until the payload is full or read returns -1; a zero-byte read
                    // loops again.
                    while(read != -1 && offset < length) {
                        if ((read = this.connection.input.read(buffer, offset, length - offset)) > 0) {
                            offset += read;
                        }
                    }

                    if (length == 0 || offset < length) {
                        message = null;
                    } else {
                        if (encryptionFlag == 1) {
                            XteaCipher cipher = this.connection.cipher;
                            byte[] plain;
                            // A frame from MessageWriter is a length word plus pairs of words, so
                            // it must be whole words in an odd count: a 14-byte message arrives as
                            // 20 bytes, 5 words, and unpacks 14 bytes from word 1. Anything else
                            // leaves plain null, and the Message2 constructor then throws, ending
                            // the loop.
                            if (buffer.length % 4 == 0 && (buffer.length >> 2) % 2 == 1) {
                                int[] words = new int[buffer.length >> 2];
                                XteaCipher.packBytes(buffer, words, 0);
                                cipher.decipher(words);
                                plain = XteaCipher.unpackBytes(words, 1, words[0]);
                            } else {
                                plain = null;
                            }
                            message = new Message2(plain);
                        } else {
                            message = new Message2(buffer);
                        }

                        if (this.connection.input.available() <= 0) {
                            System.currentTimeMillis();
                        }

                        // Counts the payload and the 4-byte size header.
                        this.connection.bytesReceived += length + 4;
                    }
                }

                if (message == null) {
                    break;
                }

                // continue inside the synchronized block releases the lock before the next read.
                if (this.connection.useBuffer) {
                    synchronized(this.queue) {
                        this.queue.addElement(message);
                        continue;
                    }
                }

                this.connection.handler.handleMessage(message);
            }
        } catch (Exception e) {
        }

        // If close ran elsewhere first, connected is already false and no disconnect callback is
        // made.
        if (this.connection.connected) {
            if (this.connection.handler != null) {
                this.connection.handler.onDisconnect();
            }

            this.connection.close();
        }
    }

    /**
     * Delivers buffered messages in arrival order and empties the queue while holding its lock, so
     * the reader thread cannot add to it until delivery ends.
     */
    public final void deliverQueued() {
        synchronized(this.queue) {
            int size = this.queue.size();

            for(int i = 0; i < size; ++i) {
                this.connection.handler.handleMessage((Message2)this.queue.elementAt(i));
            }

            this.queue.removeAllElements();
        }
    }
}
