/*
 * Returns whether the first Type.Comparable argument is greater than the second, leaving the
 * comparison to the first value's isGreaterThan.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class GreaterThan implements Function {

    public static final String TYPE = "greaterThan";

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
        // Both arguments are required: a null throws UnexpectedArgumentNull, and a value that is
        // not a Type.Comparable fails the unchecked cast at this assignment.
        Type.Comparable comparable1 = argValues.get(0);
        Type.Comparable comparable2 = argValues.get(1);
        return new Bool(comparable1.isGreaterThan(comparable2));
    }
}
