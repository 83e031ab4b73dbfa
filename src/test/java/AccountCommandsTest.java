/*
 * Drives the account commands of the list screen and form through the emulated phone: adding,
 * editing, deleting, the About box and exit. Each test starts a fresh emulator with an empty
 * store, fires commands on the UI thread through Phone, and checks both the screen shown and the
 * records in GTokenME.recordDb. Tests that need existing accounts save them straight into the
 * store and restart, so the list is built from those records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;

public class AccountCommandsTest {
    @Before
    public void startPhone() {
        Phone.start();
    }

    @Test
    public void addSavesAValidAccountAndRefusesBadSecrets() {
        // Lowercase letters and spaces in the secret are accepted; after saving, the form closes
        // and the list shows the name, a newline and a six-digit code in parentheses.
        add("work", "jbsw y3dp ehpk 3pxp");
        assertSame(Phone.list(), Phone.current());
        assertTrue(Phone.items()[0], Phone.items()[0].matches("work\n\\(\\d{6}\\)"));

        // Each refused secret raises an alert over the form, and assertAlert dismisses it and
        // cancels the form so the next add starts again from the list.
        add("short", "JBSWY3DP");
        assertAlert("Too short.");
        add("bad", "JBSWY3DPEHPK3PX1");
        assertAlert("Illegal character: 1");

        // Refused accounts leave nothing in the store, so the list still holds only the first
        // account.
        assertNull(GTokenME.recordDb.loadRecord("short"));
        assertNull(GTokenME.recordDb.loadRecord("bad"));
        assertEquals(1, Phone.list().size());
    }

    @Test
    public void editShowsTheSelectedAccountAndRenamesIt() {
        startWithAlphaAndBeta();

        // Selecting an item opens it in the form.
        Phone.list().setSelectedIndex(1, true);
        // FIRE on the selected item goes through the emulated key handling rather than a named
        // command, and settle then waits for the form to appear.
        Phone.midlet().getDisplayAccess().keyPressed(
            DeviceFactory.getDevice().getInputMethod().getKeyCode(Canvas.FIRE));
        Phone.settle();
        assertEquals("beta", field(0).getString());
        assertEquals("GEZDGNBVGY3TQOJQ", field(1).getString());
        Phone.fire(GTokenME.accountForm.getCancelCommand());

        // Edit works on the item still selected at index 1.
        Phone.fire(GTokenME.listScreen.getEditCommand());
        field(0).setString("Gamma");
        Phone.fire(GTokenME.accountForm.getSaveCommand());

        assertSame(Phone.list(), Phone.current());
        assertEquals(2, Phone.list().size());
        // The list is sorted ignoring case, so Gamma follows alpha; the count of two and the
        // missing beta record show the rename replaces the old record instead of adding one.
        assertTrue(Phone.items()[1].startsWith("Gamma\n("));
        assertNull(GTokenME.recordDb.loadRecord("beta"));
        assertEquals("GEZDGNBVGY3TQOJQ", GTokenME.recordDb.loadRecord("Gamma").secret);
    }

    @Test
    public void deleteAsksFirstCancelKeepsAndOkRemovesTheAccount() {
        startWithAlphaAndBeta();
        Phone.list().setSelectedIndex(0, true);

        // Delete only shows a confirmation; its OK and Cancel commands report to the list's own
        // listener, so firing them while the alert is current reaches ListCommandListener.
        Phone.fire(GTokenME.listScreen.getDeleteCommand());
        assertTrue(Phone.current() instanceof Alert);
        Phone.fire(GTokenME.listScreen.getCancelCommand());
        assertSame(Phone.list(), Phone.current());
        assertEquals(2, Phone.list().size());

        // The second Delete uses the selection at index 0, so OK removes alpha and leaves beta.
        Phone.fire(GTokenME.listScreen.getDeleteCommand());
        Phone.fire(GTokenME.listScreen.getOkCommand());
        assertSame(Phone.list(), Phone.current());
        assertEquals(1, Phone.list().size());
        assertTrue(Phone.items()[0].startsWith("beta\n("));
        assertNull(GTokenME.recordDb.loadRecord("alpha"));
    }

    @Test
    public void aboutShowsTheProgramAndReturnsToTheList() {
        Phone.fire(GTokenME.listScreen.getAboutCommand());
        Alert about = (Alert) Phone.current();
        assertTrue(about.getString().contains("GTokenME"));

        // The About alert was shown with the list as its next screen, so dismissing it returns
        // there.
        Phone.fire(Alert.DISMISS_COMMAND);
        assertSame(Phone.list(), Phone.current());
    }

    @Test
    public void exitClosesTheStoreAndEndsTheMidlet() {
        // Kept to compare with the emulator's current MIDlet once exit has run.
        GTokenME midlet = GTokenME.instance;
        // Fired on this thread: the exit stops the UI thread that Phone.fire waits on.
        Phone.midlet().getDisplayAccess().commandAction(GTokenME.listScreen.getExitCommand(),
            Phone.list());

        // Once the old MIDlet is destroyed the emulator no longer reports it as current.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        try {
            GTokenME.recordDb.loadRecord("any");
            throw new AssertionError("the store is still open");
        } catch (AppException closed) {
            // The store was closed by destroyApp.
        }
    }

    /**
     * Saves two accounts directly into the store and restarts, so the list is loaded from records
     * rather than added through the form.
     */
    private static void startWithAlphaAndBeta() {
        Phone.save(Phone.account("alpha", "JBSWY3DPEHPK3PXP", 0, 0));
        Phone.save(Phone.account("beta", "GEZDGNBVGY3TQOJQ", 0, 0));
        Phone.restart();
    }

    /** Opens the form with Add, types the name and secret, and saves. */
    private static void add(String name, String secret) {
        Phone.fire(GTokenME.listScreen.getAddCommand());
        field(0).setString(name);
        field(1).setString(secret);
        Phone.fire(GTokenME.accountForm.getSaveCommand());
    }

    /**
     * The form's first field holds the name and the second the secret.
     */
    private static TextField field(int index) {
        return (TextField) ((Form) GTokenME.accountForm.getScreen()).get(index);
    }

    /**
     * Checks the alert text, dismisses it back to the form, and cancels the form to return to the
     * list.
     */
    private static void assertAlert(String text) {
        Alert alert = (Alert) Phone.current();
        assertEquals(text, alert.getString());
        Phone.fire(Alert.DISMISS_COMMAND);
        assertSame(GTokenME.accountForm.getScreen(), Phone.current());
        Phone.fire(GTokenME.accountForm.getCancelCommand());
    }
}
