/**
 * Account description record for GTokenME.
 */
public final class AccountRecord {
    public String name;
    public String secret;
    /**
     * ListRefresher reads 0 as time-based and 1 as counter-based.
     */
    public int type;
    /**
     * Used only when type is 1.
     */
    public int counter;

    /**
     * Constructs a new AccountRecord object.
     */
    public AccountRecord() {
    }
}
