/*
 * Both arguments are read through get, so a missing or null one throws before multiplyBy runs.
 * Activation and deactivation add and remove this instance in FunctionRegistry.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

/**
 * Multiplies the first argument by a number through its own multiplyBy; the first may be any
 * Type.Multipliable.
 */
public class Multiply implements Function {

    public static final String TYPE = "multiply";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Multipliable execute(IFunctionArguments argValues, VariableScope referencedVariables, IUpdatables updatables) {

        // The result type is decided by the first value's multiplyBy; a second argument that is
        // not a Number fails its cast.
        Type.Multipliable multipliable = argValues.get(0);
        return multipliable.multiplyBy(argValues.<Number>get(1));
    }
}
