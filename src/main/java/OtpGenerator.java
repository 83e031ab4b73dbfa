import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One-time password generator class.
 */
public final class OtpGenerator {
    private static final int DIGITS = 6;

    private static final int DIGITS_MODULUS;

    static {
        // This is 10 to the power DIGITS, i.e. 1,000,000 for six digits.
        int modulus = 1;

        for (int i = 0; i < DIGITS; i++) {
            modulus *= 10;
        }

        DIGITS_MODULUS = modulus;
    }

    /** The HMAC calculator used for generating codes. */
    private final HmacCalculator hmac;

    /**
     * The number of digits in a one-time password value.
     */
    private final int digits;

    /** The time period in seconds codes are valid for. */
    private final int period;

    /** The clock used for determining time steps. */
    private TimeStep clock = new TimeStep(this);

    /**
     * Creates the object with default parameters.
     * @param mac the MAC to be used
     */
    public OtpGenerator(Mac mac) {
        // Defaults are six digits and a 30-second period.
        this(mac, DIGITS, 30);
    }

    /**
     * Creates the object with 6 digits and a 30 second period.
     * @param period the time period in seconds codes are valid for
     * @param digits the number of digits in a one-time password
     * @param mac the MAC to be used
     */
    private OtpGenerator(Mac mac, int digits, int period) {
        this(new HmacCalculator(mac), DIGITS, 30);
    }

    /**
     * Creates the object with customizable parameters.
     * @param period the time period in seconds codes are valid for
     * @param digits the number of digits in a one-time password
     * @param calculator the HMAC calculator
     */
    private OtpGenerator(HmacCalculator calculator, int digits,
                         int period) {
        this.hmac = calculator;
        this.digits = digits;
        this.period = period;
    }

    /**
     * Pads a short code with zeros.
     * @param shortCode the inputted short code
     * @return the zero-padded code
     */
    private String pad(int shortCode) {
        String code = Integer.toString(shortCode);
        int len = code.length();

        // Left-pads to the digit count, e.g. 4321 becomes "004321".
        for (int i = len; i < this.digits; i++) {
            code = "0" + code;
        }

        return code;
    }

    /**
     * Generates a code based on the current time step.
     * @return the time-based code
     */
    public final String currentCode() {
        return generate(this.clock.currentStep());
    }

    /**
     * Generates a 6-digit one-time password.
     * @param messageInt the integer containing the count or step
     * @return the one-time password
     */
    public final String generate(long messageInt) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutput data = new DataOutputStream(buf);

        try {
            // The counter or time step is written as an 8-byte big-endian message.
            data.writeLong(messageInt);
        } catch (IOException ex) {
            throw new RuntimeException("Unexpected IOException");
        }

        byte[] msg = buf.toByteArray();
        byte[] hash = hmac.compute(msg);
        // The low nibble of the last byte selects an offset from 0 to 15; with a 20-byte HMAC-SHA1
        // result, the 4 bytes read always fit (15 + 4 = 19).
        int offset = hash[hash.length - 1] & 0x0f;

        int truncatedHash = truncate(hash, offset);

        // Clears the sign bit.
        truncatedHash &= 0x7fffffff;
        // Keeps the low six decimal digits, e.g. 1357924680 % 1000000 = 924680.
        truncatedHash %= DIGITS_MODULUS;

        return pad(truncatedHash);
    }

    /**
     * Truncates the digest for generation and shortens it down to
     * an integer per the generation algorithm.
     * @return the truncated digest in integer form
     */
    private static int truncate(byte[] digest, int offset) {
        DataInput data = new DataInputStream(
            new ByteArrayInputStream(digest, offset,
            digest.length - offset));

        try {
            // Reads 4 bytes big-endian, starting at the offset.
            return data.readInt();
        } catch (IOException err) {
            throw new IllegalStateException(String.valueOf(err));
        }
    }

    /**
     * Returns the time period of the given generator.
     * @param generator the OtpGenerator object
     * @return the time period in seconds
     */
    static int getPeriod(OtpGenerator generator) {
        // A static accessor, so TimeStep can read the period without a public getter.
        return generator.period;
    }
}
