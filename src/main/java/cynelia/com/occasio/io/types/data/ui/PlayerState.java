/*
 * Pairs each player state with its wire name, read through getWireName; no parsing from strings or
 * parceling is defined here.
 */
package cynelia.com.occasio.io.types.data.ui;

public enum PlayerState {
    Playing("playing"),
    Paused("paused"),
    Loading("loading"),
    Errored("errored");

    private final String wireName;

    PlayerState(String wireName) {
        this.wireName = wireName;
    }

    public final String getWireName() {
        return wireName;
    }
}
