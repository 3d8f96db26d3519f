/*
 * Gives scripts two permission actions, chosen by the "action" argument: reading a permission's
 * state and requesting it. A request picks a request code from the permission type. When a handler
 * function is supplied, it registers a lifecycle listener with ActivityTracker and then asks the
 * current parent's main activity to show the request. The listener runs the handler through its
 * Completion base once a result has arrived and the activity is not paused, then unregisters
 * itself. requestCodeToSharedPrefString maps the same request codes back to a preference name and
 * a manifest permission.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.ui.ActivityTracker;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Permission extends JavaScriptBridge
{
    public static final String TYPE = "permission";

    public static final String TAG = "Permission";

    /**
     * Each constant implements action() for one script action name, and fromOccasioString selects
     * between them.
     */
    private enum Action
    {
        STATUS
        {
            @Override public JavaScriptValue action(PermissionType type, JavaScriptValue args)
            {
                // Granted is checked first, so a permission that is both granted and requestable
                // reports "granted"; "denied" means neither check passed.
                if (type.isGranted(BaseOccasioApplication.getContext()))
                {
                    return JavaScriptValueFactory.create("granted");
                }
                else if (type.canRequest())
                {
                    return JavaScriptValueFactory.create("requestable");
                }
                else
                {
                    return JavaScriptValueFactory.create("denied");
                }
            }
        },
        REQUEST
        {
            @Override
            public JavaScriptValue action(PermissionType type, JavaScriptValue args)
            {
                // The handler is optional; without it the request is still made, but no listener
                // is registered and no completion runs.
                JavaScriptFunction handler = JavaScriptUtils.getFunction(args, "handler");
                int requestCode;
                boolean hasIntentResult = false;

                // The location code depends on the platform level: S or newer gives 503, exactly R
                // gives 501, and anything older gives 500.
                if (type == PermissionType.LocationPermission)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    {
                        requestCode = 503;
                    }
                    else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R)
                    {
                        requestCode = 501;
                    }
                    else
                    {
                        requestCode = 500;
                    }
                }
                else if (type == PermissionType.BluetoothPermission)
                {
                    requestCode = 300;
                }
                else if (type == PermissionType.NotificationPermission)
                {
                    requestCode = 600;
                }
                else if (type == PermissionType.AlarmSchedulingPermission)
                {
                    requestCode = 200;
                    // This permission's result is observed through onActivityResult instead of a
                    // permission callback, so the flag picks the listener that matches on request
                    // code.
                    hasIntentResult = true;
                }
                else if (type == PermissionType.CameraPermission)
                {
                    requestCode = 400;
                }
                else
                {
                    // Types without a dedicated code use 1, which requestCodeToSharedPrefString
                    // treats as unknown and maps to null.
                    requestCode = 1;
                }

                if (handler != null)
                {
                    if (hasIntentResult)
                    {
                        // The listener is added before the request is issued, so a result arriving
                        // at any point afterwards can reach it.
                        ActivityTracker.getInstance().addStrongListener(
                                new LifecycleDelegateForActivityResult(JavaScriptEnvironment.getInstance().getVariableScope(), handler, requestCode));
                    }
                    else
                    {
                        ActivityTracker.getInstance().addStrongListener(
                                new LifecycleDelegateForPermissionResult(JavaScriptEnvironment.getInstance().getVariableScope(), handler));
                    }
                }

                // The lambda below may only capture an effectively final variable, and requestCode
                // is assigned in several branches, so it is copied here.
                int finalRequestCode = requestCode;

                JavaScriptEnvironment.getInstance().useParent(parent ->
                {
                    Activity presentingActivity = parent.getMainActivity();
                    type.request(presentingActivity, finalRequestCode);
                });

                // The request returns null at once; any outcome is delivered later through the
                // handler.
                return null;
            }
        };

        /**
         * Switching on a null string throws NullPointerException, and any value other than
         * "status" or "request" throws EnumConstantNotPresentException.
         */
        public static Action fromOccasioString(String occasioString)
        {
            switch (occasioString)
            {
                case "status":
                    return STATUS;
                case "request":
                    return REQUEST;
            }
            throw new EnumConstantNotPresentException(Action.class, occasioString);
        }

        public abstract JavaScriptValue action(PermissionType type, JavaScriptValue args);
    }

    /**
     * Reverses the codes chosen in REQUEST: all three location codes (500, 501 and 503) map to the
     * location preference with coarse location. For example, 600 maps to the notification
     * preference with POST_NOTIFICATIONS.
     */
    public static SharedPreferenceUtil requestCodeToSharedPrefString(Integer requestCode) {
        switch (requestCode) {
            case 500:
            case 501:
            case 503:
                SharedPreferenceUtil sharedPrefLocation = new SharedPreferenceUtil(PermissionType.LocationPermission.getPreferenceName(), Manifest.permission.ACCESS_COARSE_LOCATION);
                return sharedPrefLocation;
            case 300:
                SharedPreferenceUtil sharedPrefBT = new SharedPreferenceUtil(PermissionType.BluetoothPermission.getPreferenceName(),Manifest.permission.BLUETOOTH_SCAN);
                return sharedPrefBT;
            case 600:
                SharedPreferenceUtil sharedPrefNotification = new SharedPreferenceUtil(PermissionType.NotificationPermission.getPreferenceName(),Manifest.permission.POST_NOTIFICATIONS);
                return sharedPrefNotification;
            case 200:
                SharedPreferenceUtil sharedPrefExactAlarm = new SharedPreferenceUtil(PermissionType.AlarmSchedulingPermission.getPreferenceName(),Manifest.permission.SCHEDULE_EXACT_ALARM);
                return sharedPrefExactAlarm;
            case 400:
                SharedPreferenceUtil sharedPrefCamera = new SharedPreferenceUtil(PermissionType.CameraPermission.getPreferenceName(),Manifest.permission.CAMERA);
                return sharedPrefCamera;
            // Unmatched codes, including the fallback code 1, give null, so callers must handle a
            // missing mapping.
            default:
                return null;
        }
    }

    @Override public JavaScriptValue execute(JavaScriptValue args)
    {
        // Exceptions from parsing the action are not caught here and reach the caller of execute.
        Action result = Action.fromOccasioString(JavaScriptUtils.getString(args, "action"));
        PermissionType type = PermissionType.fromString(JavaScriptUtils.getString(args, "type"));

        return result.action(type, args);
    }

    /**
     * Completes the script handler after a runtime permission result. Any permission result
     * counts, whatever its request code.
     */
    private static class LifecycleDelegateForPermissionResult extends Handlers.Completion implements ActivityTracker.LifecycleListener
    {
        private boolean isPaused = false;
        private boolean hasResult = false;

        private LifecycleDelegateForPermissionResult(VariableScope variableScope, JavaScriptFunction handler)
        {
            super(variableScope, handler);
        }

        /**
         * Both conditions must hold: a result delivered while paused is held until the next
         * onResume, and finishing is followed by removal from ActivityTracker.
         */
        private void attemptFinish()
        {
            if (hasResult && !isPaused)
            {
                finish();
                ActivityTracker.getInstance().removeListener(this);
            }
        }

        @Override public void onCreate(DelegateActivity activity) { }

        @Override public void onResume(DelegateActivity activity)
        {
            isPaused = false;
            attemptFinish();
        }

        @Override public void onPause(DelegateActivity activity)
        {
            // Setting this makes attemptFinish wait for onResume before running the handler.
            isPaused = true;
        }

        @Override public void onStart(DelegateActivity activity) { }

        @Override public void onStop(DelegateActivity activity) { }

        @Override public void onDestroy(DelegateActivity activity) { }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
            hasResult = true;
            attemptFinish();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {

        }
    }

    /**
     * Completes the script handler after an activity result whose code matches the one stored at
     * construction, which for alarm scheduling is 200.
     */
    private static class LifecycleDelegateForActivityResult extends Handlers.Completion implements ActivityTracker.LifecycleListener
    {
        private boolean isPaused = false;
        private boolean hasResult = false;
        private final int requestCode;

        private LifecycleDelegateForActivityResult(VariableScope variableScope, JavaScriptFunction handler, int requestCode)
        {
            super(variableScope, handler);
            this.requestCode = requestCode;
        }

        private void attemptFinish()
        {
            if (hasResult && !isPaused)
            {
                finish();
                ActivityTracker.getInstance().removeListener(this);
            }
        }

        @Override public void onCreate(DelegateActivity activity) { }

        @Override public void onResume(DelegateActivity activity)
        {
            isPaused = false;
            attemptFinish();
        }

        @Override public void onPause(DelegateActivity activity)
        {
            isPaused = true;
        }

        @Override public void onStart(DelegateActivity activity) { }

        @Override public void onStop(DelegateActivity activity) { }

        @Override public void onDestroy(DelegateActivity activity) { }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
            // A permission result does not set hasResult here; it only retries finishing in case a
            // matching activity result is already recorded.
            attemptFinish();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // Activity results for other request codes are ignored, so only the request this
            // listener was created for can complete it.
            if (requestCode == this.requestCode)
            {
                hasResult = true;
                attemptFinish();
            }
        }
    }
    /**
     * Pairs a preference name with a manifest permission name; component1 returns the preference
     * name and component2 returns the permission.
     */
    public static class SharedPreferenceUtil {

        private String sharedPreferenceName;
        private String manifestPermissionName;

        public SharedPreferenceUtil(String sharedPreferenceName, String manifestPermissionName) {
            this.sharedPreferenceName = sharedPreferenceName;
            this.manifestPermissionName = manifestPermissionName;
        }

        public String component1() {
            return sharedPreferenceName;
        }

        public String component2() {
            return manifestPermissionName;
        }

    }
}
