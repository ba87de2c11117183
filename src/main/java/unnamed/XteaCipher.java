/*
 * Block cipher over int arrays used by MessageWriter and MessageReader: word 0 holds a length and
 * stays unchanged, and the words after it are processed in pairs with 32 rounds each, using a
 * four-word key built from the connection timestamp. packBytes and unpackBytes convert between
 * byte arrays and big-endian int words on either side of it.
 */
package unnamed;

public final class XteaCipher {
    private int[] key = new int[4];

    public XteaCipher(long timestamp) {
        // the key is the timestamp written twice
        byte[] bytes = new byte[16];
        bytes[0] = (byte)((int)(255L & timestamp >> 56));
        bytes[1] = (byte)((int)(255L & timestamp >> 48));
        bytes[2] = (byte)((int)(255L & timestamp >> 40));
        bytes[3] = (byte)((int)(255L & timestamp >> 32));
        bytes[4] = (byte)((int)(255L & timestamp >> 24));
        bytes[5] = (byte)((int)(255L & timestamp >> 16));
        bytes[6] = (byte)((int)(255L & timestamp >> 8));
        bytes[7] = (byte)((int)(255L & timestamp));
        bytes[8] = (byte)((int)(255L & timestamp >> 56));
        bytes[9] = (byte)((int)(255L & timestamp >> 48));
        bytes[10] = (byte)((int)(255L & timestamp >> 40));
        bytes[11] = (byte)((int)(255L & timestamp >> 32));
        bytes[12] = (byte)((int)(255L & timestamp >> 24));
        bytes[13] = (byte)((int)(255L & timestamp >> 16));
        bytes[14] = (byte)((int)(255L & timestamp >> 8));
        bytes[15] = (byte)((int)(255L & timestamp));
        int pos = 0;

        for(int j = 0; j < 4; ++j) {
            // Key words are assembled little-endian, unlike packBytes, so bytes 00 00 01 8F give
            // 0x8F010000; because the bytes repeat, key[2] equals key[0] and key[3] equals key[1].
            this.key[j] = bytes[pos++] & 255 | (bytes[pos++] & 255) << 8 | (bytes[pos++] & 255) << 16 | (bytes[pos++] & 255) << 24;
        }

    }

    final void encipher(int[] buffer) {
        // Only odd lengths, a length word plus pairs, are processed; an even-length array is left
        // unchanged.
        if (buffer.length % 2 == 1) {
            for(int i = 1; i < buffer.length; i += 2) {
                int iter = 32;
                int word0 = buffer[i];
                int word1 = buffer[i + 1];
                int sum = 0;

                while(iter-- > 0) {
                    // Each round steps sum first, then updates word0 from word1, then word1 from
                    // the new word0.
                    sum -= 1640531527;
                    word0 += ((word1 << 4) + this.key[0] ^ word1) + (sum ^ word1 >>> 5) + this.key[1];
                    word1 += ((word0 << 4) + this.key[2] ^ word0) + (sum ^ word0 >>> 5) + this.key[3];
                }

                buffer[i] = word0;
                buffer[i + 1] = word1;
            }
        }

    }

    /**
     * Undoes encipher by running its rounds backwards on each pair after word 0.
     */
    final void decipher(int[] buffer) {
        if (buffer.length % 2 == 1) {
            for(int i = 1; i < buffer.length; i += 2) {
                int iter = 32;
                int word0 = buffer[i];
                int word1 = buffer[i + 1];
                // This is the sum encipher reaches after 32 rounds: 32 × -1640531527 wraps to
                // -957401312 in 32-bit ints.
                int sum = -957401312;

                while(iter-- > 0) {
                    // word1 is restored before word0 and sum is stepped back last, the exact
                    // reverse of each encipher round.
                    word1 -= ((word0 << 4) + this.key[2] ^ word0) + (sum ^ word0 >>> 5) + this.key[3];
                    word0 -= ((word1 << 4) + this.key[0] ^ word1) + (sum ^ word1 >>> 5) + this.key[1];
                    sum += 1640531527;
                }

                buffer[i] = word0;
                buffer[i + 1] = word1;
            }
        }

    }

    static void packBytes(byte[] source, int[] dest, int startIndex) {
        // If the whole words of source do not fit from startIndex, nothing is written.
        if (startIndex + (source.length >> 2) <= dest.length) {
            dest[startIndex] = 0;
            int shift = 24;

            for(int i = 0; i < source.length; ++i) {
                // Bytes fill each word from the top: 14 bytes packed at index 1 fill words 1 to 3
                // and put the last two bytes in the high half of word 4, whose low half stays
                // zero.
                dest[startIndex] |= (source[i] & 255) << shift;
                if (shift == 0) {
                    shift = 24;
                    ++startIndex;
                    // Skips clearing a word past the end when the last byte finishes exactly at
                    // the array's end.
                    if (startIndex < dest.length) {
                        dest[startIndex] = 0;
                    }
                } else {
                    shift -= 8;
                }
            }

        }
    }

    static byte[] unpackBytes(int[] source, int startIndex, int length) {
        // Returns null when length asks for more bytes than the words from startIndex hold, four
        // per word.
        if (length > source.length - startIndex << 2) {
            return null;
        } else {
            byte[] dest = new byte[length];
            int shift = 0;

            for(int i = 0; i < length; ++i) {
                // Takes bytes from the high end of each word first; the byte cast keeps only the
                // low 8 bits of the shifted value.
                dest[i] = (byte)(source[startIndex] >> 24 - (shift << 3));
                if (++shift == 4) {
                    shift = 0;
                    ++startIndex;
                }
            }

            return dest;
        }
    }
}
