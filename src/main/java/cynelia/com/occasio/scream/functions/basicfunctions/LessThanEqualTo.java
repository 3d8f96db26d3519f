/*
 * Returns whether the first Type.Comparable argument is less than or equal to the second, leaving
 * the comparison to isLessThanOrEqualTo. Arguments are read with getOptional: two nulls give true,
 * and exactly one null returns null rather than a Bool.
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

public class LessThanEqualTo implements Function {

    public static final String TYPE = "lessThanEqualTo";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Bool execute(IFunctionArguments argValues, VariableScope referencedVariables, IUpdatables updatables) throws UnexpectedArgumentIndex {
        Type.Comparable comparable1 = argValues.getOptional(0);
        Type.Comparable comparable2 = argValues.getOptional(1);

        if (comparable1 == null && comparable2 == null) {
            return new Bool(true);
        }
        if (comparable1 == null || comparable2 == null) {
            // Here GreaterThanEqualTo throws InputError, while this function hands a null result
            // back to its caller.
            return null;
        }
        return new Bool(comparable1.isLessThanOrEqualTo(comparable2));
    }
}
