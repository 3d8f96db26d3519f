/*
 * Script function computing the logical OR of two optional Bool arguments, where a missing
 * argument counts as false.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Or implements Function
{

    public static final String TYPE = "or";

    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Bool execute(IFunctionArguments args, VariableScope vars, IUpdatables updatables) throws UnexpectedArgumentIndex
    {
        Bool arg0 = ((Bool) args.getOptional(0));
        // The OR short-circuits: when the first argument is true, the second is never read or
        // cast.
        if (arg0 != null && arg0.getValue()) return new Bool(true);

        Bool arg1 = ((Bool) args.getOptional(1));
        // For example, a false or missing first argument with a missing second gives false, and
        // with a true second it gives true.
        return new Bool((arg1 != null && arg1.getValue()));
    }
}
