/*
 * Rounds a Money value: execute reads the amount from argument 0 and scales it to minor units. It
 * rounds that with the tolerance named by optional argument 1, then scales back in the same
 * currency. activateFunction and deactivateFunction add and remove the instance in
 * FunctionRegistry.
 */
package cynelia.com.occasio.scream.functions.money

import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.utils.ToleranceRounding
import cynelia.com.occasio.variables_scope.VariableScope
import registry.FunctionRegistry

class MoneyRound : Function {
	override fun activateFunction() {
		FunctionRegistry.register(this)
	}

	override fun deactivateFunction() {
		FunctionRegistry.unregister(this)
	}

	companion object {
		const val TYPE = "moneyRound"
	}

	/**
	 * Returns null when arguments or argument 0 are null, so no rounding happens without a base
	 * value.
	 */
	override fun execute(arguments: IFunctionArguments?, scope: VariableScope?, updatables: IUpdatables?): Money? {
		arguments?.let {
			val base = (it.get(0) as Money?) ?: return null
			// The second argument is optional
			val tolerance = try { it.get(1) as Enumeration? } catch (e: UnexpectedArgumentIndex) { null }
			// Rounding is done on the amount in minor units
			val newAmount = base.minorUnitFactor * base.amount
			// For amount 12.345 with minorUnitFactor 100, the value 1234.5 is rounded; if that
			// gives 1235, the result is 12.35. An absent tolerance passes null text to parse.
			return Money(base.currency, ToleranceRounding.parse(tolerance?.text).round(newAmount) / base.minorUnitFactor)
		}
		return null
	}
}
