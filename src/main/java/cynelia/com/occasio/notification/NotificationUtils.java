package cynelia.com.occasio.notification;

public abstract class NotificationUtils {

    public static void reset() {
    }

}
