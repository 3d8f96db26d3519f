/*
 * Names three screen types; each constant carries a lowercase key and a capitalized display name,
 * fixed at declaration and read through the getters.
 */
package app.performance;

/**
 * High-level screen kinds.
 */
public enum ScreenKind {
    ACTIVITY("activity", "Activity"),
    FRAGMENT("fragment", "Fragment"),
    COMPOSE("compose", "Compose");

    private final String key;
    private final String displayName;

    ScreenKind(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public final String getKey() { return key; }

    public final String getDisplayName() { return displayName; }
}
