import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs GTokenME headless in MicroEmulator, with an empty in-memory record store, and drives it as
 * its user does.
 */
final class Phone {
    private Phone() {
    }

    /**
     * Starts a new emulator with GTokenME, as on a phone that has just installed it.
     */
    static void start() {
        clearStatics();
        // The "memory" record store starts empty on each start. The system class loader lets the
        // tests read the running MIDlet's GTokenME statics.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "GTokenME"});
        settle();
    }

    /**
     * Ends GTokenME and starts it again on the same record store.
     */
    static void restart() {
        clearStatics();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        settle();
    }

    /** A phone starts each run in a new VM: the old run's timer and statics go with it. */
    private static void clearStatics() {
        if (GTokenME.listScreen != null) {
            // Without this, the old run's timer would keep refreshing a list that is no longer
            // shown.
            GTokenME.listScreen.stopRefresh();
        }
        GTokenME.listScreen = null;
        GTokenME.accountForm = null;
    }

    static MIDletAccess midlet() {
        return MIDletBridge.getMIDletAccess(GTokenME.instance);
    }

    /**
     * Waits until the UI thread has run all that is queued on it.
     */
    static void settle() {
        // Three rounds are used because a task run on the UI thread may queue more work behind the
        // first marker.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            GTokenME.display.callSerially(done::countDown);
            try {
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    /**
     * Fires a command of the current screen through the screen's own listener, on the UI thread.
     */
    static void fire(Command cmd) {
        // The screen is taken now, so the command goes to the screen that was current when fire
        // was called.
        Displayable screen = GTokenME.display.getCurrent();
        GTokenME.display.callSerially(() -> midlet().getDisplayAccess().commandAction(cmd, screen));
        settle();
    }

    static Displayable current() {
        return GTokenME.display.getCurrent();
    }

    static List list() {
        return (List) GTokenME.listScreen.getScreen();
    }

    /**
     * Returns the items of the Accounts List.
     */
    static String[] items() {
        String[] items = new String[list().size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list().getString(i);
        }
        return items;
    }

    static AccountRecord account(String name, String secret, int type, int counter) {
        AccountRecord rec = new AccountRecord();
        rec.name = name;
        rec.secret = secret;
        rec.type = type;
        rec.counter = counter;
        return rec;
    }

    static void save(AccountRecord rec) {
        GTokenME.recordDb.saveRecord(rec.name, rec);
    }
}
