/*
 * Script function that reports whether live data is loading. It registers with the function
 * registry on activation and unregisters on deactivation. Execution ignores arguments and scope
 * and returns the Bool that the shared LiveDataUpdate instance gives for the passed updatables
 * reference.
 */
package cynelia.com.occasio.scream.functions.live_data;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class LiveDataLoading implements Function {

    public final static String TAG = "LiveDataLoading";
    public final static String TYPE = "liveDataLoading";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Bool execute(IFunctionArguments arguments, VariableScope scopePackage, IUpdatables updatablesReference) {
        return LiveDataUpdate.getInstance().getIsLoading(updatablesReference);
    }
}
