/*
 * Returns the start point of an optional date-time range argument, or null when getOptional gives
 * no range.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import registry.FunctionRegistry;

public class DateTimeRangeStart implements Function {
    public static final String TYPE = "dateTimeRangeStart";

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
        DateTimeRange dateTimeRange = arguments.getOptional(0);

        // The cast gives both branches of the conditional the type Type.Any. When index 0 holds no
        // range, null is returned and getRange is never called.
        return dateTimeRange != null ? (Type.Any) dateTimeRange.getRange().getStart() : null;
    }
}
