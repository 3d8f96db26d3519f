/*
 * Returns whether the first Type.Comparable argument is greater than or equal to the second, with
 * explicit rules for null values. Two nulls compare as true, as in Equals, and exactly one null
 * raises InputError. Otherwise the first value's isGreaterThanOrEqualTo decides.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class GreaterThanEqualTo implements Function {

    public static final String TYPE = "greaterThanEqualTo";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Bool execute(IFunctionArguments argValues, VariableScope referencedVariables, IUpdatables updatables) throws InputError, UnexpectedArgumentIndex {
        // getOptional lets null values reach the checks below instead of throwing
        // UnexpectedArgumentNull.
        Type.Comparable comparable1 = argValues.getOptional(0);
        Type.Comparable comparable2 = argValues.getOptional(1);

        if (comparable1 == null && comparable2 == null) {
            return new Bool(true);
        }
        // Reached with exactly one null, since the both-null case has already returned.
        if (comparable1 == null || comparable2 == null) {
            throw new InputError("Both or neither argument must be null");
        }
        return new Bool(comparable1.isGreaterThanOrEqualTo(comparable2));
    }
}
