/*
 * Reads the notification from its intent and finishes at once when there is none. Content already
 * in a Message action is shown directly; otherwise fetchMessage asks the API by notification id
 * and either shows the result or offers an error dialog, which may call fetchMessage again. Every
 * way out of a dialog finishes the activity.
 */
package cynelia.com.occasio.ui.notification;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.api.retrofit.requests.APINotification;
import cynelia.com.occasio.notification.Action;
import cynelia.com.occasio.notification.Notification;
import cynelia.com.occasio.ui.DelegateActivity;

/**
 * Shows the message of a notification whose action is a message: its title and the message's
 * content. A message that came without its content (a push message carries only the id) is fetched
 * from the API first; when that fails, the user may try again. Once shown, the receipt is sent.
 */
public class NotificationMessageActivity extends DelegateActivity {

    /**
     * Intent extra key, prefixed with the class name so it cannot clash with other extras.
     */
    public static final String messageTypeExtra = NotificationMessageActivity.class.getName() + ".NOTIFICATION";

    private Notification notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notification = getIntent().getParcelableExtra(messageTypeExtra);
        if (notification == null) {
            // The return keeps the rest of onCreate from using a null notification.
            finish();
            return;
        }
        // Any other action type, or a Message without content, goes to fetchMessage.
        String content = notification.getAction() instanceof Action.Message
                ? ((Action.Message) notification.getAction()).getContent() : null;
        if (content != null) {
            showMessage(content);
        } else {
            fetchMessage();
        }
    }

    private void fetchMessage() {
        APINotification.fetchNotificationAction(notification.getId(), new APINotification.Handler() {
            @Override
            public void onSuccess(int notificationId, String message) {
                // Without the API there is no content to fetch: the body is the message.
                showMessage(message != null ? message : notification.getBody());
            }

            @Override
            public void onFailure(boolean retry) {
                // Not cancelable, so the user must close or retry.
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationMessageActivity.this)
                        .setTitle(StringResourceIds.native_notifications_messageErrorDialog_title)
                        .setMessage(StringResourceIds.native_notifications_messageErrorDialog_message)
                        .setNegativeButton(StringResourceIds.native_notifications_dialog_options_close, (dialog, which) -> finish())
                        .setCancelable(false);
                if (retry) {
                    // Each retry starts a new fetch, and a new failure shows a new dialog.
                    builder.setPositiveButton(StringResourceIds.native_notifications_messageErrorDialog_options_tryAgain, (dialog, which) -> fetchMessage());
                }
                builder.show();
            }
        });
    }

    private void showMessage(String message) {
        // Both the close button and cancelling finish the activity.
        new AlertDialog.Builder(this)
                .setTitle(notification.getTitle())
                .setMessage(message)
                .setPositiveButton(StringResourceIds.native_notifications_dialog_options_close, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
        // The receipt is sent as soon as the dialog is shown, not when it is closed.
        APINotification.sendNotificationActionReceipt(notification.getId());
    }
}
