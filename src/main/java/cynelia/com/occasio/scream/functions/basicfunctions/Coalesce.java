/*
 * Returns the first non-null argument in order, or null when every argument is null or there are
 * none.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Coalesce implements Function {

    public static final String TYPE = "coalesce";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments argValues, VariableScope referencedVariables, IUpdatables updatables) {

        // Iterates rather than indexing, so null values reach the check instead of throwing; with
        // node-backed arguments, nodes after the first non-null one are not evaluated.
        for (Type.Any aType : argValues) {
            if (aType != null) {
                return aType;
            }
        }
        return null;
    }
}
