/*
 * Script function that tells whether two optional arguments differ and returns a Bool. Two missing
 * arguments count as equal, and one missing argument counts as unequal. Otherwise the first
 * argument's equals decides, and an exception thrown while comparing is treated as inequality.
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

public class NotEquals implements Function {

    public static final String TYPE = "notEqualTo";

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
        // Either argument may be null here, and the checks below deal with that before equals is
        // ever called.
        Type.Any arg0 = args.getOptional(0);
        Type.Any arg1 = args.getOptional(1);

        if(arg0 == null && arg1 == null)
        {
            return new Bool(false);
        }
        else if (arg0 == null || arg1 == null)
        {
            return new Bool(true);
        }
        else {
            try {
                // Any exception thrown by equals gives true (not equal) instead of propagating to
                // the caller.
                return new Bool(!arg0.equals(arg1));
            } catch (Exception e) {
                return new Bool(true);
            }
        }

    }
}
