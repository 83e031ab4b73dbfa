import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet class for GTokenME.
 */
public final class GTokenME extends MIDlet {
    static Display display;
    static RecordDb recordDb;
    static GTokenME instance;
    static AccountListScreen listScreen = null;
    static AccountForm accountForm = null;

    /**
     * Constructs a new GTokenME object.
     */
    public GTokenME() {
        instance = this;

        display = Display.getDisplay(this);
        recordDb = new RecordDb();
    }

    /**
     * Destroys the MIDlet.
     */
    protected final void destroyApp(boolean unconditional) {
        // Closes the account store opened in the constructor.
        recordDb.close();
    }

    /**
     * Pauses the refreshing of the list.
     */
    protected final void pauseApp() {
        listScreen.stopRefresh();
    }

    /**
     * Starts the MIDlet.
     */
    protected final void startApp() {
        // The list screen is built only on the first start; later starts after a pause only resume
        // its refresh timer.
        if (listScreen == null) {
            listScreen = new AccountListScreen();
            display.setCurrent(listScreen.getScreen());
        }

        listScreen.startRefresh();
    }
}
