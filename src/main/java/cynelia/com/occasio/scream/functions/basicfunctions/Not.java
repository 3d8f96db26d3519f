/*
 * Logical negation of a Bool argument, with a default value when no argument is given.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Not implements Function {

    public static final String TYPE = "not";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Bool execute(IFunctionArguments argValues, VariableScope referencedVariables, IUpdatables updatables) {

        Bool bool;
        // With no arguments the value defaults to true, so the result is false; an argument that
        // is present but null still throws UnexpectedArgumentNull.
        if (argValues.getArgsCount() > 0) {
            bool = argValues.get(0);
        } else {
            bool = new Bool(true);
        }

        // For example, an argument of false yields true.
        return new Bool(!bool.getValue());
    }
}
