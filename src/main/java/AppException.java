/**
 * GTokenME application exception.
 */
public final class AppException extends RuntimeException {
    /**
     * Constructs a new AppException object.
     */
    public AppException() {
        // Unchecked, so store and state failures propagate without throws clauses.
        super();
    }

    /**
     * Constructs a new AppException object with a specified message.
     * @param message the error message
     */
    public AppException(String message) {
        super(message);
    }
}
