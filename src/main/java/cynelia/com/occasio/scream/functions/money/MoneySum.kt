/*
 * Adds up a collection of Money values into one total. execute reads argument 0 as a collection
 * and folds each element into a running sum that keeps the first element's currency. Registration
 * follows the same FunctionRegistry pattern.
 */
package cynelia.com.occasio.scream.functions.money

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScope
import registry.FunctionRegistry

class MoneySum : Function {
	override fun activateFunction() {
		FunctionRegistry.register(this)
	}

	override fun deactivateFunction() {
		FunctionRegistry.unregister(this)
	}

	companion object {
		const val TAG = "MoneySum"
		const val TYPE = "moneySum"
	}

	/**
	 * Returns null for an empty collection, for any non-Money element, or on the first currency
	 * mismatch: 5 EUR plus 3 EUR gives 8 EUR, while 5 EUR plus 3 USD gives null.
	 */
	override fun execute(arguments: IFunctionArguments, scope: VariableScope, updatables: IUpdatables): Money? {
		val moneyCollection = arguments.get(0) as ImmutableCollection<Type.Any>
		var sum: Money? = null
		moneyCollection.values.forEach {
			if (it !is Money) {
				return null
			}

			if (sum == null) {
				sum = Money(it.currency, it.amount)
			} else {
				if (sum!!.currency != it.currency) {
					return null
				}

				sum = Money(sum!!.currency, sum!!.amount + it.amount)
			}
		}
		return sum
	}
}
