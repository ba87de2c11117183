/*
 * Sends queued messages on its own thread: enqueue adds a message and wakes run, which drains the
 * queue in order, encrypts messages marked encrypted and writes each as a size int, a flag byte
 * and the bytes. run waits on the queue when it is empty and returns once the connection is no
 * longer connected. sendTimestamp writes the handshake directly and is called before the thread
 * starts.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class MessageWriter implements Runnable {
    private NetConnection connection;
    private Vector queue = new Vector();

    public MessageWriter(NetConnection connection) {
        this.connection = connection;
    }

    public final void enqueue(Message2 message) {
        synchronized(this.queue) {
            this.queue.addElement(message);
            this.queue.notifyAll();
        }
    }

    public final void run() {
        try {
            while(true) {
                // Both loops test connected, so close setting it false plus clearQueue's notifyAll
                // lets a waiting run wake and return.
                while(this.connection.connected) {
                    synchronized(this.queue) {
                        while(this.connection.connected && this.queue.size() > 0) {
                            if (this.connection.connected) {
                                Message2 message = (Message2)this.queue.elementAt(0);
                                this.queue.removeElementAt(0);
                                byte[] data = message.toBytes();
                                if (data != null) {
                                    if (message.encrypted) {
                                        // first word holds the plain length, followed by whole 8-byte blocks
                                        XteaCipher cipher = this.connection.cipher;
                                        // Rounds the data up to whole 8-byte blocks counted in
                                        // ints: 14 bytes give one full and one partial block, so 4
                                        // ints, plus one more for the length.
                                        int length = 2 * ((data.length >> 3) + (data.length % 8 == 0 ? 0 : 1));
                                        int[] buffer = new int[length + 1];
                                        buffer[0] = data.length;
                                        XteaCipher.packBytes(data, buffer, 1);
                                        // encipher leaves word 0, the length, unchanged and
                                        // scrambles the rest; the 5-int buffer of the example
                                        // becomes 20 bytes.
                                        cipher.encipher(buffer);
                                        data = XteaCipher.unpackBytes(buffer, 0, buffer.length << 2);
                                    }

                                    // The size includes the flag byte, so the 20-byte example goes
                                    // out as size 21 and MessageReader subtracts 1 to get the
                                    // payload length.
                                    this.connection.output.writeInt(data.length + 1);
                                    this.connection.output.writeByte(message.encrypted ? 1 : 0);
                                    this.connection.output.write(data);
                                    this.connection.bytesSent += data.length;
                                } else {
                                    this.connection.output.writeInt(0);
                                }

                                this.connection.bytesSent += 4;
                                this.connection.output.flush();
                            }
                        }

                        try {
                            // wait releases the lock, so enqueue can add a message and notify.
                            this.queue.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }

                return;
            }
        } catch (Exception e) {
        }

    }

    public final void clearQueue() {
        synchronized(this.queue) {
            this.queue.removeAllElements();
            this.queue.notifyAll();
        }
    }

    /**
     * Writes a 9-byte handshake straight to the output, bypassing the queue: a first byte equal to
     * 9, then the timestamp big-endian. NetConnection.connect calls it before starting the thread,
     * and XteaCipher builds its key from the same value.
     */
    protected final void sendTimestamp(long timestamp) throws IOException {
        byte[] bytes = new byte[9];
        bytes[0] = (byte)bytes.length;
        int pos = 1;
        bytes[pos++] = (byte)((int)(timestamp >>> 56));
        bytes[pos++] = (byte)((int)(timestamp >>> 48 & 255L));
        bytes[pos++] = (byte)((int)(timestamp >>> 40 & 255L));
        bytes[pos++] = (byte)((int)(timestamp >>> 32 & 255L));
        bytes[pos++] = (byte)((int)(timestamp >>> 24 & 255L));
        bytes[pos++] = (byte)((int)(timestamp >>> 16 & 255L));
        bytes[pos++] = (byte)((int)(timestamp >>> 8 & 255L));
        bytes[pos] = (byte)((int)(timestamp & 255L));
        this.connection.output.write(bytes);
        this.connection.output.flush();
    }
}
