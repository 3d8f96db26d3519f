/*
 * Finds what to draw for one terrain tile. When TileImageManager already holds the tile's texture,
 * it is drawn with an identity transform. While the texture is still loading, searchTextures
 * widens its search by one level per call. It tries an ancestor one zoom level further up, whose
 * texture is mapped onto the tile's region, and it also tries the children of every region still
 * unfilled. Results come back together with the pending ticket, so the caller can keep track of
 * the request.
 */
package app.terrain

import app.geometry.matrix.Matrix3
import tickets.TileSourceAndIndex
import tiling.TileSource as BitmapTileSource
import io.attractions.maplayr.context.MapViewDrawContext
import io.attractions.maplayr.model.geometry.vector.Vector2
import io.attractions.maplayr.openGLLayer.texturemanagement.MainThreadTileTicket
import io.attractions.maplayr.openGLLayer.texturemanagement.TileImageManager

object TextureLocator {
	/**
	 * tiles may be empty when the search finds nothing; pendingTicket is null only when the tile's
	 * own texture was available.
	 */
	class LocatedTiles(
		val tiles: List<TileDrawingInformation>?,
		val pendingTicket: MainThreadTileTicket.Pending.NormalPriority?
	)

	fun locate(
		tile: TileNode,
		offset: Vector2,
		scale: Float,
		mapViewCameraContext: MapViewDrawContext.DrawContextFactory.TileDrawContext,
		tileSource: BitmapTileSource,
		tileLoadedCallback: (MainThreadTileTicket.Available) -> Unit,
	): LocatedTiles {
		val result = TileImageManager.requestTile(
			TileSourceAndIndex(tileSource, tile.tileIndex),
			tileLoadedCallback
		)

		if (result is MainThreadTileTicket.Available) {
			val tile = TileDrawingInformation(
				result, offset, scale, Matrix3.identity()
			)

			return LocatedTiles(listOf(tile), null)
		}

		/**
		 * The search starts at depth 1 with the tile itself marked as still needing a texture.
		 */
		if (result is MainThreadTileTicket.Pending.NormalPriority) {
			val cameraZoom = mapViewCameraContext.worldRootTile.zoom

			val tiles = searchTextures(
				tile = tile,
				offset = offset,
				scale = scale,
				cameraZoom = cameraZoom,
				maxZoomLevel = mapViewCameraContext.defaultTerrain.maxZoomLevel,
				searchMap = mapOf<TileNode, SearchStatus>(tile to SearchStatus.ContinueSearch),
				depth = 1,
				tileSource = tileSource,
				drawContext = mapViewCameraContext
			).values.filterIsInstance<TileDrawingInformation>()

			return LocatedTiles(tiles, result)
		}

		if (result is MainThreadTileTicket.Pending.LowPriority)
			throw Exception("TextureLocator | PendingLowPriorityTicket found when PendingNormalPriorityTicket was expected.")

		throw NoWhenBranchMatchedException()
	}

	private fun searchTextures(
		tile: TileNode,
		offset: Vector2,
		scale: Float,
		cameraZoom: Int,
		maxZoomLevel: Int,
		searchMap: Map<TileNode, SearchStatus>,
		depth: Int,
		tileSource: BitmapTileSource,
		drawContext: MapViewDrawContext.DrawContextFactory.TileDrawContext,
	): Map<TileNode, TileDrawingInformation?> {

		// tileZOffset is the ancestor zoom tried in this call, and belowMinimum stays true while
		// that zoom is not below the camera zoom. With tile zoom 5 and camera zoom 3, depths 1 and
		// 2 try zooms 4 and 3, and depth 3 tries none.
		val tileZOffset = tile.tileIndex.zoom - depth
		val belowMinimum = tileZOffset >= cameraZoom
		// True while some unfilled region sits below maxZoomLevel, so its children can still be
		// examined.
		val gapWithinBounds = searchMap
			.filterValues { it is SearchStatus.ContinueSearch }
			.takeIf { it.isNotEmpty() }
			?.let {
				it.keys.maxOf { it.tileIndex.zoom }
			}?.let { it < maxZoomLevel } ?: false

		// When neither direction can continue, unfilled regions map to null and are dropped by
		// locate.
		if (!belowMinimum && !gapWithinBounds) {
			return searchMap.mapValues { (_, status) ->
				if (status is SearchStatus.Success) status.tileDrawingInformation else null
			}
		}

		if (belowMinimum) {
			val zoffsetIndex = tile.tileIndex.withZoom(newZoom = tile.tileIndex.zoom - depth)
			val acquiredTicket = TileImageManager.acquireAvailableTile(TileSourceAndIndex(tileSource, zoffsetIndex))

			if (acquiredTicket != null) {
				// With no children found yet, the ancestor texture covers the original tile's
				// bounds through transformTo.
				return if (searchMap.isEmpty() || searchMap.values.none { it is SearchStatus.Success }) {
					//The initial search area had entirely dependent on background textures.
					//This means the initial search bounds must be used to draw the background texture
					mapOf(
						tile to TileDrawingInformation(
							acquiredTicket, offset, scale, zoffsetIndex.transformTo(tile.tileIndex)
						)
					)
				} else {
					searchMap.mapValues { (tile, status) ->
						if (status is SearchStatus.Success) status.tileDrawingInformation
						else {
							// Each unfilled region acquires the ancestor ticket separately and
							// gets its own offset, scale and transform.
							val texture = TileImageManager.acquireAvailableTile(
								TileSourceAndIndex(tileSource, zoffsetIndex)
							)

							if (texture == null) throw Exception("TextureLocator | Unexpectedly found a null texture")

							val (offset, scale) = drawContext.offsetAndScale(tile.tileIndex)

							TileDrawingInformation(
								texture, offset, scale, zoffsetIndex.transformTo(tile.tileIndex)
							)
						}
					}.also {
						// The ticket from the availability check above is handed back once every
						// region holds its own.
						TileImageManager.returnAvailableTickets(listOf(acquiredTicket))
					}
				}
			}
		}

		if (gapWithinBounds) {
			val checkedMap = searchMap
				.flatMap { (tile, status) ->
					when {
						// Filled and Stop regions are carried over; an unfilled region is replaced
						// by its cached children, or marked Stop when it has none.
						status is SearchStatus.Success || status == SearchStatus.Stop -> listOf(tile to status)
						else -> {
							//If the texture can't be found, then its children should be searched for
							tile.cachedChildren?.associateWith { child ->

								val result = TileImageManager.acquireAvailableTile(TileSourceAndIndex(tileSource, child.tileIndex))

								if (result != null) {
									val (offsetIndex, scale) = drawContext.offsetAndScale(child.tileIndex)
									SearchStatus.Success(TileDrawingInformation(result, offsetIndex, scale, Matrix3.identity()))
								} else SearchStatus.ContinueSearch
							}?.toList() ?: listOf(tile to SearchStatus.Stop)
						}
					}
				}
				.toMap()
				.let {
					// Any region that is not Success triggers another round at depth + 1, which
					// also tries the next ancestor; otherwise every entry is Success and the cast
					// holds.
					if (it.isNotEmpty() && it.values.any { it !is SearchStatus.Success }) {
						searchTextures(
							tile, offset, scale,
							cameraZoom, maxZoomLevel,
							it, depth + 1,
							tileSource, drawContext
						)
					} else {

						it.mapValues { it.value as SearchStatus.Success }.mapValues { it.value.tileDrawingInformation }
					}
				}

			return checkedMap
		}

		//No texture was available at this depth, so the search moves one level further up
		return searchTextures(
			tile, offset, scale,
			cameraZoom, maxZoomLevel,
			searchMap, depth + 1,
			tileSource, drawContext
		)
	}

	/**
	 * Per-region state: Success holds a found texture, ContinueSearch still needs one, and Stop
	 * has no cached children to search.
	 */
	private sealed class SearchStatus {
		data class Success(val tileDrawingInformation: TileDrawingInformation) : SearchStatus()

		data object ContinueSearch : SearchStatus()

		data object Stop : SearchStatus()
	}
}
