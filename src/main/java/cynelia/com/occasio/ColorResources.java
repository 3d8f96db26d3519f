/*
 * Copies four colour ids into constants; each value is a resource id, not a colour, and must be
 * resolved through the resources.
 */
package cynelia.com.occasio;

/**
 * The colour resources that the code names, as the app's R gives them.
 */
public abstract class ColorResources {
    public static final int darker_grey = R.color.darker_grey;
    public static final int light_grey = R.color.light_grey;
    public static final int tab_bar_color = R.color.tab_bar_color;
    public static final int white = R.color.white;
}
