/*
 * Shows an alert or single-choice dialog described by its intent extras and reports the user's
 * clicks to a DialogListener looked up by the id in ARGS_LISTENER. Each present button action adds
 * a button that dismisses the dialog and forwards an OK, NEUTRAL or CANCEL event, after which the
 * activity finishes. Item clicks forward an ITEM_SELECTED event and finish only when the dismiss
 * flag is set. The dialog is not cancelable and the activity does not finish on an outside touch.
 * A breadcrumb with the title is logged whenever extras are present.
 */
package cynelia.com.occasio.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.ui.DelegateActivity;

public class DialogActivity extends DelegateActivity {

    /**
     * Static entry point used by the click listeners below; it only forwards to the instance
     * method.
     */
    static void forwardEvent(DialogActivity activity, DialogEvent.EventType type, int id){
        activity.deliverEvent(type, id);

    }

    /**
     * Same for item clicks, carrying the chosen index and whether the activity should close.
     */
    static void forwardSelection(DialogActivity activity, DialogEvent.EventType type, int selection, int id, boolean dismissOnClick){
        activity.deliverSelection(type, selection, id, dismissOnClick);
    }


    /**
     * Builds the title, the message and up to three buttons; a button appears only when its
     * DialogAction extra is present, and only its label is used.
     */
    private void buildAlertDialog(final Bundle args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DialogActivity.this)
                .setTitle(args.getString("ARGS_TITLE"))
                .setMessage(args.getString("ARGS_MSG"));
        DialogAction positiveButton = args.getParcelable("POSITIVE_ACTION");
        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton.getLabel(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Dismisses first, then delivers; deliverEvent finishes the activity
                            // afterwards.
                            dialog.dismiss();
                            // The listener id is read from the captured extras at click time; a
                            // missing key yields 0.
                            forwardEvent(DialogActivity.this, DialogEvent.EventType.OK, args.getInt("ARGS_LISTENER"));
                        }
                    }
            );
        }

        DialogAction neutralButton = args.getParcelable("NEUTRAL_ACTION");
        if (neutralButton != null) {
            builder.setNeutralButton(neutralButton.getLabel(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            forwardEvent(DialogActivity.this, DialogEvent.EventType.NEUTRAL, args.getInt("ARGS_LISTENER"));

                        }
                    }
            );
        }

        DialogAction negativeButton = args.getParcelable("NEGATIVE_ACTION");
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton.getLabel(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // The negative button reports CANCEL.
                            forwardEvent(DialogActivity.this, DialogEvent.EventType.CANCEL, args.getInt("ARGS_LISTENER"));

                        }
                    }
            );
        }
        // The dialog cannot be cancelled, so a user can only leave through one of the buttons, and
        // an outside touch is ignored too. show() builds the dialog once.
        builder.setCancelable(false);
        builder.show();
    }


    private void buildSingleChoiceDialog(final Bundle args) {

        // The flag is read as a byte, nonzero meaning true; a missing key gives 0, so by default
        // the dialog stays open after a selection.
        boolean byteArray = args.getByte("DISMISS_UPON_SELECTION") != 0;
        final boolean dismissOnSelect = byteArray;
        // Unlike the alert, this dialog has no message, only the title and these choices.
        String[] choices = args.getStringArray("ARGS_CHOICES");

        AlertDialog.Builder builder = new AlertDialog.Builder(DialogActivity.this)
                .setTitle(args.getString("ARGS_TITLE"));

        DialogAction positiveButton = args.getParcelable("POSITIVE_ACTION");
        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton.getLabel(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            forwardEvent(DialogActivity.this, DialogEvent.EventType.OK, args.getInt("ARGS_LISTENER"));

                        }
                    }
            );
        }

        DialogAction neutralButton = args.getParcelable("NEUTRAL_ACTION");
        if (neutralButton != null) {
            builder.setNeutralButton(neutralButton.getLabel(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            forwardEvent(DialogActivity.this, DialogEvent.EventType.NEUTRAL, args.getInt("ARGS_LISTENER"));

                        }
                    }
            );
        }

        DialogAction negativeButton = args.getParcelable("NEGATIVE_ACTION");
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton.getLabel(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            forwardEvent(DialogActivity.this, DialogEvent.EventType.CANCEL, args.getInt("ARGS_LISTENER"));
                        }
                    }
            );
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            // For single-choice items whichButton is the index of the clicked item, which is
            // forwarded as the selection.
            public void onClick(DialogInterface dialog, int whichButton) {
                // With the flag off the dialog stays shown, so the user can change the choice and
                // then leave with a button.
                if(dismissOnSelect)
                    dialog.dismiss();
                forwardSelection(DialogActivity.this, DialogEvent.EventType.ITEM_SELECTED, whichButton, args.getInt("ARGS_LISTENER"),dismissOnSelect);
            }
        };
        // The checked item comes from ARGS_CURRENT_SELECTION. Without that key getInt returns 0
        // and the first item starts checked, while -1 checks none.
        builder.setSingleChoiceItems(choices, args.getInt("ARGS_CURRENT_SELECTION"), listener);
        builder.setCancelable(false);
        builder.show();
    }

    private void deliverEvent(DialogEvent.EventType event, int listenerId) {
        // When no listener is found the event is dropped, but the activity still finishes.
        DialogListener listener = (DialogListener) DialogListener.DialogListenerRegistry.getInstance().getById(listenerId);
        if (listener != null) {
            // Button events carry a ReviewFactory built on this activity, and their listenerId is
            // -1.
            ReviewFactory reviewFactory = new ReviewFactory(DialogActivity.this);
            listener.onEvent(new DialogEvent(event, reviewFactory));
        }
        finish();
    }

    private void deliverSelection(DialogEvent.EventType event, int selection, int listenerId, boolean dismissOnSelect) {
        DialogListener listener = (DialogListener) DialogListener.DialogListenerRegistry.getInstance().getById(listenerId);
        if (listener != null) {
            // Uses the int constructor, so the selected index travels in the event's listenerId
            // field and factory stays null.
            listener.onEvent(new DialogEvent(event, selection));
        }
        // Without the flag the activity stays open after a selection.
        if(dismissOnSelect)
            finish();
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int _SdkVersion = Build.VERSION.SDK_INT;
        // Requests portrait on every SDK level except Android 8.0 (O), where the orientation is
        // left as declared.
        if (_SdkVersion != Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Keeps the activity from finishing when a touch lands outside its window.
        setFinishOnTouchOutside(false);

        Bundle args = getIntent().getExtras();
        // Without extras no dialog is built and no breadcrumb is left; an unknown or missing
        // DIALOG_TYPE shows nothing but still logs.
        if (args != null) {

            String dialogType = args.getString("DIALOG_TYPE");
            if (dialogType != null) {
                if(dialogType.equals("SINGLE_CHOICE_DIALOG")){
                    buildSingleChoiceDialog(args);
                }
                else if(dialogType.equals("ALERT_DIALOG")) {
                    buildAlertDialog(args);
                }
            }

            String title = args.getString("ARGS_TITLE");
            // Logs the title, or "No Title" when it is absent.
            Logger.leaveBreadcrumb("Dialog: " + (title == null? "No Title" : title));
        }
    }
}
