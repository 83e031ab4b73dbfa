/**
 * StandardAppException for GTokenME.
 */
public final class StandardAppException
    extends AppRuntimeException {
}
