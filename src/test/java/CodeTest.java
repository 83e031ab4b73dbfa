/*
 * Checks the program's SHA-1, HMAC-SHA1 and one-time code classes against published test vectors.
 * Helpers hash or MAC ASCII text and print the result as lowercase hex for comparison.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodeTest {
    @Test
    public void sha1GivesTheFips180Digests() throws Exception {
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", sha1(""));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha1("abc"));
        // 56 bytes: the length no longer fits, so padding takes a second block.
        assertEquals("84983e441c3bd26ebaae4aa1f95129e5e54670f1",
            sha1("abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"));
    }

    @Test
    public void hmacSha1GivesTheRfc2202Macs() throws Exception {
        // A 20-byte key is shorter than the 64-byte block, so it is padded with zeros rather than
        // hashed.
        assertEquals("b617318655057264e28bc0b6fb378c8ef146be00",
            hmac(repeat(0x0b, 20), "Hi There"));
        // An 80-byte key is longer than the block and is hashed first.
        assertEquals("aa4ae5e15272d00e95705637ce8a3b55ed402112",
            hmac(repeat(0xaa, 80), "Test Using Larger Than Block-Size Key - Hash Key First"));
    }

    @Test
    public void otpGeneratorGivesTheRfc4226Codes() throws Exception {
        // setKey must come before use: it builds both pads and resets the digest with the inner
        // pad already hashed.
        HmacSha1 mac = new HmacSha1(new Sha1Digest());
        mac.setKey(new ByteBlock("12345678901234567890".getBytes("US-ASCII")));
        OtpGenerator generator = new OtpGenerator(mac);

        // Counters 0, 1 and 9 from RFC 4226's table of codes for this secret.
        assertEquals("755224", generator.generate(0));
        assertEquals("287082", generator.generate(1));
        assertEquals("520489", generator.generate(9));
    }

    private static String sha1(String text) throws Exception {
        Sha1Digest digest = new Sha1Digest();
        byte[] data = text.getBytes("US-ASCII");
        digest.update(data, 0, data.length);
        byte[] out = new byte[20];
        digest.doFinal(out, 0);
        return hex(out);
    }

    private static String hmac(byte[] key, String text) throws Exception {
        HmacSha1 mac = new HmacSha1(new Sha1Digest());
        mac.setKey(new ByteBlock(key));
        return hex(new HmacCalculator(mac).compute(text.getBytes("US-ASCII")));
    }

    private static byte[] repeat(int value, int count) {
        byte[] bytes = new byte[count];
        java.util.Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    /**
     * %02x on a byte prints its unsigned value, so a byte of -1 gives ff and every byte takes
     * exactly two digits.
     */
    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
