/*
 * Handles the account form's commands. On save, it checks that the secret decodes as Base32 to at
 * least 10 bytes; if not, it shows an alert and stays on the form, and otherwise it stores the
 * record. Cancel, or a save that passes, returns to the account list and restarts its timed
 * refresh.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * AccountForm's command listener.
 */
final class CommandHandler implements CommandListener {
    private AccountForm owner;

    /**
     * Constructs a new CommandHandler object.
     * @param owner the AccountForm object
     */
    CommandHandler(AccountForm owner) {
        this.owner = owner;
    }

    /**
     * Handles the comand and update the list.
     * @param cmd the Command object
     * @param displayable the Displayable object.
     */
    public final void commandAction(Command cmd,
                                    Displayable displayable) {
        // Compared by identity against the current save command, which showRecord replaces each
        // time it runs.
        if (cmd == owner.getSaveCommand()) {
            try {
                byte[] dat = Base32.decode(
                    owner.getSecretField().getString());

                // 10 bytes is the decode of 16 Base32 characters (16 * 5 / 8).
                if (dat.length < 10) {
                    Alert alert = new Alert("Secret",
                        "Too short.", null, null);
                    alert.setTimeout(Alert.FOREVER);

                    GTokenME.display.setCurrent(alert);
                    return;
                }
            } catch (DecodeException ex) {
                Alert alert = new Alert("Secret",
                    ex.getMessage(), null, null);
                alert.setTimeout(Alert.FOREVER);

                GTokenME.display.setCurrent(alert);
                return;
            }

            owner.saveRecord();
        } else if (cmd != owner.getCancelCommand()) {
            // Any command other than save or cancel is treated as an error.
            throw new AppException();
        }

        GTokenME.display.setCurrent(GTokenME.listScreen.getScreen());
        // Restarts the refresh that showRecord stopped; startRefresh does nothing if a timer is
        // already running.
        GTokenME.listScreen.startRefresh();
    }
}
