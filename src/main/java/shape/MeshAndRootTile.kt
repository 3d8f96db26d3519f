/*
 * Pairs a built mesh with the tile its vertex coordinates are measured from.
 */
package shape

import io.attractions.maplayr.model.map.tile.TileIndex
import mesh.Mesh

data class MeshAndRootTile(val mesh: Mesh, val rootTile: TileIndex)
