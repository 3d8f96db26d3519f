package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class Count implements Function {

    public static final String TYPE = "count";

    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }

    /**
     * Gives a count of the elements inside a collection.
     *
     * @param args The arguments
     * @param varScope The variable scope of the function.
     * @return The count as a number.
     */
    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope varScope, IUpdatables updatables)
    {
        // The collection argument is required; the count is the collection's own getCount, wrapped
        // as a Number.
        ImmutableCollection col =  ((ImmutableCollection) args.get(0));
        return new Number(col.getCount());
    }

}
