/*
 * Formats the first script argument, a DateType, as a long-style localized date string wrapped in
 * Text, and registers or unregisters the instance with FunctionRegistry on activation and
 * deactivation.
 */
package cynelia.com.occasio.scream.functions.formatting;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.text.DateFormat;

import registry.FunctionRegistry;

public class FormatDate implements Function {
	public static final String TYPE = "formatDate";

	@Override
	public void activateFunction() {
		FunctionRegistry.register(this);
	}

	@Override
	public void deactivateFunction() {
		FunctionRegistry.unregister(this);
	}

	/**
	 * Built once per instance with the default locale as it stands at construction, so later
	 * changes to the default locale do not reach this formatter.
	 */
	private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);

	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope varScope, IUpdatables updates) {
		DateType dateTimeType = (DateType) arguments.get(0);

		return new Text(dateFormat.format(dateTimeType.toCalendar().getTime()));
	}
}
