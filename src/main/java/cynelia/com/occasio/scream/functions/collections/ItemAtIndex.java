/*
 * Script function that returns the element at a numeric index of a collection. It returns null
 * when the list is null, empty, or too short for the index.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

import registry.FunctionRegistry;

public class ItemAtIndex implements Function {

    public static final String TYPE = "itemAtIndex";


    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope vars, IUpdatables updatables)
    {
        ImmutableCollection immutableCollection = (ImmutableCollection) args.get(0);
        Number index = (Number) args.get(1);

        List<Type.Any> collection = immutableCollection.getValues();
        // For example, on a three-element list, index 2 returns the last element and index 3
        // returns null.
        if(collection == null || collection.size() == 0 || collection.size() <= index.intValue())
        {
            return null;
        }
        else
        {
            return collection.get(index.intValue());
        }

    }


}
