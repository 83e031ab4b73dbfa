/**
 * SHA-1 message digest (FIPS 180).
 */
public final class Sha1Digest extends BlockDigest {
    private static final int DIGEST_LENGTH = 20;

    /**
     * The message schedule; the first 16 words gather the current block.
     */
    private int[] words = new int[80];
    /**
     * This counts the words gathered in the current block, from 0 to 16. compress sets it back to
     * 0.
     */
    private int wordOffset;
    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;

    /**
     * Constructs a new Sha1Digest object.
     */
    public Sha1Digest() {
        reset();
    }

    /**
     * Returns the algorithm name.
     * @return the algorithm
     */
    public String getAlgorithm() {
        return "SHA-1";
    }

    /**
     * Completes the hashing process, writes the hash and resets the digest.
     * @param out the output where the digest is created
     * @param offset the offset in the output array
     * @return the digest length
     */
    public int doFinal(byte[] out, int offset) {
        finish();

        int[] hash = {h0, h1, h2, h3, h4};

        // Each hash word is written big-endian.
        for (int i = 0; i < hash.length; i++) {
            for (int j = 0; j < 4; j++) {
                // Most significant byte first: for example, 0x67452301 is written as 67 45 23 01.
                out[offset + i * 4 + j] = (byte)(hash[i] >>> (24 - j * 8));
            }
        }

        reset();
        return DIGEST_LENGTH;
    }

    /**
     * Resets the digest algorithm.
     */
    public void reset() {
        super.reset();

        h0 = 0x67452301;
        h1 = 0xefcdab89;
        h2 = 0x98badcfe;
        h3 = 0x10325476;
        h4 = 0xc3d2e1f0;

        wordOffset = 0;

        for (int i = 0; i < words.length; i++) {
            words[i] = 0;
        }
    }

    /**
     * Gathers one big-endian 32-bit word and compresses each full 16-word block.
     * @param b a byte array containing the word
     * @param off the offset of the word within the array
     */
    protected void processBlock(byte[] b, int off) {
        // The first byte needs no mask because the shift by 24 drops its sign-extended bits. The
        // others are masked so a negative byte cannot set the high bits.
        words[wordOffset++] = (b[off] << 24) | ((b[off + 1] & 0xff) << 16)
            | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);

        if (wordOffset == 16) {
            compress();
        }
    }

    /**
     * Puts the 64-bit message length in the last two words of the block.
     * @param bitCount the length of data processed so far in bits
     */
    protected void processLength(long bitCount) {
        // The unused words are zero, so a block without room for the length is compressed as
        // padding first.
        if (wordOffset > 14) {
            compress();
        }

        // The 64-bit bit count goes high word first. For "abc", words[14] is 0 and words[15] is
        // 24.
        words[14] = (int)(bitCount >>> 32);
        words[15] = (int)bitCount;
    }

    /**
     * Compresses the last block.
     */
    protected void processFinal() {
        // This compresses the block that holds the length, after which h0 to h4 are the result.
        compress();
    }

    /**
     * Compresses the gathered block into the hash and clears it for the next one.
     */
    private void compress() {
        for (int t = 16; t < 80; t++) {
            int x = words[t - 3] ^ words[t - 8] ^ words[t - 14] ^ words[t - 16];
            // This rotates left by one bit.
            words[t] = (x << 1) | (x >>> 31);
        }

        int a = h0;
        int b = h1;
        int c = h2;
        int d = h3;
        int e = h4;

        for (int t = 0; t < 80; t++) {
            int f;

            if (t < 20) {
                f = ((b & c) | (~b & d)) + 0x5a827999;
            } else if (t < 40) {
                f = (b ^ c ^ d) + 0x6ed9eba1;
            } else if (t < 60) {
                f = ((b & c) | (b & d) | (c & d)) + 0x8f1bbcdc;
            } else {
                f = (b ^ c ^ d) + 0xca62c1d6;
            }

            // The int additions wrap on overflow, which is the addition modulo 2^32 that SHA-1
            // uses.
            int temp = ((a << 5) | (a >>> 27)) + f + e + words[t];
            e = d;
            d = c;
            // This rotates left by 30 bits.
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        h0 += a;
        h1 += b;
        h2 += c;
        h3 += d;
        h4 += e;

        wordOffset = 0;

        // Only words 0 to 15 need clearing, because the next compress rebuilds words 16 to 79. The
        // zeros become the padding of a short last block.
        for (int i = 0; i < 16; i++) {
            words[i] = 0;
        }
    }
}
