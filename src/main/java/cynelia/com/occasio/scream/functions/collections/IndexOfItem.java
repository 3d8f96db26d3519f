/*
 * Script function that returns, as a Number, the zero-based position of the first collection
 * element equal to a given item. It returns null when the collection or the item is null, or when
 * no element matches.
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

public class IndexOfItem implements Function {

    public static final String TYPE = "indexOfItem";

    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }

    @Override
    public Type.Any execute(IFunctionArguments args, VariableScope vars, IUpdatables updatables)
    {
        ImmutableCollection collection = (ImmutableCollection) args.get(0);
        Type.Any item = args.get(1);
        if(collection != null && item != null)
        {
            int index = 0;
            // index counts every element visited, so it equals the list position. Each element's
            // own equals is called with the item as its argument. For example, searching for 7 in
            // 5, 7, 7 returns 1.
            for(Type.Any value : (List<Type.Any>) collection.getValues())
            {
                if(value.equals(item))
                {
                    return new Number(index);
                }
                index++;
            }
        }
        return null;
    }
}
