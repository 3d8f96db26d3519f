/*
 * Logical AND of two Bool arguments with short-circuiting; activation and deactivation register
 * and unregister this instance in FunctionRegistry.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class And implements Function {

    public static final String TYPE = "and";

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
        // Returns false without reading the second argument, so with node-backed arguments that
        // node is never evaluated; a null first argument throws UnexpectedArgumentNull.
        if (!argValues.<Bool>get(0).getValue()) {
            return new Bool(false);
        }
        return new Bool(argValues.<Bool>get(1).getValue());
    }
}
