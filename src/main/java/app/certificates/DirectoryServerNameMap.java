/*
 * Holds a fixed, read-only table from encoded directory-server ids to encoded JSON configuration
 * strings and answers lookups by id. The table is built once when the class initialises.
 * lookupConfig decodes each key with StringCodec, compares it case-insensitively with the
 * requested id, and decodes and returns the matching value. An id with no match, including null,
 * raises UNKNOWN_DIRECTORY_SERVER.
 */
package app.certificates;

import atd.errors.DirectoryError;
import atd.util.StringCodec;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DirectoryServerNameMap {

    /**
     * Wrapped as unmodifiable after construction, so the table cannot change once class
     * initialisation finishes.
     */
    private static final Map<String, String> serverConfigs;

    static {
        Map<String, String> map = createNameMap();
        serverConfigs = Collections.unmodifiableMap(map);
    }

    /**
     * Both keys and values are stored still encoded; decoding happens only at lookup time. A
     * repeated key would make the later put replace the earlier entry.
     */
    private static Map<String, String> createNameMap() {
        Map<String, String> map = new HashMap<>();

        map.put(atd.strings.StringDecryptor.decrypt(-814965541150248L), atd.strings.StringDecryptor.decrypt(-814862461935144L));
        map.put(atd.strings.StringDecryptor.decrypt(-821627035426344L), atd.strings.StringDecryptor.decrypt(-821523956211240L));
        map.put(atd.strings.StringDecryptor.decrypt(-823289187769896L), atd.strings.StringDecryptor.decrypt(-823186108554792L));
        map.put(atd.strings.StringDecryptor.decrypt(-724431925517864L), atd.strings.StringDecryptor.decrypt(-724191407349288L));
        map.put(atd.strings.StringDecryptor.decrypt(-726025358384680L), atd.strings.StringDecryptor.decrypt(-725922279169576L));
        map.put(atd.strings.StringDecryptor.decrypt(-732755572137512L), atd.strings.StringDecryptor.decrypt(-732515053968936L));
        map.put(atd.strings.StringDecryptor.decrypt(-708085279989288L), atd.strings.StringDecryptor.decrypt(-707844761820712L));
        map.put(atd.strings.StringDecryptor.decrypt(-710730979843624L), atd.strings.StringDecryptor.decrypt(-710627900628520L));
        map.put(atd.strings.StringDecryptor.decrypt(-717912165162536L), atd.strings.StringDecryptor.decrypt(-717671646993960L));
        map.put(atd.strings.StringDecryptor.decrypt(-759740851658280L), atd.strings.StringDecryptor.decrypt(-759500333489704L));
        map.put(atd.strings.StringDecryptor.decrypt(-766745943318056L), atd.strings.StringDecryptor.decrypt(-766505425149480L));

        return map;
    }

    /**
     * Linear scan that decodes every key on each call. For example, a request for "abc" matches a
     * key that decodes to "ABC". Because HashMap iteration order is unspecified, if two keys
     * decoded to the same id ignoring case, which one wins would not be defined.
     */
    public static String lookupConfig(String serverId) {
        for (Map.Entry<String, String> entry : serverConfigs.entrySet()) {
            if (decode(entry.getKey()).equalsIgnoreCase(serverId)) {
                return decode(entry.getValue());
            }
        }

        throw DirectoryError.UNKNOWN_DIRECTORY_SERVER.newException();
    }

    private static String decode(String value) {
        return StringCodec.decode(value);
    }
}
