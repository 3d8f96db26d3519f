/*
 * Sorts a collection by keys that a closure produces. getSortPairs runs the closure once per
 * element and keeps each Comparable result, sort orders the list by those keys, and execute joins
 * the two over the collection's values and wraps the result. Elements the closure maps to null or
 * to a non-Comparable value have no key and end up before all keyed elements.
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

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import registry.FunctionRegistry;

public class Sort implements Function {
    public static final String TYPE = "sort";
    public static final String TAG = "Sort";

    /**
     * Keys are stored in a HashMap by element. Elements that are equal under equals and hashCode
     * share one entry, and the last key computed for them wins for all of them, although the
     * closure still runs once per element.
     */
    private static <A extends Type.Any> HashMap<A,Type.Comparable> getSortPairs(List<A> objects, Closure closure, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex {
        HashMap<A, Type.Comparable> pairs = new HashMap<>();

        for (A object : objects) {
            Type.Any comparee = closure.execute(new DefinedFunctionArguments(object), scope, updatables);

            if (comparee != null && comparee instanceof Type.Comparable) {
                pairs.put(object, (Type.Comparable) comparee);
            }
        }
        return pairs;
    }

    /**
     * Sorts objects in place. Ties return 0, including two elements without keys, and
     * Collections.sort is stable, so such elements keep their relative input order.
     */
    private static <A extends Type.Any> void sort(List<A> objects, HashMap<A, Type.Comparable> pairs) {
        Collections.sort(objects, new Comparator<A>() {
            @Override
            public int compare(A a, A b) {
                Type.Comparable aContain = pairs.get(a);
                Type.Comparable bContain = pairs.get(b);

                if (aContain == null && bContain != null) {
                    return -1;
                }
                else if (aContain != null && bContain == null) {
                    return 1;
                }
                else if (aContain == null && bContain == null) {
                    return 0;
                }
                else if (aContain.isLessThan((Type.Comparable) bContain)) {
                    return -1;
                }
                else if (aContain.isGreaterThan((Type.Comparable) bContain)) {
                    return 1;
                }
                return 0;
            }
        });
    }

    private static <A extends Type.Any> void sortList(List<A> objects, Closure closure, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex {
        sort(objects, getSortPairs(objects, closure, scope, updatables));
    }

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex {
        ImmutableCollection<?> collection = arguments.get(0);
        Closure closure = arguments.get(1);

        List<? extends Type.Any> objects = collection.getValues();

        // The list returned by getValues is reordered in place, and that same list is wrapped into
        // the result.
        sortList(objects, closure, scope, updatables);

        return new ImmutableCollection<>(objects);
    }
}
