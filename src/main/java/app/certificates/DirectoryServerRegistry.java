/*
 * Maps encoded directory-server ids to lists of encoded certificates and returns the decoded
 * certificate strings for one id. The unmodifiable map is built once during class initialisation.
 * lookupCertificates scans the entries, decoding each key and comparing it case-insensitively. On
 * the first match it decodes every certificate in that entry's list, in list order.
 * CertificateLoader.loadServerCertificates turns each returned string into an X509Certificate.
 */
package app.certificates;

import atd.errors.DirectoryError;
import atd.util.StringCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DirectoryServerRegistry {

    /**
     * Values are fixed-size lists (singletonList or Arrays.asList), so the per-server certificate
     * lists cannot grow or shrink either.
     */
    private static final Map<String, List<String>> directoryServers;

    static {
        Map<String, List<String>> map = createServerMap();
        directoryServers = Collections.unmodifiableMap(map);
    }

    /**
     * Twelve entries; one server carries two certificates and each of the others carries one.
     */
    private static Map<String, List<String>> createServerMap() {
        Map<String, List<String>> map = new HashMap<>();

        map.put(atd.strings.StringDecryptor.decrypt(-317608328273448L), Collections.singletonList(atd.strings.StringDecryptor.decrypt(-317367810104872L)));
        map.put(atd.strings.StringDecryptor.decrypt(-523388801359400L), Collections.singletonList(atd.strings.StringDecryptor.decrypt(-527683768655400L)));
        map.put(atd.strings.StringDecryptor.decrypt(-558504453971496L), Collections.singletonList(atd.strings.StringDecryptor.decrypt(-558401374756392L)));
        map.put(atd.strings.StringDecryptor.decrypt(-448484571717160L), Collections.singletonList(atd.strings.StringDecryptor.decrypt(-448381492502056L)));
        map.put(atd.strings.StringDecryptor.decrypt(-479202177818152L), Collections.singletonList(atd.strings.StringDecryptor.decrypt(-479099098603048L)));
        map.put(atd.strings.StringDecryptor.decrypt(-474735411830312L), Arrays.asList(atd.strings.StringDecryptor.decrypt(-474632332615208L), atd.strings.StringDecryptor.decrypt(-666600190877224L)));
        map.put(atd.strings.StringDecryptor.decrypt(-698550452592168L), Collections.singletonList(atd.strings.StringDecryptor.decrypt(-698447373377064L)));
        map.put(atd.strings.StringDecryptor.decrypt(-588947182165544L), Collections.singletonList(atd.strings.StringDecryptor.decrypt(-588844102950440L)));
        map.put(atd.strings.StringDecryptor.decrypt(-569637009202728L), Collections.singletonList(atd.strings.StringDecryptor.decrypt(-573931976498728L)));
        map.put(atd.strings.StringDecryptor.decrypt(-622374912630312L), Collections.singletonList(atd.strings.StringDecryptor.decrypt(-626532440972840L)));
        map.put(atd.strings.StringDecryptor.decrypt(-795170036882984L), Collections.singletonList(atd.strings.StringDecryptor.decrypt(-795066957667880L)));
        map.put(atd.strings.StringDecryptor.decrypt(-784174920605224L), Collections.singletonList(atd.strings.StringDecryptor.decrypt(-784071841390120L)));

        return map;
    }

    /**
     * Builds a fresh mutable list on every call, so a caller changing the result cannot alter the
     * stored table. A null or unknown id falls through the loop and throws.
     */
    public static List<String> lookupCertificates(String serverId) {
        List<String> certificates = new ArrayList<>();

        for (Map.Entry<String, List<String>> entry : directoryServers.entrySet()) {
            if (decode(entry.getKey()).equalsIgnoreCase(serverId)) {
                for (String encodedCertificate : entry.getValue()) {
                    certificates.add(decode(encodedCertificate));
                }
                // Returns at the first matching key, so only that one entry's certificates are
                // used.
                return certificates;
            }
        }

        throw DirectoryError.UNKNOWN_DIRECTORY_SERVER.newException();
    }

    private static String decode(String value) {
        return StringCodec.decode(value);
    }
}
