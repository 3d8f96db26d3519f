/*
 * Formats a Money argument as a currency string in the default locale, using the money's own
 * currency and that currency's standard number of decimal places.
 */
package cynelia.com.occasio.scream.functions.formatting;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

import registry.FunctionRegistry;

public class FormatMoney implements Function {
	public static final String TYPE = "formatMoney";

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
		Money money = (Money) arguments.get(0);
		NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
		// Currency.getInstance throws IllegalArgumentException when the code is not a known ISO
		// 4217 currency.
		Currency currency = Currency.getInstance(money.getCurrency());
		currencyFormat.setCurrency(currency);
		int locDecimalPlaces = currency.getDefaultFractionDigits();
		// Lowering the maximum also lowers the minimum when needed, so a zero-decimal currency
		// such as JPY prints no fraction even where the locale's default shows two digits.
		currencyFormat.setMaximumFractionDigits(locDecimalPlaces);

		return new Text(currencyFormat.format(new BigDecimal(money.getAmount())));
	}
}
