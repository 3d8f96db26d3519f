/*
 * Script filter function that keeps the elements of a collection for which a closure returns Bool
 * true. execute unpacks the collection and the closure. filter calls the closure once per element,
 * with that element as its only argument. It removes through the iterator every element whose
 * result is false, null or not a Bool, logging an error for the last two cases, and wraps what
 * remains in a new ImmutableCollection.
 */
package cynelia.com.occasio.scream.functions.collections;

import android.util.Log;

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

import java.util.Collection;
import java.util.Iterator;

import registry.FunctionRegistry;

public class Filter implements Function {

    public static final String TYPE = "filter";

    public static final String TAG = "Filter";

    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }

    private static <T extends Type.Any> ImmutableCollection<T> filter(ImmutableCollection<T> col,
                                                                      Closure closure,
                                                                      VariableScope varScope, IUpdatables updatables) throws UnexpectedArgumentIndex
    {
        Collection<T> values = col.getValues();

        Iterator<T> it = values.iterator();
        while (it.hasNext()) {
            T val = it.next();

            Type.Any result = closure.execute(new DefinedFunctionArguments(val), varScope, updatables);
            // Removal is the default, so any result that is not a Bool drops the element instead
            // of keeping it.
            boolean remove = true;
            if(result != null && result instanceof Bool){
                remove = !((Bool)result).getValue();
            } else{
                Log.e(TAG, "Filter not returning a Boolean");
            }

            if(remove)
            {
                // Removing through the iterator instead of the collection avoids
                // ConcurrentModificationException inside the loop. This needs the collection
                // returned by getValues to support removal.
                it.remove();
            }
        }

        // For example, 1, 2, 3, 4 with an is-even closure leaves 2 and 4.
        return new ImmutableCollection<T>(values);
    }

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope varScope, IUpdatables updatables) throws UnexpectedArgumentIndex
    {
        ImmutableCollection col = (ImmutableCollection) args.get(0);
        Closure closure = (Closure) args.get(1);

        return filter(col, closure, varScope, updatables);

    }

}
