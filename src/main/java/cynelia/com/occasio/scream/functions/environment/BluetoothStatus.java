/*
 * Reports the Bluetooth adapter state as an enumeration and wires two update sources into
 * evaluation. A static manager, fired through postUpdate, is shared by every instance. A
 * per-instance manager is driven by an observer on the adapter state tracker. execute always
 * subscribes to the shared manager but subscribes to the instance only when Bluetooth permission
 * is granted.
 */
package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.region.beacon.receiver.BluetoothStateReceiver;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import clients.ClientRegistry;
import registry.FunctionRegistry;

public class BluetoothStatus implements Function, UpdatingType {
    public static final String TYPE = "android_bluetoothStatus";
    private static UpdateManager globalUpdateManager = new UpdateManager();
    private final UpdateManager updateManager = new UpdateManager();
    private final Observer observer = new Observer() {
        @Override
        protected void update() {
            updateManager.triggerUpdate();
        }
    };

    public BluetoothStatus() {
        // The observer is hooked once per instance at construction, so adapter changes reach this
        // instance's manager whether or not the function is active.
        BluetoothStateReceiver.AdapterStateTracker.getInstance().getUpdateManager().addObserver(observer);
    }

    /**
     * Notifies every node that has evaluated a bluetooth status, through the shared UpdateManager.
     */
    public static void postUpdate() {
        globalUpdateManager.triggerUpdate();
    }

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    @Override
    public final Enumeration execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        updatables.add(globalUpdateManager);
        if (PermissionType.BluetoothPermission.isGranted(BaseOccasioApplication.getContext())) {
            // Per-instance updates are subscribed only on this branch; without permission, only
            // postUpdate can cause re-evaluation.
            updatables.add(this);
            return ClientRegistry.Connection.get().isEnabled() ?
                    new Enumeration("powered_on") :
                    new Enumeration("powered_off");
        }
        // A missing permission is reported as "unsupported" without consulting the adapter.
        return new Enumeration("unsupported");
    }
}
