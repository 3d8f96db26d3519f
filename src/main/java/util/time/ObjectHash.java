/*
 * Mixes a content hash of the values with the class hash, so equal values in different classes
 * differ.
 */
package util.time;

import java.util.Arrays;

public abstract class ObjectHash {
    public static int hash(Class<?> clazz, Object[] values){
        return Arrays.hashCode(values) * 31 + clazz.hashCode();
    }
}
