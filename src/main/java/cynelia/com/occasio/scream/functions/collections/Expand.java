/*
 * Script function that builds a chain by applying a closure again and again. It starts from the
 * optional first argument, collects each value and feeds it back into the closure to get the next
 * one. The chain ends when the closure returns null, throws (the exception is logged), or returns
 * a value equal to one already collected, which stops cycles. A null start gives an empty
 * collection.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;

import registry.FunctionRegistry;

public class Expand implements Function {

    public static final String TYPE = "expand";

    public static final String TAG = "Expand";

    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope varScope, IUpdatables updatables)
            throws UnexpectedArgumentIndex {

        Type.Any current = args.getOptional(0);
        Closure closure = (Closure)args.get(1);
        ArrayList<Type.Any> list = new ArrayList<>();

        // Keep applying the closure until it yields null or a value already seen
        while (current != null && !contains(list, current, varScope)){
            // The value is added before the closure runs, so the start value always comes first.
            // For example, start 3 with x -> (x+1) mod 4 gives 3, 0, 1, 2, and then 3 repeats and
            // stops the loop.
            list.add(current);
            Type.Any next;
            try {
                next = closure.execute(new DefinedFunctionArguments(current), varScope, updatables);
            } catch (Exception e) {
                Logger.logException(e);
                next = null;
            }
            current = next;
        }

        return new ImmutableCollection<>(list);
    }

    /**
     * This is a linear equals scan, so building a chain of n values takes about n squared over two
     * comparisons.
     */
    private <T extends Type.Any> boolean contains(ArrayList<T> lastValues, T val, VariableScope varScope){
        for(T t : lastValues){
            if (t.equals(val)) return true;
        }
        return false;
    }
}
