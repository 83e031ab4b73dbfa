/**
 * HMAC calculator.
 */
class HmacCalculator {
    private final Mac digest;

    /**
     * Constructs a new HmacCalculator object.
     * @param digest the Mac object
     */
    HmacCalculator(Mac digest) {
        this.digest = digest;
    }

    /**
     * Computes and returns the Hash-based message authentication code (HMAC).
     * @param message the message to authenticate
     * @return the Hash-based message authentication code (HMAC)
     */
    public byte[] compute(byte[] message) {
        // The MAC is reset before and after, so state from an earlier computation does not mix
        // into this result.
        digest.reset();
        digest.update(message, 0, message.length);

        int digestLen = digest.getDigestLength();
        // The output is sized by the MAC, 20 bytes for HMAC-SHA1.
        byte[] result = new byte[digestLen];
        digest.doFinal(result, 0);

        digest.reset();

        return result;
    }
}
