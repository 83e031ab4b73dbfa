/*
 * Turns a Base32 string into bytes through one shared decoder built from a 32-symbol alphabet. The
 * constructor derives the value mask, the bits per symbol and a map from each symbol to its index.
 * The static decode method drops hyphens and spaces and upper-cases the input, then shifts each
 * symbol's value into an accumulator and writes out a byte whenever 8 or more bits are pending.
 */
import java.util.Hashtable;

/**
 * Base32 decoder.
 */
public final class Base32 {
    private static final Base32 BASE32 =
        new Base32("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567");

    private String alphabet;
    private char[] symbols;
    private int mask;
    private int bitsPerSymbol;
    private Hashtable valueIndex;

    /**
     * Constructs a new Base32 decoder object.
     * @param alphabet the Base32 character alphabet
     */
    private Base32(String alphabet) {
        this.alphabet = alphabet;

        symbols = this.alphabet.toCharArray();
        // With 32 symbols the mask is 31, which keeps only the low 5 bits of a symbol value.
        mask = symbols.length - 1;

        // Counts the bits needed per symbol (trailing zeros of the alphabet size).
        int i = symbols.length;
        // For the 32-symbol alphabet, 32 & -32 is 32, so i becomes 31, whose bit count of 5 the
        // next steps compute.
        i = (i & -i) - 1;

        i = i - ((i >> 1) & 0x55555555);
        i = (i & 0x33333333) + ((i >> 2) & 0x33333333);
        i = (i & 0x0f0f0f0f) + ((i >> 4) & 0x0f0f0f0f);
        i = (i & 0x00ff00ff) + ((i >> 8) & 0x00ff00ff);
        i = (i & 0x0000ffff) + ((i >> 16) & 0x0000ffff);

        bitsPerSymbol = i & 0x3F;

        valueIndex = new Hashtable();

        for (int j = 0; j < symbols.length; j++) {
            valueIndex.put(new Character(symbols[j]),
                new Integer(j));
        }
    }

    /**
     * Decodes a Base32-encoded char sequence into a byte array.
     * @param source the Base32-encoded char sequence
     * @return the decoded byte array
     */
    public static byte[] decode(String source) throws
        DecodeException {
        int sourceLen = source.length();
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < sourceLen; i++) {
            char c = source.charAt(i);

            if ("-".indexOf(c) != -1) {
                continue;
            }

            if (c != ' ') {
                buf.append(Character.toUpperCase(c));
            }
        }

        String charSeq = buf.toString().trim();
        charSeq = charSeq.toUpperCase();

        // Input that is empty after stripping decodes to an empty array rather than an error.
        if (charSeq.length() == 0) {
            return new byte[0];
        }

        int charsLen = charSeq.length();
        // Whole bytes only: for example, 16 characters give 16 * 5 / 8 = 10 bytes, and any
        // leftover bits under 8 are dropped.
        int outSize = (charsLen * BASE32.bitsPerSymbol) / 8;
        byte[] out = new byte[outSize];

        int buffer = 0;
        int outOffset = 0;
        int bitsLeft = 0;

        for (int i = 0; i < charsLen; i++) {
            Character c = new Character(charSeq.charAt(i));

            if (!BASE32.valueIndex.containsKey(c)) {
                throw new DecodeException(
                    "Illegal character: " + c);
            }

            buffer <<= BASE32.bitsPerSymbol;
            buffer |= ((Integer)BASE32.valueIndex.get(c)).intValue() & BASE32.mask;

            bitsLeft += BASE32.bitsPerSymbol;

            if (bitsLeft >= 8) {
                // At most 12 bits are pending here, so shifting by bitsLeft - 8 puts the oldest 8
                // of them into the byte.
                out[outOffset++] = (byte)(buffer >> (bitsLeft - 8));
                bitsLeft -= 8;
            }
        }

        return out;
    }
}
