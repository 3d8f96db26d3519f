/*
 * Two region kinds, each carrying a fixed plural word returned by getPlural.
 */
package app.regions;

public enum RegionKind {
    COUNTRY("countries"),
    STATE("states");

    private final String plural;

    RegionKind(String plural) {
        this.plural = plural;
    }

    public final String getPlural() {
        return this.plural;
    }
}
