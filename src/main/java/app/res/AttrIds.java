/*
 * Groups int identifiers under attribute names as public static final fields; the class is
 * abstract and has no members besides these fields.
 */
package app.res;

public abstract class AttrIds {

    public static final int alpha = 2130903087;
    /**
     * Declared without an initializer and set in the static block, so unlike the others it is not
     * a compile-time constant: readers load it at run time and trigger class initialization
     * instead of having the value inlined.
     */
    public static final int coordinatorLayoutStyle;
    public static final int font = 2130903582;
    public static final int fontProviderAuthority = 2130903584;
    public static final int fontProviderCerts = 2130903585;
    public static final int fontProviderFetchStrategy = 2130903586;
    public static final int fontProviderFetchTimeout = 2130903587;
    public static final int fontProviderPackage = 2130903588;
    public static final int fontProviderQuery = 2130903589;
    public static final int fontStyle = 2130903591;
    public static final int fontVariationSettings = 2130903592;
    public static final int fontWeight = 2130903593;
    public static final int keylines = 2130903691;
    public static final int layout_anchor = 2130903708;
    public static final int layout_anchorGravity = 2130903709;
    public static final int layout_behavior = 2130903710;
    public static final int layout_dodgeInsetEdges = 2130903759;
    public static final int layout_insetEdge = 2130903769;
    public static final int layout_keyline = 2130903770;
    public static final int statusBarBackground = 2130904127;
    public static final int ttcIndex = 2130904331;

    static {
        coordinatorLayoutStyle = 2130903395;
    }
}
