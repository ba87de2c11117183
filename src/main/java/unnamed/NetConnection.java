/*
 * Owns one socket and the state its reader and writer threads share: streams, the connected flag,
 * byte counters and the cipher. setReader and setWriter must be called before connect, which uses
 * the writer for the handshake and then starts both threads. send and deliverPending forward to
 * them, and close stops both by clearing connected.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class NetConnection {
    public ConnectionHandler handler;
    public DataOutputStream output;
    public DataInputStream input;
    private SocketConnection socket;
    public boolean connected;
    private MessageWriter writer;
    private MessageReader reader;
    public int bytesSent;
    public int bytesReceived;
    public XteaCipher cipher;
    public String host;
    public int port;
    /**
     * When true, received messages wait in the reader's queue until deliverPending is called; when
     * false the handler runs on the reader thread.
     */
    public boolean useBuffer = true;

    public final void setReader(MessageReader reader) {
        this.reader = reader;
    }

    public final void setWriter(MessageWriter writer) {
        this.writer = writer;
    }

    public final void send(Message2 message) {
        this.writer.enqueue(message);
    }

    public final void deliverPending() {
        this.reader.deliverQueued();
    }

    public final void close() {
        try {
            this.host = null;
            this.port = -1;
            // Cleared before the streams close so both thread loops stop instead of reporting a
            // disconnect.
            this.connected = false;
            if (this.writer != null) {
                this.writer.clearQueue();
            }

            // Output close has its own try, so its failure does not skip the later steps; a
            // failure further on skips what follows it.
            if (this.output != null) {
                try {
                    this.output.close();
                } catch (Exception e) {
                }
                this.output = null;
            }

            if (this.input != null) {
                this.input.close();
                this.input = null;
            }

            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }

            this.bytesSent = 0;
            this.bytesReceived = 0;
        } catch (Exception e) {
        }

    }

    public static void connect(NetConnection connection, String host, int port) {
        try {
            connection.socket = (SocketConnection) Connector.open("socket://" + host + ":" + port);
            connection.output = connection.socket.openDataOutputStream();
            connection.input = connection.socket.openDataInputStream();
            // The timestamp sent in the handshake is the one the cipher key is built from.
            long timestamp = System.currentTimeMillis();
            connection.writer.sendTimestamp(timestamp);
            connection.cipher = new XteaCipher(timestamp);
            // Set before the threads start, since each thread loop exits at once while it is
            // false.
            connection.connected = true;
            (new Thread(connection.writer)).start();
            (new Thread(connection.reader)).start();
            // Host and port are recorded only after the threads start; an exception before that is
            // printed and leaves connected false.
            connection.host = host;
            connection.port = port;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
