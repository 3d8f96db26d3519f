/*
 * Exposes the app's version code as a Number and ignores its arguments. It registers with the
 * function registry on activation and unregisters on deactivation.
 */
package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class AppBuildNumber implements Function {
    public static final String TYPE = "appBuildNumber";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Number execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // The code is read from the application context on each execution, and no updatable is
        // added, so dependents get no notice when it differs.
        return new Number(BaseOccasioApplication.getContext().getAppVersionCode());
    }
}
