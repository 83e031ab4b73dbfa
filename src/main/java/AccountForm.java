import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Account record input/display form for GTokenME.
 */
public final class AccountForm {
    private Form form = new Form("Account Details");
    private TextField nameField = new TextField("Name", "", 200, TextField.NON_PREDICTIVE);
    private TextField secretField;
    private StringItem typeField;
    private Command saveCommand;
    private Command cancelCommand;
    private AccountRecord record;
    private CommandHandler commandHandler;

    /**
     * Constructs a new AccountForm object.
     */
    public AccountForm() {
        form.append(nameField);

        secretField = new TextField("Secret", "", 50, TextField.NON_PREDICTIVE);
        form.append(secretField);

        typeField = new StringItem("Type", "Time-based",
            Item.PLAIN);
        form.append(typeField);

        // The save command is made anew on each showRecord call, because its label depends on
        // whether a record is being edited.
        saveCommand = null;

        cancelCommand = new Command("Cancel", Command.CANCEL,
            1);
        form.addCommand(cancelCommand);

        commandHandler = new CommandHandler(this);
        form.setCommandListener(commandHandler);
    }

    /**
     * Adds or replaces the command for the form.
     * @param rec the AccountRecord object
     */
    public final void showRecord(AccountRecord rec) {
        record = rec;

        // The previous save command is removed first, so the form never carries two of them.
        if (saveCommand != null) {
            form.removeCommand(saveCommand);
        }

        // A null record means a new account, with label "Add" and empty fields; otherwise the
        // label is "OK" and the fields show the record's values.
        String label = (record != null ? "OK" : "Add");

        saveCommand = new Command(label, Command.OK, 1);
        form.addCommand(saveCommand);

        if (record == null) {
            nameField.setString("");
            secretField.setString("");
        } else {
            nameField.setString(record.name);
            secretField.setString(record.secret);
        }

        nameField.setInitialInputMode("MIDP_LOWERCASE_LATIN");
        secretField.setInitialInputMode("MIDP_LOWERCASE_LATIN");

        // The list timer stops while the form is shown; CommandHandler restarts it when the form
        // closes.
        GTokenME.listScreen.stopRefresh();
    }

    /**
     * Returns the form screen.
     * @return the form screen
     */
    public final Displayable getScreen() {
        return form;
    }

    /**
     * Returns the save command.
     * @return the save command
     */
    Command getSaveCommand() {
        return saveCommand;
    }

    /**
     * Returns the secret text field.
     * @return the secret text field
     */
    TextField getSecretField() {
        return secretField;
    }

    /**
     * Stores the entered values as a time-based account record.
     */
    void saveRecord() {
        String oldName = null;
        AccountRecord rec;

        if (record == null) {
            rec = new AccountRecord();
        } else {
            // When editing, the entry is looked up under the name it had before the edit, so a
            // rename overwrites the same entry.
            oldName = record.name;
            rec = record;
        }

        rec.name = nameField.getString();
        rec.secret = secretField.getString();
        // Type 0 is the only type this form creates; the counter keeps its old value, or 0 for a
        // new record.
        rec.type = 0;

        if (record == null) {
            // For a new record the entered name is the lookup key, so an entry with the same name
            // is overwritten rather than duplicated.
            oldName = rec.name;
        }

        GTokenME.recordDb.saveRecord(oldName, rec);
    }

    /**
     * Returns the cancel command.
     * @return the cancel command
     */
    Command getCancelCommand() {
        return cancelCommand;
    }
}
