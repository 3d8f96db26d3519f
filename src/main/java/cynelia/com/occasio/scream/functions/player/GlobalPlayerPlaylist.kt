/*
 * Exposes the global player's outgoing playlist to scripts as an ImmutableCollection of playback
 * items, read from GlobalPlayerService; arguments and scope are ignored.
 */
package cynelia.com.occasio.scream.functions.player

import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.global_player.GlobalPlayerService
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScope
import registry.FunctionRegistry

class GlobalPlayerPlaylist : Function {
	override fun activateFunction() {
		FunctionRegistry.register(this)
	}

	override fun deactivateFunction() {
		FunctionRegistry.unregister(this)
	}

	companion object {
		const val TYPE = "globalPlayerPlaylist"
	}

	/**
	 * Each call reads the playlist container at that moment, passing the caller's updatables to
	 * getOptionalValue, and wraps the result in a new collection.
	 */
	override fun execute(arguments: IFunctionArguments, scope: VariableScope, updatables: IUpdatables): ImmutableCollection<PlaybackDataType> =
		ImmutableCollection(GlobalPlayerService.outgoingPlaylistContainer.getOptionalValue(updatables))
}
