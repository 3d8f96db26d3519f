package random;

/** Bit helpers for RandomWrapper (kotlin.random keeps its own internal). */
final class CryptoHelper {
    private CryptoHelper() {}

    /**
     * The top bitCount bits of value as a non-negative int; 0 when bitCount is 0.
     */
    static int takeUpperBits(int value, int bitCount) {
        return (value >>> (32 - bitCount)) & (-bitCount >> 31);
    }
}
