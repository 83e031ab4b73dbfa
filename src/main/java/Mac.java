/**
 * Message authentication code.
 */
public interface Mac {
    /**
     * Sets a new secret key.
     * @param thekey the secret to use for the key
     */
    void setKey(ByteBlock thekey);

    /**
     * Returns the length of the digest in bytes.
     * @return the length of the digest
     */
    int getDigestLength();

    /**
     * Updates the message authentication code with the given data.
     * @param data the input data
     * @param offset the offset in the input array
     * @param len the number of bytes to process
     */
    void update(byte[] data, int offset, int len);

    /**
     * Completes the message autentication code process.
     * @param out the output where the digest is created
     * @param offset the offset in the output array
     * @return the digest length
     */
    int doFinal(byte[] out, int offset);

    /**
     * Resets the message authentication algorithm.
     */
    void reset();
}
