/*
 * A constant function that always returns the enumeration "android" and ignores its arguments,
 * scope and updatables. Besides that, it only registers and unregisters itself with the function
 * registry.
 */
package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Platform implements Function {
    public static final String TYPE = "platform";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Enumeration execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // Nothing is added to updatables because the value is fixed.
        return new Enumeration("android");
    }
}
