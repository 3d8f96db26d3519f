/*
 * Script function that removes one level of nesting. Elements that are themselves
 * ImmutableCollections contribute their values in place, other elements are copied through, and
 * the result is a new ImmutableCollection.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

import registry.FunctionRegistry;

public class Flatten implements Function {

    public static final String TYPE = "flatten";

    public static final String TAG = "Flatten";

    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final ImmutableCollection execute(IFunctionArguments args, VariableScope varScope, IUpdatables updatables)
    {
        ImmutableCollection col = ((ImmutableCollection) args.get(0));
        ArrayList<Type.Any> allValues = new ArrayList<>();

        for(Type.Any val: (List<Type.Any>) col.getValues())
        {
            if(val instanceof ImmutableCollection)
            {
                // Only one level is removed, because the inner values are added without further
                // inspection. For example, 1, [2, [3]], 4 becomes 1, 2, [3], 4.
                allValues.addAll(((ImmutableCollection) val).getValues());
            }
            else
            {
                allValues.add(val);
            }
        }

        return new ImmutableCollection<>(allValues);
    }
}
