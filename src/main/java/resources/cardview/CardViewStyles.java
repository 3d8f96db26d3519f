/*
 * Holds four int constants named after card view styles, used only through static access.
 */
package resources.cardview;

public abstract class CardViewStyles {

    public static final int Base_CardView = 2131951733;

    public static final int CardView = 2131952022;

    public static final int CardView_Dark = 2131952023;

    public static final int CardView_Light = 2131952024;

}
