/*
 * Returns the data produced by the primitive wrapper of its first argument, which must be a
 * Type.Data. Later arguments, the variable scope and the parent are ignored. Activation adds this
 * instance to the function registry and deactivation removes it.
 */
package cynelia.com.occasio.scream.functions.general;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Primitive implements Function  {
    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    public static final String TYPE = "primitive";

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables parent) {
        // The first argument must be present and a Type.Data; otherwise the get or cast throws.
        Type.Data data = (Type.Data)arguments.get(0);
        return data.getPrimitiveWrapper().toData();
    }
}
