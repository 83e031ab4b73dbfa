/**
 * Block digest.
 */
public abstract class BlockDigest implements Hash {
    /**
     * Partial-block buffer; processBlock runs whenever it fills.
     */
    private byte[] buffer = new byte[4];
    private int bufferOffset = 0;
    private long byteCount;

    /**
     * Constructs a new BlockDigest object.
     */
    protected BlockDigest() {
    }

    /**
     * Processes a data byte.
     * @param b the data byte to process
     */
    private void absorbByte(byte b) {
        buffer[bufferOffset] = b;
        bufferOffset++;

        if (bufferOffset == buffer.length) {
            processBlock(buffer, 0);
            bufferOffset = 0;
        }

        byteCount++;
    }

    /**
     * Updates this digest based on a block of data.
     */
    public final void update(byte[] mesg, int moff, int len) {
        // A partial buffer is topped up byte by byte first, so whole blocks after it start
        // aligned.
        while ((bufferOffset != 0) && (len > 0)) {
            absorbByte(mesg[moff]);
            moff++;
            len--;
        }

        // Uses > rather than >=, so a final exact block goes through the buffer and is still
        // processed there.
        while (len > buffer.length) {
            processBlock(mesg, moff);
            moff += buffer.length;
            len -= buffer.length;
            // Directly processed blocks are counted here, matching absorbByte's count.
            byteCount += buffer.length;
        }

        while (len > 0) {
            absorbByte(mesg[moff]);
            moff++;
            len--;
        }
    }

    /**
     * Finishes the digest calculation.
     */
    public final void finish() {
        // The length is taken before padding, e.g. 3 bytes gives 24 bits.
        long bitLength = byteCount << 3;

        // Padding is one 0x80 byte, then zeros up to a block boundary, then the length.
        absorbByte((byte)0x80);

        while (bufferOffset != 0) {
            absorbByte((byte)0);
        }

        processLength(bitLength);
        processFinal();
    }

    /**
     * Reverts the hash instance to its beginning state.
     */
    public void reset() {
        byteCount = 0;
        bufferOffset = 0;

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
    }

    /**
     * Processes a block of data.
     * @param b a byte array containing block of data to process
     * @param off a offset within array before block of data
     */
    protected abstract void processBlock(byte[] b, int off);

    /**
     * Processes a block containing the length of the data processed so far.
     * @param bitCount the length of data processed so far in bits
     */
    protected abstract void processLength(long bitCount);

    /**
     * Performs final processing of the data.
     */
    protected abstract void processFinal();
}
