/*
 * Returns a sub-collection of at most the given length, starting at the given index. Negative
 * arguments are rejected with InputError, and null is returned when there is no value at the start
 * index.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

import registry.FunctionRegistry;

public class Slice implements Function {
    public static final String TYPE = "slice";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final ImmutableCollection<?> execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) throws InputError {
        ImmutableCollection<?> collection = arguments.get(0);
        Number start = arguments.get(1);
        Number length = arguments.get(2);

        int startVal = start.intValue();
        int lengthVal = length.intValue();

        // Both checks run before the values are read, so a negative argument fails even for an
        // empty collection.
        if (lengthVal < 0) {
            throw new InputError("Length must not be negative");
        }

        if (startVal < 0) {
            throw new InputError("Start index must not be negative");
        }

        List<? extends Type.Any> values = collection.getValues();

        // Null is returned when the values list is null or startVal is at or past its end.
        // Otherwise the end index is clamped to the size: with five values, start 3 and length 10,
        // the slice is subList(3, 5), which holds two elements.
        if (values != null && values.size() > startVal) {
            return new ImmutableCollection<>(values.subList(startVal, Math.min(lengthVal + startVal, values.size())));
        }

        return null;
    }
}
