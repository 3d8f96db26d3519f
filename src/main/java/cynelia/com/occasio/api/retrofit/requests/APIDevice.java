/*
 * Collects a snapshot of device state (Bluetooth, location permission, battery, Wi-Fi, connection
 * type, carrier, model, OS, locale, time zone and app language) and sends it as form data through
 * the installation's patchDevice call. The parameters are gathered only after APIInstallation
 * hands over an installation, because the request goes out through that installation's API client
 * and carries its token. Unless native APIs are disabled, a report is sent on each call. Failures
 * are only logged, and an unsuccessful server response is passed to
 * APIRequestUtils.handleServerError along with the installation and its listener.
 */
package cynelia.com.occasio.api.retrofit.requests;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.ApiUtils;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.scream.localization.Localization;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public class APIDevice {
    private static final String TAG = "APIDevice";

    private APIDevice() { }

    /**
     * Returns at once when native APIs are disabled. Otherwise parameters are built only inside
     * onInitiationSuccess, so nothing is gathered if no installation can be obtained. The request
     * is enqueued, so this method never waits for the server.
     */
    public static void sendDeviceStatus() {
        if (BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()) { return; }
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {

            @Override
            public void onInitiationFailure(Throwable error) {
                // A failed installation is only logged; no report is sent or retried.
                Log.v(TAG, "onInitiationFailure");
            }

            @Override
            public void onInitiationSuccess(final APIInstallation.Installation installation, final APIInstallation.Listener installationListener) {
                HashMap<String, Object> params = new HashMap<>();
                Context context = BaseOccasioApplication.getContext();
                // Devices without the BLE feature are reported as disabled without querying the
                // adapter, and a null adapter also counts as disabled.
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    BluetoothAdapter bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                    params.put("bluetooth_enabled", (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) ? "true" : "false");
                } else {
                    params.put("bluetooth_enabled", "false");
                }

                // Flags are stored as the strings "true"/"false", matching bluetooth_enabled.
                params.put("location_permission_enabled", PermissionType.LocationPermission.isGranted(BaseOccasioApplication.getContext()) ? "true" : "false");

                final String batteryLevelKey = "battery_level";
                final String batteryChargingKey = "battery_charging";

                // Registering a null receiver for the sticky battery broadcast returns its last
                // Intent without subscribing; when that is null, both battery keys are left out.
                Intent batteryStatus = BaseOccasioApplication.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (batteryStatus != null) {
                    int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    // The raw level is scaled by 0.01, so a level of 85 is sent as 0.85 and a
                    // missing level (-1) as -0.01.
                    float batteryPct = level * 0.01F;

                    int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    // A full battery counts as charging, so FULL yields "true"; an absent status
                    // (-1) yields "false".
                    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                            status == BatteryManager.BATTERY_STATUS_FULL;

                    params.put(batteryChargingKey, String.valueOf(isCharging));
                    // Unlike most entries this is a Float, not a String, so the form builder
                    // receives mixed value types.
                    params.put(batteryLevelKey, batteryPct);
                }

                final String wifiSSIDKey = "wifi_ssid";
                final String connectionTypeKey = "connection_type";

                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                if (wifiManager != null) {

                    // wifi_ssid is added only when user data collection is enabled and connection
                    // info exists; otherwise the key is omitted.
                    if(BaseOccasioApplication.getGlobalProperties().isUserDataCollectionEnabled() && wifiManager.getConnectionInfo() != null) {
                        // A generic label is reported instead of the real SSID
                        String ssid = "Wi-Fi";
                        params.put(wifiSSIDKey, ssid);
                    }

                }

                // Added whether or not a Wi-Fi manager was found.
                params.put(connectionTypeKey, NetworkUtils.getConnectionType());

                final String carrierNameKey = "carrier_name";

                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    // Added only when the telephony service is available.
                    params.put(carrierNameKey, manager.getNetworkOperatorName());
                }

                final String modelKey = "model";

                params.put(modelKey, android.os.Build.MODEL);

                final String osNameKey = "os_name";

                params.put(osNameKey, "android");

                final String osVersionKey = "os_version";

                params.put(osVersionKey, Build.VERSION.RELEASE);

                final String localeKey = "locale";

                // The Locale object itself is stored, not a string; language below comes from the
                // app's resources locale, which can differ from this system default.
                params.put(localeKey, Locale.getDefault());

                final String timeZoneKey = "time_zone";

                params.put(timeZoneKey, TimeZone.getDefault().getID());

                final String languageKey = "language";

                params.put(languageKey, Localization.getResourcesLocale().key);

                Log.v(TAG, params.toString());

                // Each report gets a new random UUID and is authorised with the token of the
                // installation passed in.
                installation.getOccasioInstalledAPI().patchDevice(
                        ApiUtils.randomUuid(),
                        APIRequestUtils.createFormDataRequestBody(params),
                        installation.getToken(CoordinateFormat.INSTANCE))
                .enqueue(new ThreadedRetrofitCallback<Void, Void, ErrorResponse>() {
                    @Override
                    public void onThreadedFailure(Call<Void> call, Throwable t) {
                        Log.v(TAG, "onFailure: " + t.getLocalizedMessage());
                    }

                    @Override
                    public Void onAsyncResponseSuccessful(Void safeBody) {
                        // The body is Void, so success only leads to the log line below.
                        return safeBody;
                    }

                    @Override
                    public void onThreadedResponseUnsuccessful(ErrorResponse errorResponse) {
                        Log.v(TAG, "onResponse NOTisSuccessful");
                        // Passes the installation and listener received in onInitiationSuccess, so
                        // the error handling has both the token that was used and the callback
                        // that started this report.
                        APIRequestUtils.handleServerError(errorResponse, installation, installationListener);
                    }

                    @Override
                    public ErrorResponse onAsyncResponseUnsuccessful(int code, ResponseBody errorBody) {
                        // Wraps code and body so onThreadedResponseUnsuccessful receives them
                        // together.
                        return new ErrorResponse(code, errorBody);
                    }

                    @Override
                    public void onThreadedResponseSuccessful(Void asyncInput) {
                        Log.v(TAG, "onResponse isSuccessful");
                    }

                });

            }
        });

    }

}
