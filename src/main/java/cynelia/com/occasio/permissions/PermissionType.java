/*
 * Maps each script permission name to its Android manifest permissions, and answers whether it is
 * granted and whether it may still be requested. request() marks the permission as asked in the
 * shared preferences and then calls ask(); constants override ask() where the system asks in
 * another way. Constants also override isGranted where the Android version changes what granted
 * means.
 */
package cynelia.com.occasio.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cynelia.com.occasio.BaseOccasioApplication;

/**
 * The runtime permissions that scripts and status functions ask about, by their script name. A
 * permission is "requestable" until the app has asked for it once (recorded in the shared
 * preferences under getPreferenceName()); after that, one not granted counts as denied.
 */
public enum PermissionType {
    LocationPermission("location", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    BluetoothPermission("bluetooth", Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT) {
        @Override
        public boolean isGranted(Context context) {
            // Before Android 12 Bluetooth needs no runtime permission.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || super.isGranted(context);
        }
    },
    NotificationPermission("notification", Manifest.permission.POST_NOTIFICATIONS) {
        @Override
        public boolean isGranted(Context context) {
            // Before Android 13 the user switches notifications off in the settings instead.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    ? NotificationManagerCompat.from(context).areNotificationsEnabled()
                    : super.isGranted(context);
        }
    },
    /**
     * Has no manifest permissions, so it overrides both isGranted and ask. The base versions would
     * report false and request an empty set.
     */
    AlarmSchedulingPermission("alarm_scheduling") {
        @Override
        public boolean isGranted(Context context) {
            // Exact alarms need no grant before Android 12.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
        }

        /** Exact alarms are allowed on the system's settings page, which answers as an activity result. */
        @Override
        void ask(Activity activity, int requestCode) {
            // Before Android 12 nothing is started and no result arrives, even though request()
            // has already recorded the ask.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                activity.startActivityForResult(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
            }
        }
    },
    CameraPermission("camera", Manifest.permission.CAMERA);

    /**
     * The script name, matched by fromString and used in the preference key; it is not the
     * constant's Enum.name().
     */
    private final String name;
    private final String[] permissions;

    PermissionType(String name, String... permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    /** Granted when any of its manifest permissions is (coarse location is enough). */
    public boolean isGranted(Context context) {
        // Returns on the first granted entry; an empty array gives false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public boolean canRequest() {
        // False once request() has run for this type, whatever the user answered; nothing here
        // clears the flag.
        return !BaseOccasioApplication.getSharedPreferences().getBoolean(getPreferenceName(), false);
    }

    public void request(Activity activity, int requestCode) {
        // apply() writes asynchronously, but the in-memory preferences change at once, so
        // canRequest() is false straight after.
        BaseOccasioApplication.getSharedPreferences().edit().putBoolean(getPreferenceName(), true).apply();
        ask(activity, requestCode);
    }

    /**
     * Package-private, so only the constants here override it. The answer arrives in the
     * activity's onRequestPermissionsResult with requestCode.
     */
    void ask(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public String getPreferenceName() {
        // For example, CameraPermission gives "permission_requested_camera".
        return "permission_requested_" + name;
    }

    /** Unknown names throw, as the permission bridge's action names do. */
    public static PermissionType fromString(String name) {
        // Matches the script name: "camera" gives CameraPermission, while "CameraPermission"
        // throws.
        for (PermissionType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        throw new EnumConstantNotPresentException(PermissionType.class, name);
    }
}
