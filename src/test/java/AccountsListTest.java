/*
 * Checks what the Accounts List shows: the saved accounts in name order ignoring case, each with
 * its current code, and when the list is rebuilt. Expected time-based codes come from the JDK's
 * own HMAC-SHA1, so they do not rely on the program's digest classes. The refresh test runs in
 * real time and waits out two refresh periods.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;

public class AccountsListTest {
    /** "12345678901234567890", the RFC 4226 and RFC 6238 secret, in Base32. */
    private static final String RFC_SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    @Before
    public void startPhone() {
        Phone.start();
    }

    @Test
    public void startShowsSavedAccountsSortedByNameIgnoringCase() {
        // Saved out of order and in mixed case; after restart the expected order azure, Bank, mail
        // shows the sort ignores case.
        Phone.save(Phone.account("mail", "JBSWY3DPEHPK3PXP", 0, 0));
        Phone.save(Phone.account("Bank", RFC_SECRET, 0, 0));
        Phone.save(Phone.account("azure", "JBSWY3DPEHPK3PXP", 0, 0));
        Phone.restart();

        assertSame(Phone.list(), Phone.current());
        assertEquals("Accounts List", Phone.list().getTitle());
        String[] items = Phone.items();
        assertEquals(3, items.length);
        String[] names = {"azure", "Bank", "mail"};
        for (int i = 0; i < names.length; i++) {
            assertTrue(items[i], items[i].matches(names[i] + "\n\\(\\d{6}\\)"));
        }
    }

    @Test
    public void codesAreTheCurrentTimeStepsOrTheCountersCode() throws Exception {
        // Type 1 with counter 1 shows the RFC 4226 code for counter 1, 287082, while type 0 shows
        // the code for the current 30-second step.
        Phone.save(Phone.account("counter", RFC_SECRET, 1, 1));
        Phone.save(Phone.account("time", RFC_SECRET, 0, 0));
        // The step is read before and after restart because a step boundary can pass while the
        // list is built, so either code is accepted.
        long before = System.currentTimeMillis() / 30000;
        Phone.restart();
        long after = System.currentTimeMillis() / 30000;

        assertEquals("counter\n(287082)", Phone.items()[0]);
        String shown = Phone.items()[1];
        assertTrue(shown, shown.equals("time\n(" + totp(before) + ")")
            || shown.equals("time\n(" + totp(after) + ")"));
    }

    /**
     * The timeout covers the two 32-second waits plus start-up.
     */
    @Test(timeout = 120000)
    public void listRefreshesEvery30sButNotWhileTheFormIsOpenOrPaused() throws Exception {
        long start = System.currentTimeMillis();
        Phone.save(Phone.account("first", RFC_SECRET, 0, 0));
        // With the Add form open a full period passes without a rebuild, so the account saved
        // straight into the store stays missing until Cancel returns to the list.
        Phone.fire(GTokenME.listScreen.getAddCommand());
        sleepUntil(start + 32000);
        assertEquals(0, Phone.list().size());

        Phone.fire(GTokenME.accountForm.getCancelCommand());
        assertEquals(1, Phone.list().size());

        start = System.currentTimeMillis();
        // Saving directly into the store changes nothing until the next timed refresh, and waiting
        // 32 seconds leaves a two-second margin over the 30-second period.
        Phone.save(Phone.account("second", RFC_SECRET, 0, 0));
        Phone.settle();
        assertEquals(1, Phone.list().size());
        sleepUntil(start + 32000);
        Phone.settle();
        assertEquals(2, Phone.list().size());

        // Pausing and starting again rebuilds the list at once, without waiting for the timer.
        Phone.midlet().pauseApp();
        Phone.save(Phone.account("third", RFC_SECRET, 0, 0));
        Phone.midlet().startApp();
        Phone.settle();
        assertArrayEquals(new String[] {"first", "second", "third"}, names());
    }

    /**
     * Cuts each item down to the name before its first newline.
     */
    private static String[] names() {
        String[] items = Phone.items();
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].substring(0, items[i].indexOf('\n'));
        }
        return items;
    }

    private static void sleepUntil(long time) throws InterruptedException {
        // Clamped at zero because Thread.sleep rejects a negative time when the deadline has
        // already passed.
        Thread.sleep(Math.max(0, time - System.currentTimeMillis()));
    }

    /** RFC 6238 code of the RFC secret for a time step, from the JDK's HMAC-SHA1. */
    private static String totp(long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("12345678901234567890".getBytes("US-ASCII"), "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        // Dynamic truncation: the low four bits of the last byte pick an offset from 0 to 15, so
        // the four big-endian bytes read from there stay inside the 20-byte hash; the sign bit is
        // cleared and the value reduced to six zero-padded digits.
        int offset = hash[19] & 0xf;
        int code = (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1000000;
        return String.format("%06d", code);
    }
}
