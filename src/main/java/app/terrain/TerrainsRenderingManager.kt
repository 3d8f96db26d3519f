/*
 * Builds each frame's terrain draw data. For every configured terrain it walks the terrain's tile
 * quadtree from its root tiles. It culls tiles whose boxes miss the view frustum and splits tiles
 * whose projected edges are too long. It then asks TextureLocator for a texture, or for already
 * loaded fallbacks, for each kept tile. The kept tiles and their boundary tiles are also requested
 * at low priority, so neighbours are loading before they come into view. Pending tickets from all
 * terrains are pooled and passed with the per-terrain draw information to
 * TerrainDrawContext.Factory.create.
 */
package app.terrain

import vector.Vector3
import terrain.Terrain
import tiles.ColorTransformationTicket as ColorTransformation
import tickets.TileSourceAndIndex
import tiling.TileSource as BitmapTileSource
import app.viewport.ViewportChecker
import io.attractions.maplayr.MapView
import io.attractions.maplayr.context.MapViewDrawContext
import io.attractions.maplayr.context.MapViewFrameContext
import io.attractions.maplayr.context.TerrainDrawContext
import io.attractions.maplayr.model.color.Color4
import io.attractions.maplayr.model.geometry.vector.Vector2
import io.attractions.maplayr.model.map.tile.TileIndex
import io.attractions.maplayr.openGLLayer.texturemanagement.MainThreadTileTicket
import io.attractions.maplayr.openGLLayer.texturemanagement.TileImageManager

class TerrainsRenderingManager(
	private val mapView: MapView
) {
	/**
	 * Passed to TextureLocator.locate as the callback for each kept tile's texture request; a
	 * ticket that becomes available there is added to the map view.
	 */
	private val lowPriorityTicketHandler = { it: MainThreadTileTicket.Available ->
		mapView.addTextureTicket(it)
	}

	/**
	 * Callback for the low-priority preload requests in buildRenderData; unlike the handler above,
	 * it goes through addTextureTicketIfAttached.
	 */
	private val normalTicketHandler = { it: MainThreadTileTicket.Available ->
		mapView.addTextureTicketIfAttached(it)
	}

	/**
	 * Receives the tickets for a terrain's tileColorTransformation once they are acquired in
	 * buildRenderData.
	 */
	private val colorTransformTicketHandler = { it: ColorTransformation ->
		mapView.addMainThreadTileColorTicket(it)
	}

	private fun collectDrawTiles(
		terrain: Terrain,
		drawContext: MapViewDrawContext.DrawContextFactory.TileDrawContext,
		checker: ViewportChecker,
		z: Float,
	): List<TileNode> {
		return mutableListOf<TileNode>().apply {
			terrain.rootTerrainTiles.forEach {
				// A root tile whose box misses the frustum yields null and contributes nothing.
				val tiles = collectSubtiles(
					root = it,
					tileSource = terrain.bitmapTileSource,
					drawContext = drawContext,
					checker = checker,
					z = z,
					baseLevel = terrain.rootIndices.origin
				) ?: listOf()
				addAll(tiles)
			}
		}
	}

	/**
	 * Returns each node's own index plus its boundary tiles; the set keeps an index shared by two
	 * neighbours only once.
	 */
	private fun collectTileIndices(nodes: List<TileNode>): Set<TileIndex> {
		val startSet = nodes.fold(mutableSetOf<TileIndex>()) { acc, tileNode ->
			acc.apply {
				add(tileNode.tileIndex)
			}
		}

		return nodes
			.fold(mutableSetOf<TileIndex>()) { acc, node ->
				acc.apply {
					addAll(node.tileIndex.boundaryTiles)
				}
			}
			.union(startSet)
	}

	private fun computeTileBounds(
		offsetIndex: Vector2,
		scale: Float,
		z: Float
	): Pair<Vector3, Vector3> {
		// A tile spans 1/scale units starting at offsetIndex/scale; with offset (2, 3) and scale 4
		// the box runs from (0.5, 0.75) to (0.75, 1.0), flat at height z.
		val scaleInverse = 1f / scale
		val min = offsetIndex.scale(scaleInverse).let { Vector3(it, z) }
		val offset = Vector3(scaleInverse, scaleInverse, 0f)
		val max = min.add(offset)
		return min to max
	}

	/**
	 * Returns null when the tile's box misses the frustum; otherwise it returns the tile itself or
	 * the visible tiles found among its descendants. A tile that is split but has no visible
	 * children gives an empty list, not null.
	 */
	private fun collectSubtiles(
		root: TileNode,
		tileSource: BitmapTileSource,
		drawContext: MapViewDrawContext.DrawContextFactory.TileDrawContext,
		checker: ViewportChecker,
		z: Float,
		baseLevel: TileIndex,
	): List<TileNode>? {
		val (offsetIndex, scale) = drawContext.offsetAndScale(root.tileIndex)
		val (min, max) = computeTileBounds(offsetIndex, scale, z)

		return checker.intersects(min, max)
			.takeIf { it }
			?.let {
				if (shouldSubdivide(root, min, max, z, drawContext))
					buildList {
						root.getChildren().forEach {
							collectSubtiles(it, tileSource, drawContext, checker, z, baseLevel)?.let { subtiles -> addAll(subtiles) }
						}
					}
				else {
					listOf(root)
				}
			}
	}

	private fun shouldSubdivide(
		root: TileNode,
		min: Vector3,
		max: Vector3,
		z: Float,
		drawContext: MapViewDrawContext.DrawContextFactory.TileDrawContext,
	): Boolean {
		val maxZoom = drawContext.defaultTerrain.maxZoomLevel
		val cameraScale = drawContext.viewSize
		val threshold = drawContext.defaultTerrain.tileSize

		// Tiles at the terrain's maximum zoom are never split, which bounds the recursion in
		// collectSubtiles.
		if (root.tileIndex.zoom >= maxZoom) return false

		// Corners are listed in order around the quad, so the four differences below are its
		// edges.
		val vertices = listOf(
			min,
			Vector3(max.x, min.y, z),
			max,
			Vector3(min.x, max.y, z)
		)

		// Each corner is projected with the view-projection matrix, then multiplied by viewSize
		// and halved, so edge lengths can be compared with the tile size.
		val screenCoordinates = vertices.map {
			it.transform(drawContext.viewProjectionMatrix).toVector2()
				.multiply(cameraScale)
				.divide(2f)
		}

		val maxLength: Float = maxOf(
			(screenCoordinates[1] - screenCoordinates[0]).length(),
			(screenCoordinates[2] - screenCoordinates[1]).length(),
			(screenCoordinates[3] - screenCoordinates[2]).length(),
			(screenCoordinates[0] - screenCoordinates[3]).length()
		)

		// Splits when the longest projected edge exceeds tileSize: with viewSize 1000 wide, an
		// edge spanning 0.6 projected units becomes 300, which exceeds a tileSize of 256.
		return maxLength > threshold
	}

	fun buildRenderData(frameContext: MapViewFrameContext.Factory.FrameContext): TerrainDrawContext {
		//Find out what is being drawn this frame and load in their textures

		val checker = ViewportChecker(frameContext.frustum)

		val terrainContexts = mutableListOf<TerrainDrawInformation>()

		// Pooled across all terrains: pending tickets for kept tiles whose own texture is still
		// loading.
		val metadataTickets = mutableListOf<MainThreadTileTicket.Pending.NormalPriority>()
		// Pooled across all terrains: low-priority preload requests that are still pending.
		val colorTickets = mutableListOf<MainThreadTileTicket.Pending.LowPriority>()

		// Configurations are handled in order, so terrainContexts follows that order; a
		// configuration whose id is missing from allTerrains is skipped.
		frameContext.terrainConfigurations.forEach {
			val terrain = frameContext.allTerrains[it.id] ?: return@forEach

			val colorTransform = terrain.tileColorTransformation?.let { colorTransform ->
				TileImageManager.acquireTileColorTransformation(colorTransform, colorTransformTicketHandler)
			}

			// The z used for culling and subdivision comes from the terrain's elevation.
			val defaultZOffset = frameContext.zPositionFor(it.elevationAboveDefaultTerrain)
				.toFloat()

			val tiles = collectDrawTiles(
				terrain = terrain,
				drawContext = frameContext,
				checker = checker,
				z = defaultZOffset
			)

			val locatedTextures = tiles.map { tileNode ->
				val (offsetIndex, scale) = frameContext.offsetAndScale(tileNode.tileIndex)

				TextureLocator.locate(
					tile = tileNode,
					offset = offsetIndex,
					scale = scale,
					mapViewCameraContext = frameContext,
					tileSource = terrain.bitmapTileSource,
					lowPriorityTicketHandler
				)
			}

			// Only tiles whose own texture was not yet available carry a pending ticket.
			metadataTickets += locatedTextures.mapNotNull { it.pendingTicket }
			val requiredTileIndices = collectTileIndices(tiles)

			// Available preloads go into the draw information and pending low-priority ones are
			// pooled. A normal-priority result here aborts the frame with an exception.
			val incomedTickets = requiredTileIndices.mapNotNull { tileIndex ->
				when (val result = TileImageManager.requestTileLowPriority(
					TileSourceAndIndex(terrain.bitmapTileSource, tileIndex),
					normalTicketHandler
				)) {
					is MainThreadTileTicket.Available -> result
					is MainThreadTileTicket.Pending.NormalPriority ->
						throw Exception("TerrainsRenderingManager | PendingTileTicket found when PendingTileLowPriorityTicket was expected")
					is MainThreadTileTicket.Pending.LowPriority -> {
						colorTickets += result
						null
					}
				}
			}

			// tilesToDraw flattens every located tile, so one quadtree tile can add several
			// entries when its texture is filled from its children.
			val terrainDrawContext = TerrainDrawInformation(
				terrainId = it.id,
				tileSource = terrain.bitmapTileSource,
				zIndex = it.zIndex,
				currentZPosition = it.elevationAboveDefaultTerrain,
				alpha = it.alpha,
				layerAlpha = it.layerAlpha,
				mixColor = it.mixColor,
				backgroundColor = Color4(terrain.mapBackgroundColor),
				tilesToDraw = locatedTextures.mapNotNull { it.tiles }.flatten(),
				preloadedTileTickets = incomedTickets,
				tileColorTransformation = colorTransform,
			)

			terrainContexts += terrainDrawContext
		}

		return TerrainDrawContext.Factory.create(terrainContexts, metadataTickets, colorTickets)
	}
}
