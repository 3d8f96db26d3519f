/*
 * Copies the app's drawable ids into constants that code anywhere can name through this class.
 */
package cynelia.com.occasio;

/**
 * The drawable resources that the code names, as the app's R gives them.
 */
public abstract class AppDrawables {
    public static final int ic_notification = R.drawable.ic_notification;
    public static final int ic_share = R.drawable.ic_share;
}
