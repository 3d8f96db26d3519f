/*
 * Reduces every comparable argument, including comparables inside immutable collections, to one
 * value through a pairwise comparison that subclasses supply. Arguments are folded left to right
 * into a running result, and nulls never reach the subclass. Activation adds this instance to the
 * function registry and deactivation removes it.
 */
package cynelia.com.occasio.scream.functions.general;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

import registry.FunctionRegistry;

public abstract class AbstractComparableFunction implements Function{

    protected abstract Type.Comparable returnCompared(Type.Comparable arg1, Type.Comparable arg2);

    /**
     * When one side is null the other side is returned, so the first comparable seen seeds the
     * result; both null gives null.
     */
    private Type.Comparable returnNullCheckedCompared(Type.Comparable arg1, Type.Comparable arg2){
        if ((arg1 != null) && (arg2 != null)) {
            return returnCompared(arg1, arg2);
        } else if (arg1 == null){
            return arg2;
        } else {
            return arg1;
        }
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
    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables parent) {

        // Stays null when no argument or collection element is comparable, so an empty argument
        // list returns null.
        Type.Comparable toReturn = null;

        for (Type.Any arg : arguments) {
            if (arg instanceof Type.Comparable) {
                // The new value goes in as arg1 and the running result as arg2, which decides
                // which one a subclass keeps on a tie.
                toReturn = returnNullCheckedCompared((Type.Comparable)arg, toReturn);
            } else if (arg instanceof ImmutableCollection) {
                // Only the collection's direct elements are examined; elements that are not
                // Type.Comparable are skipped without error.
                ImmutableCollection screamArray = (ImmutableCollection)arg;
                for (Type.Any individual : (List<Type.Any>) screamArray.getValues()) {
                    if (individual instanceof Type.Comparable) {
                        toReturn = returnNullCheckedCompared((Type.Comparable)individual, toReturn);
                    }
                }
            }
        }
        return toReturn;
    }

}
