/*
 * Script find function that returns the first element of a collection for which a closure returns
 * Bool true. It returns null when no element matches or the collection is empty. Elements are
 * tested in the order getValues gives them, and the scan stops at the first match, so later
 * elements are never passed to the closure.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

import registry.FunctionRegistry;

public class Find implements Function {

    public static final String TYPE = "find";
    public static final String TAG = "find";

    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope varScope, IUpdatables updatables) throws UnexpectedArgumentIndex
    {
        ImmutableCollection ic = (ImmutableCollection) args.get(0);
        Closure f = (Closure) args.get(1);
        for(Type.Any o : (List<Type.Any>) ic.getValues()){

            // The closure must return a non-null Bool for every element it sees, otherwise the
            // cast or getValue throws.
            Bool result = (Bool)f.execute(new DefinedFunctionArguments(o), varScope, updatables);
            if(result.getValue()) return o;
        }

        return null;
    }




}
