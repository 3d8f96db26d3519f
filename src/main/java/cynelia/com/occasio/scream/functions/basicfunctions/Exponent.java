/*
 * Raises the first numeric argument to the power of the second using Math.pow on doubles; both
 * arguments are required, and a null one throws UnexpectedArgumentNull.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Exponent implements Function {

    public static final String TYPE = "exponent";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Number execute(IFunctionArguments argValues, VariableScope referencedVariables, IUpdatables updatables) {
        BaseNumber num1 = argValues.<Number>get(0);
        BaseNumber num2 = argValues.<Number>get(1);
        // Math.pow rules apply: 2 and 10 give 1024.0, 0 to the power 0 gives 1.0, and a negative
        // base with a fractional exponent gives NaN.
        return new Number(Math.pow(num1.doubleValue(), num2.doubleValue()));
    }
}
