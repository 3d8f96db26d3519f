package locations

import io.attractions.maplayr.model.opengl.level.TerrainId
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate

/**
 * A route endpoint: a coordinate on the terrain (map layer) it stands on.
 */
data class RouteLocation(
    val coordinate: GeographicCoordinate,
    val terrainId: TerrainId = TerrainId.Default,
)
