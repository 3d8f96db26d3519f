package hex;

abstract class HexUtil {
    // Lower-case digit pairs for every byte value: the first digit in the high byte, the second
    // in the low byte.
    private static final int[] HEX_PAIRS = new int[256];

    static {
        String digits = "0123456789abcdef";
        for (int i = 0; i < 256; i++) {
            HEX_PAIRS[i] = (digits.charAt(i >> 4) << 8) | digits.charAt(i & 15);
        }
    }

    private static final void checkHyphen(String str, int index) {
        if (str.charAt(index) != '-') {
            throw new IllegalArgumentException("Expected '-' (hyphen) at index 8, but was " + str.charAt(index));
        }
    }

    // Writes byteCount bytes of value as hex digit pairs, filling dest backwards from the last pair.
    private static final void encodeHex(long value, byte[] dest, int destOffset, int byteCount) {
        // pos starts one past the last digit, so byteCount 2 at offset 0 fills dest[0..3], with
        // the lowest byte of value landing in dest[2..3].
        int pos = destOffset + (byteCount * 2);
        for (int i = 0; i < byteCount; i++) {
            // Each table entry packs two digit characters: the high byte holds the first digit and
            // the low byte the second.
            int hexPair = HEX_PAIRS[(int) (value & 255)];
            dest[pos - 1] = (byte) hexPair;
            pos -= 2;
            dest[pos] = (byte) (hexPair >> 8);
            value >>= 8;
        }
    }

    /**
     * Throws IllegalArgumentException unless str has a hyphen at index.
     */
    public static final void requireHyphen(String str, int index) {
        checkHyphen(str, index);
    }

    /**
     * dest needs room for byteCount * 2 bytes from destOffset; bits above byteCount bytes are
     * ignored.
     */
    public static final void writeHex(long value, byte[] dest, int destOffset, int byteCount) {
        encodeHex(value, dest, destOffset, byteCount);
    }
}
