import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * AccountListScreen's command listener.
 */
final class ListCommandListener implements CommandListener {
    private AccountListScreen owner;

    /**
     * Constructs a new ListCommandListener object.
     * @param owner the AccountListScreen object
     */
    ListCommandListener(AccountListScreen owner) {
        this.owner = owner;

        // The delete confirmation offers these two commands.
        owner.setOkCommand(new Command("OK", Command.OK, 1));
        owner.setCancelCommand(new Command("Cancel", Command.CANCEL, 1));
    }

    /**
     * Handles the list's commands and those of the delete confirmation.
     * @param cmd the Command object
     * @param displayable the Displayable object
     */
    public final void commandAction(Command cmd,
                                    Displayable displayable) {
        // Commands are compared by reference, and any command not listed here throws AppException.
        if (cmd == owner.getAddCommand()) {
            showForm(null);
        } else if (cmd == owner.getEditCommand()) {
            showForm(GTokenME.recordDb.loadRecord(selectedName()));
        } else if (cmd == owner.getDeleteCommand()) {
            Alert alert = new Alert("Delete",
                "Delete " + selectedName() + "?", null, AlertType.CONFIRMATION);
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(owner.getOkCommand());
            alert.addCommand(owner.getCancelCommand());
            // The alert reports to this listener, so its OK and Cancel arrive below while the
            // list's selection still names the account.
            alert.setCommandListener(this);

            GTokenME.display.setCurrent(alert);
        } else if (cmd == owner.getOkCommand()) {
            // The name is read again from the list when OK is pressed, not kept from when Delete
            // was pressed.
            GTokenME.recordDb.deleteRecord(selectedName());
            owner.refreshList();
            GTokenME.display.setCurrent(owner.getScreen());
        } else if (cmd == owner.getCancelCommand()) {
            GTokenME.display.setCurrent(owner.getScreen());
        } else if (cmd == owner.getAboutCommand()) {
            Alert alert = new Alert("About",
                "GTokenME\nOne-time codes for your accounts.", null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);

            // The second argument makes the display return to the list once the alert is
            // dismissed.
            GTokenME.display.setCurrent(alert, owner.getScreen());
        } else if (cmd == owner.getExitCommand()) {
            // destroyApp runs before notifyDestroyed, and the exit test checks that the record
            // store is closed afterwards.
            GTokenME.instance.destroyApp(true);
            GTokenME.instance.notifyDestroyed();
        } else {
            throw new AppException();
        }
    }

    /**
     * Returns the name of the selected account.
     * @return the name, taken from the item's text "name\n(code)"
     */
    private String selectedName() {
        List list = owner.getAccountList();
        String text = list.getString(list.getSelectedIndex());

        // The name is everything before the last newline, so a name that itself contains a newline
        // is kept whole. An item with no newline makes lastIndexOf return -1, and substring then
        // throws.
        return text.substring(0, text.lastIndexOf('\n'));
    }

    /**
     * Shows the account form, created on first use.
     * @param rec the account to edit, or null for a new one
     */
    private void showForm(AccountRecord rec) {
        // The form is built lazily and then reused, so showRecord must reset every field for both
        // add and edit.
        if (GTokenME.accountForm == null) {
            GTokenME.accountForm = new AccountForm();
        }

        GTokenME.accountForm.showRecord(rec);
        GTokenME.display.setCurrent(GTokenME.accountForm.getScreen());
    }
}
