/*
 * Combines any number of collection arguments into a collection of rows, where row i holds the
 * i-th value of each argument in argument order. A first pass finds the largest count, and that
 * count sets the number of rows.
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

public class Zip implements Function {
    public static final String TYPE = "zip";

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
        List<ImmutableCollection<?>> collections = new ArrayList<>();

        int largest = 0;

        for (Type.Any arg : arguments) {
            // Every argument is cast to ImmutableCollection, so an argument that is not a
            // collection throws ClassCastException.
            ImmutableCollection<?> set = (ImmutableCollection<?>) arg;

            int size = set.getCount();
            if (size > largest) {
                largest = size;
            }

            collections.add(set);
        }

        List<ImmutableCollection<?>> zipped = new ArrayList<>();

        // Shorter collections are padded with null
        for (int i = 0; i < largest; i += 1) {
            List<Type.Any> uniform = new ArrayList<>();

            for (int j = 0; j < collections.size(); j += 1) {
                ImmutableCollection<?> set = collections.get(j);
                // For example, zipping [1, 2, 3] with [x] gives three rows: [1, x], [2, null] and
                // [3, null]. With no arguments, largest stays 0 and the result is empty.
                uniform.add(i < set.getCount() ? set.getValue(i) : null);
            }

            zipped.add(new ImmutableCollection<>(uniform));
        }

        return new ImmutableCollection<>(zipped);
    }
}
