/*
 * Reports whether location permission is granted and notifies dependents when that answer changes.
 * The constructor registers with the activity tracker and caches the current grant. On each
 * activity resume and each permission-request result, the grant is rechecked, and the update
 * manager fires only if the result differs from the cache. execute subscribes the caller to this
 * instance and returns a live check, so the cache serves only change detection.
 */
package cynelia.com.occasio.scream.functions.environment;

import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.ActivityTracker;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class LocationPermission implements UpdatingType, ActivityTracker.LifecycleListener, Function {
    private static final String TAG = "LocationPermission";
    public static final String TYPE = "android_locationPermission";

    private final UpdateManager mUpdateManager = new UpdateManager();
    /**
     * Last observed grant, compared against fresh checks to suppress updates when nothing changed.
     */
    private boolean locationPermissionGranted;

    public LocationPermission() {
        Log.d(TAG, "instantiated");
        ActivityTracker.getInstance().addWeakListener(this);
        locationPermissionGranted = checkSelfPermission();
    }

    private void permissionsPotentiallyChanged() {
        final boolean newLocationPermissionGranted = checkSelfPermission();
        // Example: the cache holds false, the user allows access in the dialog, and
        // onRequestPermissionsResult sees true. The cache becomes true and one update fires; a
        // later resume sees true again and fires nothing.
        if (locationPermissionGranted != newLocationPermissionGranted) {
            locationPermissionGranted = newLocationPermissionGranted;
            mUpdateManager.triggerUpdate();
        }
    }

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    public boolean checkSelfPermission() {
        return PermissionType.LocationPermission.isGranted(BaseOccasioApplication.getContext());
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public UpdateManager getUpdateManager() {
        return mUpdateManager;
    }

    @Override
    public void onCreate(DelegateActivity activity) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onStart(DelegateActivity activity) {
    }

    @Override
    public void onResume(DelegateActivity activity) {
        Log.d(TAG, "onResume");
        // Rechecked on every resume, since the grant may have changed while the activity was not
        // in the foreground.
        permissionsPotentiallyChanged();
    }

    @Override
    public void onPause(DelegateActivity activity) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop(DelegateActivity activity) {
    }

    @Override
    public void onDestroy(DelegateActivity activity) {
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes and grant results are ignored; the grant is read back from the system
        // instead.
        permissionsPotentiallyChanged();
    }

    @Override
    public final Enumeration execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Maps the boolean overload onto the two enumeration values.
        return execute(updatables) ? new Enumeration("permission_granted") :
                new Enumeration("permission_denied");
    }

    public final boolean execute(IUpdatables updatables) {
        // Subscribing before reading means the caller is notified of any later change that
        // permissionsPotentiallyChanged detects.
        updatables.add(this);
        return checkSelfPermission();
    }
}
