/*
 * Script function, registered with FunctionRegistry from activateFunction until
 * deactivateFunction, that returns the version of the bundled data.
 */
package cynelia.com.occasio.scream.functions.environment;

import app.bundle.DataManager;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

/**
 * Exposes the version of the data bundle in use as Text, read on every call.
 */
public class BundledDataVersion implements Function {
    public static final String TYPE = "bundledDataVersion";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Text execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Arguments and updatables are not read; each call follows DataManager's current source to
        // its manifest's version string.
        return new Text(DataManager.currentSource().getManifest().getVersion().getVersion());
    }
}
