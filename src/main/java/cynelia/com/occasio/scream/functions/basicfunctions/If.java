/*
 * Conditional expression: returns the second argument when the first Bool is true, and the third
 * otherwise.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class If implements Function {

    public static final String TYPE = "if";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments argValues, VariableScope referencedVariables, IUpdatables updatables) throws UnexpectedArgumentIndex {
        // The condition is required and throws if null. Only the chosen branch is read, so with
        // node-backed arguments the other branch's node is not evaluated.
        if (argValues.<Bool>get(0).getValue()) {
            return argValues.getOptional(1);
        }

        // getOptional lets a branch yield null, but a missing third argument throws
        // UnexpectedArgumentIndex when the condition is false.
        return argValues.getOptional(2);
    }
}
