/*
 * Writes all its arguments to the debug log as one comma-separated line and returns its first
 * argument as the result. It registers itself with the function registry while active.
 */
package cynelia.com.occasio.scream.functions.debug;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class ScreamLog implements Function {
    public static final String TYPE = "_log";
    public static final String TAG = "ScreamLog";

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
        StringBuilder stringBuilder = new StringBuilder();
        for (Type.Any argument : arguments) {
            // Null arguments are printed as "null" rather than dereferenced.
            final String nodeToPrint = argument != null ? argument.toString() : "null";
            // Every entry gets a trailing separator, so two arguments produce "x, y, " with the
            // last comma kept.
            stringBuilder.append(nodeToPrint).append(", ");
        }
        Logger.logDebugWithTag(TAG, stringBuilder.toString());
        return arguments.getOptional(0);
    }
}
