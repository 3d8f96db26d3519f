/*
 * Lists five lock modes, each holding its own string form in a public final field; it has no
 * parcel or string lookup support.
 */
package cynelia.com.occasio.io.types.data.ui;

public enum LockMode {
    undefined("undefined"),
    unlocked("unlocked"),
    userLocationLocked("userLocationLocked"),
    userLocationOrientationLocked("userLocationOrientationLocked"),
    journeyLocked("journeyLocked");

    public final String value;

    LockMode(final String value) {
        this.value = value;
    }
}
