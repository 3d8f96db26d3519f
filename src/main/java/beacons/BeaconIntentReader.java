/*
 * The identifier set travels as a list of UUID strings under one extra and is rebuilt on the other
 * side. A null intent or a missing extra gives an empty set.
 */
package beacons;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The proximity UUIDs to scan for, as the start broadcast and the scanning service carry them.
 */
public final class BeaconIntentReader {
    public static final String EXTRA_IDENTIFIERS = "io.attractions.bluetooth.beacon.IDENTIFIERS";

    private BeaconIntentReader() {
    }

    public static Set<UUID> fromIntent(Intent intent) {
        Set<UUID> identifiers = new HashSet<>();
        ArrayList<String> values = intent == null ? null : intent.getStringArrayListExtra(EXTRA_IDENTIFIERS);
        if (values != null) {
            for (String value : values) {
                // UUID.fromString throws IllegalArgumentException on a malformed string, and
                // duplicates collapse in the set.
                identifiers.add(UUID.fromString(value));
            }
        }
        return identifiers;
    }

    public static Intent toIntent(Intent intent, Set<UUID> identifiers) {
        ArrayList<String> values = new ArrayList<>();
        for (UUID identifier : identifiers) {
            values.add(identifier.toString());
        }
        // The extra is put on the given intent, and that same intent is returned.
        return intent.putStringArrayListExtra(EXTRA_IDENTIFIERS, values);
    }
}
