/*
 * Script map function: it takes a collection and a closure, calls the closure once per element in
 * iteration order, and gathers the results into a new ImmutableCollection of the same length.
 * execute only unpacks and casts the two arguments. mapCollection does the iteration and passes
 * the caller's variable scope and updatables unchanged into every closure call.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;

import registry.FunctionRegistry;

public class CollectionMap implements Function {

    public static final String TYPE = "map";
    public static final String TAG = "Map";

    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }

    /**
     * Going to map all the values of the collection.
     *
     * @param args The arguments
     * @param varScope The variable scope.
     * @return The results
     * @throws UnexpectedArgumentIndex
     */
    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope varScope, IUpdatables updatables) throws UnexpectedArgumentIndex
    {
        ImmutableCollection col = ((ImmutableCollection) args.get(0));
        Closure closure = ((Closure) args.get(1));

        return mapCollection(closure, varScope, updatables, col);
    }

    /**
     * The cast of each closure result to T is unchecked under erasure, so results are added
     * whatever their runtime type.
     */
    private static <T extends Type.Any> ImmutableCollection<T> mapCollection(Closure closure,
                                                                             VariableScope varScope, IUpdatables updatables, ImmutableCollection<T> col) throws UnexpectedArgumentIndex
    {

        ArrayList<T> values = new ArrayList<>();

        for(T val: col.getValues())
        {
            // Each element becomes the only argument of a fresh DefinedFunctionArguments, and an
            // exception from the closure aborts the whole mapping.
            T newVal = (T) closure.execute(new DefinedFunctionArguments(val), varScope, updatables);

            values.add(newVal);
        }

        // An empty input gives an empty collection. For example, 1, 2, 3 with a doubling closure
        // gives 2, 4, 6.
        return new ImmutableCollection<>(values);

    }
}
