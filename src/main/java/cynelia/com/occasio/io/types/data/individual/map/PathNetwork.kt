/*
 * Loads a routing graph for a media item and keeps it in a cache shared by all instances, keyed by
 * mediaId. getRoutes checks the cache first; on a miss, loadNetwork reads "graph.json" from the
 * media item and parseGraph turns its vertices and edges into a PathGraph wrapped in a
 * PathNetwork2. When the media item has no such file, the routes are taken from the runtime map of
 * the same media. Each cache entry stores the network together with the UpdatableSet gathered
 * while loading, and that set is merged into every caller's updatables. A PathNetwork is parcelled
 * as its mediaId alone.
 */
package cynelia.com.occasio.io.types.data.individual.map

import android.os.Parcel
import android.text.TextUtils
import android.util.LruCache

import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.media.MediaDataType
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.update_notifications.UpdatableSet

import io.attractions.maplayr.model.routes.Edge
import io.attractions.maplayr.model.routes.PathGraph
import io.attractions.maplayr.model.routes.PathNetwork2
import io.attractions.maplayr.model.routes.Vertex
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate

import org.json.JSONObject

import projection.MapProjection

/**
 * A handle that names its media by mediaId only; the parsed network lives in the shared cache, not
 * in the instance.
 */
class PathNetwork(mediaReference: String) : MediaDataType(mediaReference) {
    companion object PathNetworkParser {
        /**
         * Projects a vertex's "latitude"/"longitude" pair into map space; a missing or non-numeric
         * key throws JSONException.
         */
        private fun parseVertex(json: JSONObject): Vertex {
            return Vertex(
                MapProjection.CoordinateProjection.toMapPoint(
                    GeographicCoordinate(
                        json.getDouble("latitude"),
                        json.getDouble("longitude")
                    )
                )
            )
        }

        /**
         * Builds a curved edge from two projected control points, the integer start and end
         * vertex, a distance and the flag set. The last constructor argument is true unless the
         * flags contain "one_way", so flags ["one_way"] give false and an absent "flags" array
         * gives true.
         */
        private fun parseEdge(json: JSONObject): Edge {
            val controlPoint1 = json.getJSONObject("control_point_1")
            val supportingPoint1 = MapProjection.CoordinateProjection.toMapPoint(
                GeographicCoordinate(
                    controlPoint1.getDouble("latitude"),
                    controlPoint1.getDouble("longitude")
                )
            )
            val controlPoint2 = json.getJSONObject("control_point_2")
            val supportingPoint2 = MapProjection.CoordinateProjection.toMapPoint(
                GeographicCoordinate(
                    controlPoint2.getDouble("latitude"),
                    controlPoint2.getDouble("longitude")
                )
            )
            val flags = readFlags(json, "flags")
            return Edge(
                json.getInt("start_vertex"),
                json.getInt("end_vertex"),
                supportingPoint1,
                supportingPoint2,
                json.getDouble("distance"),
                flags,
                !flags.contains("one_way")
            )
        }

        /**
         * A missing or null array gives an empty set; repeated entries collapse, so
         * ["one_way","one_way"] yields one flag.
         */
        private fun readFlags(json: JSONObject, key: String): Set<String> {
            val jsonArray = json.optJSONArray(key) ?: return emptySet()
            val flags = ArrayList<String>()
            for (index in 0 until jsonArray.length()) {
                flags.add(jsonArray.getString(index))
            }
            return flags.toSet()
        }

        private const val routesJsonFileName: String = "graph.json"
        /**
         * sizeOf is not overridden, so each entry counts as 1 and the cap is 2048 × 2048 =
         * 4,194,304 entries. A null network is stored like any other result, so a failed load
         * stays cached until clearCachedItem or eviction removes it.
         */
        private val cache = LruCache<String, Pair<PathNetwork2?, UpdatableSet>>(2048 * 2048)
        @JvmField
        val CREATOR: cynelia.com.occasio.io.types.Creator.Data<PathNetwork> =
            object : cynelia.com.occasio.io.types.Creator.Data<PathNetwork>() {
            // Reads the single string that writeToParcel writes; a null parcel or null string
            // yields null.
            override fun createFromParcel(parcel: Parcel?): PathNetwork? {
                if (parcel == null) return null
                val mediaReference: String = parcel.readString() ?: return null
                return PathNetwork(mediaReference)
            }

            // A JavaScript value never produces a PathNetwork.
            override fun with(javaScriptValue: JavaScriptValue): PathNetwork? {
                return null
            }

            override fun newArray(size: Int): Array<PathNetwork?> {
                return arrayOfNulls(size)
            }

            // Only a string primitive is accepted, and it becomes the mediaReference; any other
            // wrapper gives null.
            override fun withPrimitive(wrapper: PrimitiveWrapper): PathNetwork? {
                return when (wrapper) {
                    is PrimitiveWrapper.String -> PathNetwork(wrapper.value)
                    else -> null
                }
            }
        }
    }

    /**
     * Vertices are parsed before edges, each in array order. One malformed vertex or edge throws
     * and aborts the whole graph.
     */
    private fun parseGraph(json: JSONObject): PathGraph {
        val vertices = ArrayList<Vertex>()
        val edges = ArrayList<Edge>()
        val verticesJson = json.getJSONArray("vertices")
        val edgesJson = json.getJSONArray("edges")
        for (i in 0 until verticesJson.length()) {
            vertices.add(parseVertex(verticesJson.getJSONObject(i)))
        }
        for (i in 0 until edgesJson.length()) {
            edges.add(parseEdge(edgesJson.getJSONObject(i)))
        }
        return PathGraph(vertices, edges)
    }

    /**
     * Returns null in three cases: there is no media item, the graph file fails to parse, or
     * neither source yields a network.
     */
    private fun loadNetwork(updatables: IUpdatables): PathNetwork2? {
        var routes: PathNetwork2? = null
        val mediaItem = this.getMediaItem(updatables) ?: return null
        val json = mediaItem.readJson(routesJsonFileName)
        if (json != null) {
            try {
                val graph: PathGraph = parseGraph(json)
                return PathNetwork2(graph, MapProjection.CoordinateProjection)
            } catch (e: Exception) {
                // After the trace is printed, control falls through to the final return with
                // routes still null; the map fallback is not tried.
                e.printStackTrace()
            }
        } else {
            // Without a graph file the routes come from the map of the same media
            val map = (MapType.CREATOR.withPrimitive(PrimitiveWrapper.String(this.mediaId)) as MapType)
                .getRuntimeMap(updatables)
            if (map != null) {
                routes = map.pathNetwork
            }
        }
        return routes
    }

    override fun createJavaScriptValue(): JavaScriptValue? {
        return null
    }

    /**
     * Dropping the entry makes the next getRoutes call for this mediaId load the network again.
     */
    override fun clearCachedItem() {
        super.clearCachedItem()
        cache.remove(mediaId)
    }

    /**
     * A cache hit and a fresh load both merge the recorded dependencies into the caller's
     * updatables, so a caller served from cache is still notified of changes to the underlying
     * media.
     */
    fun getRoutes(updatables: IUpdatables): PathNetwork2? {
        var cachedResult: Pair<PathNetwork2?, UpdatableSet>? = cache[mediaId]
        if (cachedResult == null) {
            // Shadows the parameter on purpose: loading records into a fresh set so that the set
            // can be stored with the result and replayed on later hits.
            val updatables = UpdatableSet()
            val result = this.loadNetwork(updatables)
            cachedResult = Pair(result, updatables)
            cache.put(mediaId, cachedResult)
        }
        updatables.addAll(cachedResult.second)
        return cachedResult.first
    }

    /**
     * Two PathNetworks are equal when their mediaIds match, and comparison with null is false.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other !is PathNetwork) return false
        return other != null && TextUtils.equals(mediaId, (other as PathNetwork).mediaId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the mediaId is written, because the network itself is looked up again through the
     * cache.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(mediaId)
    }
}
