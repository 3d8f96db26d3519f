/*
 * Script function that reports the device's location status as one of three texts. It first checks
 * the GPS and network providers through the Android LocationManager, then checks the location
 * permission.
 */
package cynelia.com.occasio.scream.functions.permission_availability_checking;

import android.content.Context;
import android.location.LocationManager;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class LocationStatus implements Function {

    public final static String TYPE = "locationStatus";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scopePackage, IUpdatables updatablesReference) {
        LocationManager locationManager = (LocationManager) BaseOccasioApplication.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Both providers are read before any decision, and either one being enabled is enough to
        // continue.
        boolean isGPSAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isGPSAvailable && !isNetworkAvailable) {
            // With both providers off, the result is "unavailable" and the permission is not
            // checked.
            return new Text("unavailable");
        }

        // The permission is checked only when at least one provider is enabled. Example: GPS off,
        // network on and permission not granted give "denied".
        boolean isGranted = PermissionType.LocationPermission.isGranted(BaseOccasioApplication.getContext());
        return new Text(isGranted ? "available" : "denied");
    }
}
