/*
 * Reports as a Bool whether the application's global properties know the payment provider whose
 * code is the text of an Enumeration argument.
 */
package cynelia.com.occasio.scream.functions.payments

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScope
import registry.FunctionRegistry

class IsPaymentProviderConfigured : Function {
	override fun activateFunction() {
		FunctionRegistry.register(this)
	}

	override fun deactivateFunction() {
		FunctionRegistry.unregister(this)
	}

	companion object {
		const val TYPE = "isPaymentProviderConfigured"
	}

	/**
	 * Yields null if arguments, argument 0 or its text is null. It yields Bool(false) when
	 * getPaymentProviders returns null, so only a present provider list can answer true.
	 */
	override fun execute(arguments: IFunctionArguments?, scope: VariableScope?, updatables: IUpdatables?): Bool? {
		return arguments?.let {
			it.get(0) as Enumeration?
		}?.text?.let { code ->
			BaseOccasioApplication.getGlobalProperties().getPaymentProviders()?.let {
				Bool(it.hasProvider(code))
			} ?: Bool(false)
		}
	}
}
