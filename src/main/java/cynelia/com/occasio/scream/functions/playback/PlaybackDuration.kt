/*
 * Gives the duration of a playback item passed as argument 0, reading its description with the
 * caller's updatables.
 */
package cynelia.com.occasio.scream.functions.playback

import cynelia.com.occasio.io.types.data.individual.TimeInterval
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScope
import registry.FunctionRegistry

class PlaybackDuration : Function {
	override fun activateFunction() {
		FunctionRegistry.register(this)
	}

	override fun deactivateFunction() {
		FunctionRegistry.unregister(this)
	}

	companion object {
		const val TYPE = "playbackDuration"
	}

	override fun execute(arguments: IFunctionArguments, scope: VariableScope, updatables: IUpdatables): TimeInterval? {
		val description = arguments.get<PlaybackDataType>(0).getDescription(updatables)
		// An interval in the description's metadata takes precedence. Only without one is the
		// description resolved and its duration used, and null comes back if neither yields a
		// value.
		return description.metadata?.interval ?: description.resolve(updatables)?.duration
	}
}
