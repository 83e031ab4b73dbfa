/**
 * HMAC calculator.
 */
class HmacCalculator {
    private final Mac mac;

    /**
     * Constructs a new HmacCalculator object.
     * @param mac the Mac object
     */
    HmacCalculator(Mac mac) {
        this.mac = mac;
    }

    /**
     * Computes and returns the Hash-based message authentication code (HMAC).
     * @param message the message to authenticate
     * @return the Hash-based message authentication code (HMAC)
     */
    public byte[] compute(byte[] message) {
        // The MAC is reset before and after, so state from an earlier computation does not mix
        // into this result.
        mac.reset();
        mac.update(message, 0, message.length);

        int digestLen = mac.getDigestLength();
        // The output is sized by the MAC, 20 bytes for HMAC-SHA1.
        byte[] result = new byte[digestLen];
        mac.doFinal(result, 0);

        mac.reset();

        return result;
    }
}
