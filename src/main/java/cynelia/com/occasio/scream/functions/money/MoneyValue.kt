/*
 * Strips the currency from a Money argument and returns its amount as a plain Number; it registers
 * and unregisters like the other functions.
 */
package cynelia.com.occasio.scream.functions.money

import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScope
import registry.FunctionRegistry

class MoneyValue : Function {
	override fun activateFunction() {
		FunctionRegistry.register(this)
	}

	override fun deactivateFunction() {
		FunctionRegistry.unregister(this)
	}

	companion object {
		const val TAG = "MoneyValue"
		const val TYPE = "moneyValue"
	}

	/**
	 * Null arguments or a null argument 0 give null rather than a Number.
	 */
	override fun execute(arguments: IFunctionArguments?, scope: VariableScope?, updatables: IUpdatables?): Number? {
		return arguments?.let { (it.get(0) as Money?)?.amount?.let { Number(it) } }
	}
}
