/**
 * Digest.
 */
public interface Digest {
    /**
     * Returns the algorithm name.
     * @return the algorithm
     */
    String getAlgorithm();

    /**
     * Updates the digest with the given data.
     * @param data the input data
     * @param offset the offset in the input array
     * @param len the number of bytes to process
     */
    void update(byte[] data, int offset, int len);

    /**
     * Completes the hashing process and updates the digest.
     * @param out the output where the digest is created
     * @param offset the offset in the output array
     * @return the digest length
     */
    int doFinal(byte[] out, int offset);

    /**
     * Resets the digest algorithm.
     */
    void reset();
}
