package cynelia.com.occasio.notification;

public abstract class NotificationSource {

}
