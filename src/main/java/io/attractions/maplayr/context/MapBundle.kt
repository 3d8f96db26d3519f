/*
 * Builds a MapBundle from a TileBundle by reading manifest.json, and routes.json when present, and
 * turning the manifest's extent, bounds, textures, colour settings and buildings into a scene
 * context wrapped in a versioned context. fromBundle hands off to Impl.load, which does all
 * parsing inside one try block and maps file, JSON, argument and path-graph failures to
 * MapBundleException. The returned Impl keeps the manifest's map id and forwards every Versioned
 * member to the built context, so callers read scene data and version straight from the bundle.
 */
package io.attractions.maplayr.context

import projection.MapProjection
import terrain.BundleBitmapTileSource
import terrain.ColorTransformation
import terrain.CoordinateBounds
import terrain.Terrain
import terrain.TileBundle
import tiling.TileRange
import android.util.Range
import io.attractions.maplayr.context.MapVersionContext.Companion.Versioned
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.map.MapBundleException
import io.attractions.maplayr.model.map.MapManifest
import io.attractions.maplayr.model.map.tile.Tile
import io.attractions.maplayr.model.map.tile.TileIndex
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.maplayr.model.opengl.colortransformation.LightsMode
import io.attractions.maplayr.model.opengl.level.TerrainId
import io.attractions.maplayr.model.routes.PathGraph
import io.attractions.maplayr.model.routes.PathGraphException
import io.attractions.maplayr.model.routes.PathNetwork2
import java.io.FileNotFoundException
import java.util.TimeZone
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject
import assets.ShaderAssetReader

interface MapBundle : Versioned {

    public companion object {

        /**
         * Nothing is cached: each call reads and parses the bundle's files again and returns a new
         * Impl.
         */
        @Throws(MapBundleException::class)
        public fun fromBundle(bundle: TileBundle): MapBundle = Impl.load(bundle)

        /**
         * Being a data class, equality and hashCode cover id, formatCode and the whole version
         * context; all Versioned members are forwarded to mapVersionContext.
         */
        private data class Impl(
            override val id: UUID,
            private val formatCode: String,
            private val mapVersionContext: Versioned
        ) : MapBundle,
            Versioned by mapVersionContext {
            companion object {
                /** Reads manifest.json and, if present, routes.json from the bundle. */
                @Throws(MapBundleException::class)
                fun load(bundle: TileBundle): MapBundle =
                    try {
                        // The same projection goes to the path network and the scene context, so
                        // routes and the map share one coordinate mapping.
                        val projection = MapProjection.CoordinateProjection

                        // use closes the stream even when reading fails; malformed JSON text
                        // raises JSONException, which is rethrown below as MapBundleException.
                        val manifestJsonObject = JSONObject(bundle.openStream("manifest.json").use { ShaderAssetReader.readText(it) })

                        val mapManifest = MapManifest(manifestJsonObject)

                        val extent = mapManifest.extent
                        // The extent is given at extent.zoom; both corners are converted to
                        // minZoom so the range covers whole tiles at that level, e.g. width 4 at
                        // zoom 3 spans one tile at zoom 1.
                        val firstLoadedTileNumber = TileIndex(
                            extent.zoom, extent.left, extent.top
                        ).withZoom(extent.minZoom)
                        // The corner is inclusive, hence width - 1 and height - 1; the + 1 below
                        // turns the inclusive span back into a count, e.g. first x 2 and last x 2
                        // give width 1.
                        val lastLoadedTileNumber = TileIndex(
                            extent.zoom, extent.left + extent.width - 1, extent.top + extent.height - 1
                        ).withZoom(extent.minZoom)
                        val tiles = TileRange(
                            firstLoadedTileNumber,
                            lastLoadedTileNumber.x - firstLoadedTileNumber.x + 1,
                            lastLoadedTileNumber.y - firstLoadedTileNumber.y + 1
                        )

                        // The manifest stores bounds as left/top plus width/height; here they
                        // become two corner points, e.g. left 10 with width 5 gives a right edge
                        // of 15.
                        val geographicBounds = CoordinateBounds(
                            MapPoint(mapManifest.bounds.left, mapManifest.bounds.top),
                            MapPoint(
                                mapManifest.bounds.left + mapManifest.bounds.width,
                                mapManifest.bounds.top + mapManifest.bounds.height
                            )
                        )

                        // A manifest without a colour transformation gives null, so no terrain
                        // gets a tile colour transformation.
                        val colorTransformation = when (mapManifest.colorTransformation?.type) {
                            MapManifest.ColorTransformation.ColorTransformationType.DayToNight -> ColorTransformation.GradientTransformation.DEFAULT
                            null -> null
                        }

                        val textures = mapManifest.textures

                        // A missing effects section leaves the reflections, normals and lighting
                        // paths null, so only the base texture path is set.
                        val defaultTerrain = Terrain(
                            mapBackgroundColor = textures.backgroundColor,
                            tileSize = textures.size,
                            rootIndices = tiles,
                            maxZoomLevel = extent.maxZoom,
                            bitmapTileSource = BundleBitmapTileSource(
                                bundle,
                                Tile(
                                    textures.path,
                                    textures.effects?.effects?.reflectionsPath,
                                    textures.effects?.effects?.normalsPath,
                                    textures.effects?.effects?.lightingPath
                                )
                            ),
                            tileColorTransformation = colorTransformation
                        )

                        // Each auxiliary layer shares the default terrain's tile range, tile size,
                        // zoom limit and colour transformation, differing only in its tile source.
                        // A missing layer list gives an empty map; layers with an equal id keep
                        // only the last.
                        val auxiliaryTerrains: Map<TerrainId, Terrain> = textures.auxiliaryTextures?.layers?.associate {
                            TerrainId.Auxiliary(it.id) to Terrain(
                                mapBackgroundColor = textures.backgroundColor,
                                tileSize = textures.size,
                                rootIndices = tiles,
                                maxZoomLevel = extent.maxZoom,
                                bitmapTileSource = BundleBitmapTileSource(
                                    bundle,
                                    Tile(
                                        it.path,
                                        it.effects?.reflectionsPath,
                                        it.effects?.normalsPath,
                                        it.effects?.lightingPath
                                    )
                                ),
                                tileColorTransformation = colorTransformation
                            )
                        } ?: hashMapOf()

                        // routes.json is optional: without it pathNetwork is null, and a
                        // PathGraphException from parsing becomes a MapBundleException carrying
                        // its message.
                        val pathNetwork = if (bundle.exists("routes.json")) {
                            val jsonString = bundle.openStream("routes.json").use { ShaderAssetReader.readText(it) }

                            val pathGraph = PathGraph.parse(JSONObject(jsonString))

                            PathNetwork2(pathGraph, projection)
                        } else {
                            null
                        }

                        // The manifest's numeric values are narrowed to Float; an unknown
                        // time-zone id makes TimeZone.getTimeZone return GMT rather than fail.
                        val colorTransformationMode = when (val mode = mapManifest.colorTransformation
                            ?.mode) {
                            is MapManifest.ColorTransformation.Mode.ModeFixed -> ColorTransformationMode.Fixed(mode.value.toFloat())
                            is MapManifest.ColorTransformation.Mode.ModeSolarAltitude -> ColorTransformationMode.SolarAltitude(
                                minAngle = mode.min.toFloat(), maxAngle = mode.max.toFloat()
                            )
                            is MapManifest.ColorTransformation.Mode.ModeTimeOfDay -> ColorTransformationMode.TimeOfDay(
                                morning = mode.morning.toFloat(),
                                evening = mode.evening.toFloat(),
                                duration = mode.duration.toFloat(),
                                timeZone = TimeZone.getTimeZone(mode.timeZone)
                            )
                            null -> null
                        }

                        // android.util.Range throws IllegalArgumentException when min exceeds max,
                        // e.g. min 0.8 and max 0.2, which the catch below turns into
                        // MapBundleException.
                        val lightsMode = when (val mode = mapManifest.colorTransformation
                            ?.lightsMode) {
                            is MapManifest.ColorTransformation.LightsMode2.LightsModeFixed -> LightsMode.Fixed(
                                intensity = mode.value.toFloat()
                            )
                            is MapManifest.ColorTransformation.LightsMode2.LightsModeRange -> LightsMode.ColorTransformationPhaseRange(
                                phaseRange = Range(mode.min.toFloat(), mode.max.toFloat())
                            )
                            null -> null
                        }

                        // A missing buildings section gives an empty set rather than null.
                        val buildings = mapManifest.buildings?.buildings ?: setOf()

                        // The scene context is always created with authorized = true, and it is
                        // versioned with the manifest's version, which is separate from the map
                        // id.
                        val mapVersionContext = MapVersionContext.create(
                            version = mapManifest.version,
                            mapContext = MapSceneContext.create(
                                coordinateBounds = geographicBounds,
                                defaultTerrain = defaultTerrain,
                                auxiliaryTerrains = auxiliaryTerrains,
                                buildings = buildings,
                                mapProjection = projection,
                                pathNetwork = pathNetwork,
                                colorTransformationMode = colorTransformationMode,
                                lightsMode = lightsMode,
                                authorized = true
                            )
                        )

                        // formatCode is taken from the texture section, and id from the manifest's
                        // map id.
                        Impl(
                            id = mapManifest.mapId,
                            formatCode = textures.format,
                            mapVersionContext = mapVersionContext
                        )
                    } catch (e: FileNotFoundException) {
                        // Each catch swaps the exception for a MapBundleException, matching the
                        // @Throws declaration; any other exception type propagates unchanged.
                        throw MapBundleException("FileNotFoundException. Is the manifest.json file in the directory?")
                    } catch (e: JSONException) {
                        throw MapBundleException("JSONException. Is the manifest.json file in the correct format?")
                    } catch (e: IllegalArgumentException) {
                        throw MapBundleException("IllegalArgumentException. Is the manifest.json file in the correct format?")
                    }  catch (e: PathGraphException) {
                        throw MapBundleException(e.msg)
                    }
            }
        }
    }

    /**
     * Comes from the manifest's map id and stays distinct from the version UUID that the bundle
     * inherits through Versioned.
     */
    val id: UUID
}
