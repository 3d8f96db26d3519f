/*
 * Wraps one already-evaluated value as a one-argument list, so a function can be called with a
 * fixed value rather than with argument nodes.
 */
package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;

import java.util.Collections;
import java.util.Iterator;

import lombok.SneakyThrows;

public class DefinedFunctionArguments implements IFunctionArguments {

    private final Type.Any argument;

    public DefinedFunctionArguments(Type.Any argument) {
        this.argument = argument;
    }

    @Override
    @SneakyThrows
    public <T extends Type.Any> T get(int index) {
        T obj = getOptional(index);
        if (obj == null) {
            throw new UnexpectedArgumentNull(index);
        }
        return obj;
    }


    @Override
    public <T extends Type.Any> T getOptional(int index) throws UnexpectedArgumentIndex {
        // Only index 0 exists; any other index, for example 1 or -1, is reported with a total of
        // 1.
        if (index != 0) {
            throw new UnexpectedArgumentIndex(index, 1);
        }
        // The cast is unchecked, so a type mismatch surfaces at the caller's assignment, not here.
        return (T) argument;
    }


    @Override
    public Iterator<Type.Any> iterator() {
        // Yields exactly one element, even when the value is null.
        return Collections.singleton(argument).iterator();
    }

    @Override
    public int getArgsCount() {
        return 1;
    }
}
