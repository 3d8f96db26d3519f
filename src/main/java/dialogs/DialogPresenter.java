/*
 * Starts DialogActivity with a Bundle that describes one dialog. The public methods fill the
 * type-specific keys. start then adds the title, the listener's reference id and the actions by
 * position before it launches. show, showAlert, showChoice and showAlertDialog all produce the
 * same alert as showDialog.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogActivity;
import cynelia.com.occasio.ui.dialog.DialogListener;

/**
 * Shows dialogs through DialogActivity; the result reaches the listener through its registry id.
 * One action is the positive button; two are positive and negative; three are positive, neutral
 * and negative.
 */
public final class DialogPresenter {
    private DialogPresenter() {
    }

    public static void showDialog(Context context, DialogListener listener, String title, String message, DialogAction... actions) {
        Bundle args = new Bundle();
        args.putString("DIALOG_TYPE", "ALERT_DIALOG");
        args.putString("ARGS_MSG", message);
        start(context, listener, title, args, actions);
    }

    public static void show(Context context, DialogListener listener, String title, String message, DialogAction... actions) {
        showDialog(context, listener, title, message, actions);
    }

    public static void showAlert(Context context, DialogListener listener, String title, String message, DialogAction... actions) {
        showDialog(context, listener, title, message, actions);
    }

    public static void showChoice(Context context, DialogListener listener, String title, String message, DialogAction... actions) {
        showDialog(context, listener, title, message, actions);
    }

    public static void showAlertDialog(Context context, DialogListener listener, String title, String message, DialogAction... actions) {
        showDialog(context, listener, title, message, actions);
    }

    /** A single-choice list; the chosen index comes back as an ITEM_SELECTED event. */
    public static void showSelectionDialog(Context context, DialogListener listener, String title, String[] choices, int currentSelection,
                                           DialogAction positive, DialogAction neutral, DialogAction negative, boolean dismissUponSelection) {
        Bundle args = new Bundle();
        args.putString("DIALOG_TYPE", "SINGLE_CHOICE_DIALOG");
        args.putStringArray("ARGS_CHOICES", choices);
        args.putInt("ARGS_CURRENT_SELECTION", currentSelection);
        args.putByte("DISMISS_UPON_SELECTION", (byte) (dismissUponSelection ? 1 : 0));
        // Always three actions, so positive, neutral and negative take slots 0, 1 and 2 in start.
        start(context, listener, title, args, positive, neutral, negative);
    }

    private static void start(Context context, DialogListener listener, String title, Bundle args, DialogAction... actions) {
        args.putString("ARGS_TITLE", title);
        // Only the listener's id goes into the Intent; the listener object itself is not put in
        // the Bundle.
        args.putInt("ARGS_LISTENER", listener.getReferenceId());
        // Zero actions put no buttons; with one, only POSITIVE_ACTION is set.
        if (actions.length > 0) {
            args.putParcelable("POSITIVE_ACTION", actions[0]);
        }
        // Two actions skip the neutral slot: the second is the negative one. With more than three,
        // the fourth and later are dropped.
        if (actions.length == 2) {
            args.putParcelable("NEGATIVE_ACTION", actions[1]);
        } else if (actions.length > 2) {
            args.putParcelable("NEUTRAL_ACTION", actions[1]);
            args.putParcelable("NEGATIVE_ACTION", actions[2]);
        }
        Intent intent = new Intent(context, DialogActivity.class).putExtras(args);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Returns once the launch is requested; the dialog appears asynchronously.
        context.startActivity(intent);
    }
}
