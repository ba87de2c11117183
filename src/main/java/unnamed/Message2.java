/*
 * Holds one protocol message: a type plus a body, either written through the write calls for
 * sending or read back through getReader after receiving. Sending code builds it with the int
 * constructor and write calls, then toBytes puts the type byte in front of the body.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Message2 {
    public int type;
    private DataInputStream reader;
    private DataOutputStream writer;
    private ByteArrayOutputStream buffer;
    /**
     * Read by MessageWriter to decide whether to encrypt; every constructor leaves it true.
     */
    public boolean encrypted = true;

    public Message2(int type) {
        this(type, (byte)0);
    }

    public Message2(int type, byte priority) {
        this.type = type;
        this.encrypted = true;
    }

    /**
     * Splits a received payload: byte 0 is the type, read signed so 0xC8 becomes -56, and the rest
     * is the body; a null or empty payload throws.
     */
    public Message2(byte[] payload) {
        byte[] body = new byte[payload.length - 1];
        System.arraycopy(payload, 1, body, 0, body.length);
        this.type = payload[0];
        this.reader = new DataInputStream(new ByteArrayInputStream(body));
    }

    /**
     * With nothing written the result is only the type byte; type 81 plus one byte and three ints
     * gives 14 bytes.
     */
    public final byte[] toBytes() {
        if (this.buffer == null) {
            return new byte[]{(byte)this.type};
        }
        byte[] body = this.buffer.toByteArray();
        byte[] full = new byte[body.length + 1];
        full[0] = (byte)this.type;
        System.arraycopy(body, 0, full, 1, body.length);
        return full;
    }

    public final DataInputStream getReader() {
        return this.reader;
    }

    /**
     * Creating the buffer lazily is what lets toBytes treat a null buffer as an empty body.
     */
    private DataOutputStream getWriter() {
        if (this.buffer == null) {
            this.buffer = new ByteArrayOutputStream();
            this.writer = new DataOutputStream(this.buffer);
        }

        return this.writer;
    }

    /**
     * IOExceptions are ignored here and in the other write methods; writes go to an in-memory
     * buffer.
     */
    public final void writeByte2(int b) {
        try {
            this.getWriter().writeByte(b);
        } catch (IOException e) {
        }

    }

    public final void writeString(String value) {
        try {
            // writeUTF puts a two-byte length before the modified UTF-8 bytes.
            this.getWriter().writeUTF(value);
        } catch (IOException e) {
        }

    }

    public final void writeInt2(int n) {
        try {
            this.getWriter().writeInt(n);
        } catch (IOException e) {
        }

    }

    public final void writeBoolean2(boolean flag) {
        try {
            this.getWriter().writeBoolean(flag);
        } catch (IOException e) {
        }

    }

    public final void close() {
        try {
            if (this.reader != null) {
                this.reader.close();
            }

            if (this.writer != null) {
                this.writer.close();
            }
        } catch (IOException e) {
        }

    }
}
