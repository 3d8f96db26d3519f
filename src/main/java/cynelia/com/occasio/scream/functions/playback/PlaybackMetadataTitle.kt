/*
 * Gives the title of a playback item passed as argument 0, preferring a title set in its
 * description's metadata overrides.
 */
package cynelia.com.occasio.scream.functions.playback

import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScope
import registry.FunctionRegistry

class PlaybackMetadataTitle : Function {
	override fun activateFunction() {
		FunctionRegistry.register(this)
	}

	override fun deactivateFunction() {
		FunctionRegistry.unregister(this)
	}

	companion object {
		const val TYPE = "playbackMetadataTitle"
	}

	override fun execute(arguments: IFunctionArguments, scope: VariableScope, updatables: IUpdatables): Text? {
		val description = arguments.get<PlaybackDataType>(0).getDescription(updatables)
		// The early return inside the nested let skips resolving. With no overrides or a null
		// override title, resolve supplies the title, possibly null.
		description.metadataOverrides?.let { it.title?.let { it1 -> return Text(it1) } }
		return description.resolve(updatables)?.title
	}
}
