package registry;

import cynelia.com.occasio.scream.functions.interfaces.Function;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The functions that nodes have activated and not yet deactivated. Nodes never deactivate theirs,
 * so the set holds them weakly: a function that nothing else holds drops out by itself.
 */
public final class FunctionRegistry {
    private static final Set<Function> ACTIVE = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Function, Boolean>()));

    private FunctionRegistry() {
    }

    public static void register(Function function) {
        ACTIVE.add(function);
    }

    public static void unregister(Function function) {
        ACTIVE.remove(function);
    }
}
