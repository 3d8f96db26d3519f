/*
 * Script function that reports when live data was last updated. Activation and deactivation add it
 * to and remove it from the function registry. Execution ignores its arguments and scope and asks
 * the shared LiveDataUpdate instance for the latest timestamp, passing the updatables reference
 * through.
 */
package cynelia.com.occasio.scream.functions.live_data;

import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class LiveDataDate implements Function {

    public final static String TAG = "LiveDataDate";
    public final static String TYPE = "liveDataUpdated";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final TStamp execute(IFunctionArguments arguments, VariableScope scopePackage, IUpdatables updatablesReference) {
        return LiveDataUpdate.getInstance().getLatestLiveData(updatablesReference);
    }
}
