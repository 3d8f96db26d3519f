/*
 * Removes duplicate values from a collection and keeps the first occurrence of each in its
 * original relative order.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import registry.FunctionRegistry;

public class Unique implements Function {
    public static final String TAG = "Unique";
    public static final String TYPE = "unique";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        ImmutableCollection<?> collection = arguments.get(0);
        List<? extends Type.Any> values = collection.getValues();

        // LinkedHashSet decides duplicates by the elements' equals and hashCode and keeps
        // insertion order, so [a, b, a, c] becomes [a, b, c]. Copying the set back into an
        // ArrayList gives the result an indexable list, and an empty input gives an empty
        // collection.
        LinkedHashSet<? extends Type.Any> set = new LinkedHashSet<>(values);

        List<? extends Type.Any> array = new ArrayList<>(set);

        return new ImmutableCollection<>(array);
    }
}
