/**
 * GTokenME application runtime exception.
 */
public class AppRuntimeException extends RuntimeException {
    /**
     * Constructs a new AppRuntimeException object.
     */
    public AppRuntimeException() {
    }

    /**
     * Constructs a new AppRuntimeException object.
     * @param message the error message
     */
    public AppRuntimeException(String message) {
        // The message passes through to RuntimeException.
        super(message);
    }
}
