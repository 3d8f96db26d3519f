/*
 * Adapts a java.util.Random supplied by subclasses to the Kotlin Random API by forwarding each
 * call.
 */
package random;

abstract public class RandomWrapper extends kotlin.random.Random {
    @Override
    public int nextBits(int bitCount) {
        // The delegate's full 32-bit nextInt and bitCount are passed to
        // CryptoHelper.takeUpperBits.
        return CryptoHelper.takeUpperBits(getDelegate().nextInt(), bitCount);
    }

    @Override
    public int nextInt() {
        return getDelegate().nextInt();
    }

    @Override
    public int nextInt(int bound) {
        return getDelegate().nextInt(bound);
    }

    @Override
    public long nextLong() {
        return getDelegate().nextLong();
    }

    abstract public java.util.Random getDelegate();
}
