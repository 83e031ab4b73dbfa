import java.util.TimerTask;

/**
 * Refresh task for the list.
 */
final class RefreshTask extends TimerTask {
    private AccountListScreen owner;

    /**
     * Constructs a new RefreshTask object.
     * @param owner the AccountListScreen object
     */
    RefreshTask(AccountListScreen owner) {
        this.owner = owner;
    }

    /**
     * Starts the refreshing of the list.
     */
    public final void run() {
        // This runs on the timer thread; refreshList hands the work to the UI thread.
        owner.refreshList();
    }
}
