/*
 * Formats a numeric script argument as grouped, localized text with up to two decimals and
 * attaches DecimalProperties describing the same bounds.
 */
package cynelia.com.occasio.scream.functions.formatting;

import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.localization.DecimalProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.text.NumberFormat;
import java.util.Locale;

import registry.FunctionRegistry;

public class FormatNumber implements Function {

	private static final int MINIMUM_FRACTION_DIGITS = 0;

	private static final int MAXIMUM_FRACTION_DIGITS = 2;

	public static final String TYPE = "formatNumber";

	@Override
	public void activateFunction() {
		FunctionRegistry.register(this);
	}

	@Override
	public void deactivateFunction() {
		FunctionRegistry.unregister(this);
	}

	/**
	 * Created with the default locale at construction and configured in the constructor, so each
	 * FormatNumber instance owns its own formatter.
	 */
	private NumberFormat mNumberFormatter = NumberFormat.getInstance(Locale.getDefault());

	public FormatNumber() {
		// With these bounds, 1234.567 becomes 1,234.57 in an English locale and 3.0 becomes 3.
		mNumberFormatter.setMinimumFractionDigits(MINIMUM_FRACTION_DIGITS);
		mNumberFormatter.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
	}

	@Override
	public final Text execute(IFunctionArguments arguments, VariableScope varScope, IUpdatables updates) {
		BaseNumber number = (BaseNumber) arguments.get(0);
		return execute(number);
	}

	/**
	 * Public overload for callers that already hold a BaseNumber; the script execute casts
	 * argument zero and delegates here.
	 */
	public Text execute(BaseNumber number) {
		final String formattedNumber = mNumberFormatter.format(number);
		// Shares the formatter's constants, so the properties match the rendered text.
		final DecimalProperties decimalProperties = DecimalProperties.valueOf(number, MINIMUM_FRACTION_DIGITS, MAXIMUM_FRACTION_DIGITS);
		return new Text(formattedNumber, decimalProperties);
	}
}
