/*
 * Keeps one zero-size LongSparseMap built at class load; getEmpty returns that same instance on
 * every call.
 */
package app.util;

public abstract class EmptyLongSparseMap {

    private static final LongSparseMap empty = new LongSparseMap(0, new long[0], new Object[0]);

    public static final LongSparseMap getEmpty() {
        return empty;
    }

}
