/*
 * Implements the script function whose TYPE is "add", summing two numeric arguments as doubles.
 * Activation and deactivation add and remove this instance in FunctionRegistry. execute reads both
 * arguments through get, so a null or missing argument throws instead of giving a result.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Add implements Function {

    public static final String TYPE = "add";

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

        // Both values are widened to double, so 2 and 3.5 give a Number of 5.5.
        BaseNumber num1 = argValues.<Number>get(0);
        BaseNumber num2 = argValues.<Number>get(1);
        return new Number(num1.doubleValue() + num2.doubleValue());
    }
}
