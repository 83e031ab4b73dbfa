import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Accounts list screen for GTokenME.
 */
public final class AccountListScreen {
    /**
     * In an IMPLICIT list, selecting an item fires the select command, which is set to edit below.
     */
    private List accountList = new List("Accounts List",
        Choice.IMPLICIT);

    private Command exitCommand;
    private Command aboutCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command editCommand;
    private Command okCommand;
    private Command cancelCommand;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private ListCommandListener commandListener;

    /**
     * Constructs a new AccountListScreen object.
     */
    public AccountListScreen() {
        accountList.setFitPolicy(List.TEXT_WRAP_ON);

        addCommand = new Command("Add", Command.SCREEN, 1);
        accountList.addCommand(addCommand);

        exitCommand = new Command("Exit", Command.EXIT, 1);
        accountList.addCommand(exitCommand);

        // Edit and delete are not added here; ListRefresher adds them only while the list has
        // entries.
        deleteCommand = new Command("Delete", Command.ITEM, 1);
        editCommand = new Command("Edit", Command.ITEM, 1);
        aboutCommand = new Command("About", Command.HELP, 1);
        accountList.addCommand(aboutCommand);

        accountList.setSelectCommand(editCommand);

        commandListener = new ListCommandListener(this);
        accountList.setCommandListener(commandListener);

        // The timer already runs after construction, so the startRefresh call in the first
        // startApp does nothing.
        startRefresh();
    }

    /**
     * Refreshes the list.
     */
    void refreshList() {
        // The refresh runs on the UI event thread through callSerially, so timer-thread calls
        // never touch the List directly.
        GTokenME.display.callSerially(new ListRefresher(this));
    }

    /**
     * Returns the screen.
     * @return the screen
     */
    public final Displayable getScreen() {
        return accountList;
    }

    /**
     * Starts refreshing the list.
     */
    public final void startRefresh() {
        // A null timer marks the stopped state, so repeated starts never create a second timer.
        if (refreshTimer == null) {
            // The list refreshes at once; the timer first fires 30 s later and then every 30 s,
            // matching the 30 s code period.
            refreshList();

            refreshTask = new RefreshTask(this);
            refreshTimer = new Timer();

            refreshTimer.scheduleAtFixedRate(refreshTask,
                30 * 1000, 30 * 1000);
        }
    }

    /**
     * Stops refreshing the list.
     */
    public final void stopRefresh() {
        if (refreshTimer != null) {
            // A cancelled Timer cannot be reused, so the next start creates a new one.
            refreshTimer.cancel();
            refreshTimer = null;

            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Returns the exit command.
     * @return the exit command
     */
    Command getExitCommand() {
        return exitCommand;
    }

    /**
     * Returns the about command.
     * @return the about command
     */
    Command getAboutCommand() {
        return aboutCommand;
    }

    /**
     * Returns the delete command.
     * @return the delete command
     */
    Command getDeleteCommand() {
        return deleteCommand;
    }

    /**
     * Returns the accounts list.
     * @return the accounts list
     */
    List getAccountList() {
        return accountList;
    }

    /**
     * Sets the OK command.
     * @param cmd the OK command
     */
    void setOkCommand(Command cmd) {
        okCommand = cmd;
    }

    /**
     * Sets the cancel command.
     * @param cmd the cancel command
     */
    void setCancelCommand(Command cmd) {
        cancelCommand = cmd;
    }

    /**
     * Returns the OK command.
     * @return the OK command
     */
    Command getOkCommand() {
        return okCommand;
    }

    /**
     * Returns the cancel command.
     * @return the cancel command
     */
    Command getCancelCommand() {
        return cancelCommand;
    }

    /**
     * Returns the add command.
     * @return the add command
     */
    Command getAddCommand() {
        return addCommand;
    }

    /**
     * Returns the edit command.
     * @return the edit command
     */
    Command getEditCommand() {
        return editCommand;
    }
}
