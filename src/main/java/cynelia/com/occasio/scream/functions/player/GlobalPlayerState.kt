/*
 * Exposes the global player's state to scripts as an Enumeration; arguments and scope are not
 * used.
 */
package cynelia.com.occasio.scream.functions.player

import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.ui.presentation.interface_objects.global_player.GlobalPlayerService
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScope
import registry.FunctionRegistry

class GlobalPlayerState : Function {
	override fun activateFunction() {
		FunctionRegistry.register(this)
	}

	override fun deactivateFunction() {
		FunctionRegistry.unregister(this)
	}

	companion object {
		const val TYPE = "globalPlayerState"
	}

	/**
	 * The state from playerStateContainer is converted through its wireName, so scripts compare
	 * against that text instead of the state object itself.
	 */
	override fun execute(arguments: IFunctionArguments, scope: VariableScope, updatables: IUpdatables): Enumeration {
		return Enumeration(GlobalPlayerService.playerStateContainer.getOptionalValue(updatables).wireName)
	}
}
