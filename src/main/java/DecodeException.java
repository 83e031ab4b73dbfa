/**
 * Decode exception.
 */
public final class DecodeException extends Exception {
    /**
     * Constructs a new DecodeException.
     * @param message the error message
     */
    public DecodeException(String message) {
        // Checked, so callers of Base32.decode must handle bad input.
        super(message);
    }
}
