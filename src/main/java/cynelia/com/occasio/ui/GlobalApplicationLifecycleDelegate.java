/*
 * Reacts to DelegateActivity lifecycle callbacks and to data-update outcomes. On create it touches
 * the JavaScript environment, starts a repeating device-status report on a Handler and may offer
 * to turn Bluetooth on; on destroy it cancels that report. Each start registers it with
 * DataUpdateManager, and each stop flushes analytics events. Update failures are always logged and
 * reported only in some cases.
 */
package cynelia.com.occasio.ui;

import app.bundle.DataUpdateManager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.api.retrofit.requests.APIDevice;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogListener;
import cynelia.com.occasio.utils.AnalyticsReporter;
import clients.ClientRegistry;
import dialogs.DialogPresenter;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

public class GlobalApplicationLifecycleDelegate implements ActivityTracker.LifecycleListener, DataUpdateManager.UpdateListener {
    private Handler handler;
    private Runnable statusRunnable;
    /**
     * Two minutes, which is 120000 ms between status reports.
     */
    private static final long statusIntervalMillis = TimeUnit.MINUTES.toMillis(2);

    private static final DialogListener dialogListener = new DialogListener.LookupDialogListener() {
        @Override
        public void onEvent(DialogEvent event) {
            // Only the OK event acts, by enabling Bluetooth; every other event type is ignored.
            switch (event.type) {
                case OK:
                    ClientRegistry.Bluetooth.get().enable();
                    break;
            }
        }
    };

	@Override
	public void onCreate(final DelegateActivity activity) {
        // Called only for the singleton's creation side effect; the instance is discarded.
        JavaScriptEnvironment.getInstance();

        startStatusUpdates();
        showEnableDialog(activity);
	}

    private void showEnableDialog(final Context context) {
        // The dialog appears only when a non-empty prompt is configured and Bluetooth is currently
        // off. The first action enables Bluetooth and the second cancels.
        if (!TextUtils.isEmpty(BaseOccasioApplication.getGlobalProperties().getEnableBluetoothMessage()) && !ClientRegistry.Bluetooth.get().isEnabled()) {
            DialogPresenter.showDialog(context, dialogListener, null,  BaseOccasioApplication.getGlobalProperties().getEnableBluetoothMessage(), new DialogAction(context.getString(StringResourceIds.native_misc_bluetoothPowerDialog_options_enable)), new DialogAction(context.getString(android.R.string.cancel)));
        }
    }

    private void startStatusUpdates() {
        // new Handler() binds to the calling thread's Looper, so each report runs on that thread.
        handler = new Handler();
        statusRunnable = new Runnable() {

            @Override
            public void run() {
                APIDevice.sendDeviceStatus();

                // stopStatusUpdates nulls both fields, so a run already in progress stops
                // rescheduling instead of restarting the loop.
                if(handler != null && statusRunnable != null) {
                    handler.postDelayed(statusRunnable, statusIntervalMillis);
                }
            }
        };
        // The first report is sent synchronously here, and later ones follow every
        // statusIntervalMillis.
        statusRunnable.run();
    }

    private void stopStatusUpdates() {
        if (handler != null && statusRunnable != null) {
            // removeCallbacks drops the pending post before the fields are cleared.
            handler.removeCallbacks(statusRunnable);
            handler = null;
            statusRunnable = null;
        }
    }
	
	@Override
	public void onDestroy(DelegateActivity activity) {
        stopStatusUpdates();
	}

	@Override
	public void onResume(DelegateActivity activity) {

	}

	@Override
	public void onPause(DelegateActivity activity) {

	}

	@Override
	public void onStart(DelegateActivity activity) {
        DataUpdateManager.getInstance().addUpdateListener(this, false);
	}

	@Override
	public void onStop(DelegateActivity activity) {
		AnalyticsReporter.getInstance().flushEvents();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void onUpdateSuccess() {
        Log.d("GlobalApplicationLD", "onUpdateSuccess");
	}

	@Override
	public void onUpdateFailure(DataBundleResult.Unsuccessful result) {
        // Wrapping gives the log entry and the report one exception type, with the original
        // throwable as its cause.
        UpdateFailureException ufe = new UpdateFailureException(result.getThrowable());
        Log.d("GlobalApplicationLD", "onUpdateFailure", ufe);

        // Failures are reported only when the result asks for it and the cause is not an
        // UnknownHostException, so unresolved hosts are only logged locally.
        if (result.shouldReport() && !(result.getThrowable() instanceof UnknownHostException)) {
            Logger.logException(ufe);
        }
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public static class UpdateFailureException extends Exception {
        public UpdateFailureException(Throwable throwable) {
            super(throwable);
        }
    }
}
