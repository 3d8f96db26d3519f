/*
 * Script function that applies modulo to its first argument, with its second argument as the
 * divisor. It registers and unregisters itself with the function registry.
 */
package cynelia.com.occasio.scream.functions.mathematics;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Modulo implements Function {

    public final static String TYPE = "modulo";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Multipliable execute(IFunctionArguments arguments, VariableScope scopePackage, IUpdatables updatablesReference) {
        // The first argument must be a Multipliable and the second a Number, or the casts throw.
        // The result type depends on the first argument's modulo implementation.
        return ((Type.Multipliable) arguments.get(0)).modulo((cynelia.com.occasio.io.types.data.individual.Number) arguments.get(1));
    }
}
