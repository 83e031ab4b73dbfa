/**
 * Byte block.
 */
public class ByteBlock {
    private byte[] data;

    /**
     * Constructs a new ByteBlock.
     * @param data the block's contents
     */
    public ByteBlock(byte[] data) {
        this(data, 0, data.length);
    }

    /**
     * Constructs a new ByteBlock.
     * @param data the buffer to copy data out of
     * @param pos the initial offset to copy data from
     * @param len the number of bytes to copy
     */
    public ByteBlock(byte[] data, int pos, int len) {
        // The range is copied, so later changes to the source array do not affect the block; a bad
        // pos or len throws from arraycopy.
        this.data = new byte[len];

        System.arraycopy(data, pos, this.data, 0, len);
    }

    /**
     * Gets the block's contents.
     * @return the contents
     */
    public byte[] getData() {
        return data;
    }
}
