/*
 * Holds four int constants named after card view colours; being abstract, the class cannot be
 * instantiated directly.
 */
package resources.cardview;

public abstract class CardViewColors {

    public static final int cardview_dark_background = 2131034164;

    public static final int cardview_light_background = 2131034165;

    public static final int cardview_shadow_end_color = 2131034166;

    public static final int cardview_shadow_start_color = 2131034167;

}
