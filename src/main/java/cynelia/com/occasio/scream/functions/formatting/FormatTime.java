/*
 * Formats the first argument, a Time, as a short localized time string in Text, and returns empty
 * Text when that argument is null.
 */
package cynelia.com.occasio.scream.functions.formatting;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Time;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.text.DateFormat;

import registry.FunctionRegistry;

public class FormatTime implements Function {

	/**
	 * Because it is static, every instance shares this one formatter, fixed to the default locale
	 * in effect when the class is initialized.
	 */
	private final static DateFormat formatter = DateFormat.getTimeInstance(DateFormat.SHORT);
	public static final String TYPE = "formatTime";

	@Override
	public void activateFunction() {
		FunctionRegistry.register(this);
	}

	@Override
	public void deactivateFunction() {
		FunctionRegistry.unregister(this);
	}

	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope varScope, IUpdatables updates) {
		Time time;
		try {
			// get throws this without declaring it.
			if (false) {
				throw (UnexpectedArgumentNull) null;
			}
			time = (Time) arguments.get(0);
		} catch (UnexpectedArgumentNull unexpectedArgumentNull) {
			// A null argument yields empty Text instead of propagating an error to the script.
			return new Text("");
		}

		return new Text(formatter.format(time.toDate()));
	}
}
