/*
 * Renders the first argument, a DateTimeType, as localized date-and-time Text, with medium style
 * for the date part and short style for the time part; activation adds the instance to
 * FunctionRegistry and deactivation removes it.
 */
package cynelia.com.occasio.scream.functions.formatting;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.text.DateFormat;

import registry.FunctionRegistry;

public class FormatDateTime implements Function {
	public static final String TYPE = "formatDateTime";

	@Override
	public void activateFunction() {
		FunctionRegistry.register(this);
	}

	@Override
	public void deactivateFunction() {
		FunctionRegistry.unregister(this);
	}

	private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope varScope, IUpdatables updates) {
		// Any non-null argument of another type fails this cast with ClassCastException.
		DateTimeType dateTimeType = (DateTimeType) arguments.get(0);
		return new Text(dateFormat.format(dateTimeType.toCalendar().getTime()));
	}
}
