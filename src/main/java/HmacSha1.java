/**
 * HMAC (RFC 2104) with SHA-1.
 */
public final class HmacSha1 implements Mac {
    private static final int BLOCK_LENGTH = 64;
    private static final int DIGEST_LENGTH = 20;

    private final Digest digest;
    /**
     * Both pads stay zero until setKey fills them with the key block XORed with 0x36 (inner) and
     * 0x5c (outer).
     */
    private byte[] innerPad = new byte[BLOCK_LENGTH];
    private byte[] outerPad = new byte[BLOCK_LENGTH];

    /**
     * Constructs a new HmacSha1 object.
     * @param digest the SHA-1 digest to use
     */
    public HmacSha1(Digest digest) {
        this.digest = digest;
    }

    /**
     * Sets a new secret key.
     * @param thekey the secret to use for the key
     */
    public void setKey(ByteBlock thekey) {
        byte[] key = thekey.getData();

        // A key longer than the block is replaced by its hash.
        if (key.length > BLOCK_LENGTH) {
            digest.reset();
            digest.update(key, 0, key.length);
            key = new byte[DIGEST_LENGTH];
            digest.doFinal(key, 0);
        }

        for (int i = 0; i < BLOCK_LENGTH; i++) {
            // A shorter key is padded with zero bytes to the 64-byte block. For a 20-byte key,
            // bytes 20 to 63 of the inner pad are 0x36.
            byte k = (i < key.length ? key[i] : 0);
            innerPad[i] = (byte)(k ^ 0x36);
            outerPad[i] = (byte)(k ^ 0x5c);
        }

        // This leaves the inner pad already hashed, so update feeds the message straight after it.
        reset();
    }

    /**
     * Returns the length of the digest in bytes.
     * @return the length of the digest
     */
    public int getDigestLength() {
        return DIGEST_LENGTH;
    }

    /**
     * Updates the message authentication code with the given data.
     * @param data the input data
     * @param offset the offset in the input array
     * @param len the number of bytes to process
     */
    public void update(byte[] data, int offset, int len) {
        digest.update(data, offset, len);
    }

    /**
     * Writes the HMAC of the data since the last reset and resets.
     * @param out the output where the digest is created
     * @param offset the offset in the output array
     * @return the digest length
     */
    public int doFinal(byte[] out, int offset) {
        byte[] inner = new byte[DIGEST_LENGTH];
        // With Sha1Digest, doFinal also resets the digest, so the outer hash starts from the
        // initial state.
        digest.doFinal(inner, 0);

        digest.update(outerPad, 0, BLOCK_LENGTH);
        digest.update(inner, 0, DIGEST_LENGTH);
        digest.doFinal(out, offset);

        // The next message starts keyed again without another setKey.
        reset();
        return DIGEST_LENGTH;
    }

    /**
     * Returns to the keyed start, with the inner pad already hashed.
     */
    public void reset() {
        digest.reset();
        digest.update(innerPad, 0, BLOCK_LENGTH);
    }
}
