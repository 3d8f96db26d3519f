/*
 * Node in a quadtree of tile indices whose four children at the next zoom level are created on the
 * first getChildren call and then cached.
 */
package app.terrain

import io.attractions.maplayr.model.map.tile.TileIndex

class TileNode(val tileIndex: TileIndex) {

    /**
     * Has no public setter and is never reset, so once the children are built they are reused for
     * the node's whole lifetime.
     */
    var cachedChildren: List<TileNode>? = null
        private set

    fun getChildren(): List<TileNode> {
        var children = cachedChildren
        if (children != null) {
            return children
        }
        // The other three children are areaBase shifted by one in x, in y, or in both, which
        // treats areaBase as the lowest x and y corner of the 2x2 block.
        val areaBase = tileIndex.withZoom(tileIndex.zoom + 1)

        // the four tiles covering this one at the next zoom level
        children = listOf(
            TileNode(areaBase),
            TileNode(TileIndex(areaBase.zoom, areaBase.x + 1, areaBase.y)),
            TileNode(TileIndex(areaBase.zoom, areaBase.x, areaBase.y + 1)),
            TileNode(TileIndex(areaBase.zoom, areaBase.x + 1, areaBase.y + 1))
        )
        cachedChildren = children
        return children
    }

    override fun toString(): String {
        return tileIndex.toString()
    }
}
