/*
 * Maps long keys to values with two parallel arrays whose first size slots hold keys in ascending
 * order. get and replace find a slot by binary search, while put builds a new map with one more
 * entry and leaves this one unchanged. The constructor stores the given arrays without copying, so
 * replace's in-place write is visible to anyone else holding them.
 */
package app.util;

public final class LongSparseMap {

    private final int size;
    private final long[] keys;
    private final Object[] values;

    public LongSparseMap(final int size, final long[] keys, final Object[] values) {
        this.size = size;
        this.keys = keys;
        this.values = values;
    }

    // Binary search over the sorted keys; a negative result means the key is absent.
    private final int indexOfKey(long key) {
        int low = 0;
        int high = this.size - 1;
        if (high == -1) {
            return -1;
        }
        if (high != 0) {
            while (low <= high) {
                // The unsigned shift keeps the midpoint non-negative even if low + high exceeds
                // the int range.
                int mid = (low + high) >>> 1;
                long cmp = this.keys[mid] - key;
                if (cmp < 0) {
                    low = mid + 1;
                } else if (cmp <= 0) {
                    return mid;
                } else {
                    high = mid - 1;
                }
            }
            return -(low + 1);
        }
        // With one key the loop is skipped; get and replace use only the sign of the result.
        long firstKey = this.keys[0];
        return firstKey == key ? 0 : firstKey > key ? -2 : -1;
    }

    public final Object get(long key) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return this.values[index];
        }
        return null;
    }

    // Returns a new map with the entry inserted in key order; entries with null values are dropped.
    public final LongSparseMap put(long key, Object value) {
        int size = this.size;
        int validCount = 0;
        // Non-null values are counted over the whole values array; null entries are never copied,
        // so the new map holds only non-null entries plus the new one, whose value is stored even
        // if null.
        for (Object obj : this.values) {
            if (obj != null) {
                validCount++;
            }
        }
        int newSize = validCount + 1;
        long[] newKeys = new long[newSize];
        Object[] newValues = new Object[newSize];
        // Reached when no non-null entry exists, which includes the empty map.
        if (newSize <= 1) {
            newKeys[0] = key;
            newValues[0] = value;
        } else {
            int i = 0;
            int ki = 0;
            // Copies entries whose key is not larger than key, then inserts key before the first
            // larger one; for keys 10 and 30, put(20) copies 10, inserts 20, and the second loop
            // copies 30.
            while (i < newSize && ki < size) {
                long k = this.keys[ki];
                Object v = this.values[ki];
                if (k > key) {
                    newKeys[i] = key;
                    newValues[i] = value;
                    i++;
                    break;
                }
                if (v != null) {
                    newKeys[i] = k;
                    newValues[i] = v;
                    i++;
                }
                ki++;
            }
            // Every old key was consumed without finding a larger one, so the new key is largest
            // and goes in the last slot.
            if (ki == size) {
                newKeys[validCount] = key;
                newValues[validCount] = value;
            } else {
                while (i < newSize) {
                    long k2 = this.keys[ki];
                    Object v2 = this.values[ki];
                    if (v2 != null) {
                        newKeys[i] = k2;
                        newValues[i] = v2;
                        i++;
                    }
                    ki++;
                }
            }
        }
        return new LongSparseMap(newSize, newKeys, newValues);
    }

    public final boolean replace(long key, Object value) {
        int index = indexOfKey(key);
        if (index < 0) {
            return false;
        }
        this.values[index] = value;
        return true;
    }
}
