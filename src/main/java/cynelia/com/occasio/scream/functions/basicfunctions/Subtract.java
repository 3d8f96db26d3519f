/*
 * Script function that subtracts its second numeric argument from its first, doing the arithmetic
 * in double and wrapping the difference in a new Number.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Subtract implements Function {

    public static final String TYPE = "subtract";

    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Number execute(IFunctionArguments args, VariableScope vars, IUpdatables updatables)
    {
        // Both arguments are required and cast to Number. For example, arguments 7 and 2.5 give
        // Number 4.5.
        BaseNumber arg0 = (Number) args.get(0);
        BaseNumber arg1 = (Number) args.get(1);
        return new Number((arg0.doubleValue() - arg1.doubleValue()));
    }
}
