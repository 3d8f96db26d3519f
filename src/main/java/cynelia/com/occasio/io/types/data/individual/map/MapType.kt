/*
 * Resolves a media item, addressed only by its media id, into a renderable RuntimeMap and caches
 * the result. getRuntimeMap fetches the item and calls loadManifest to parse its JSON manifest.
 * With a manifest, buildRuntimeMap derives bounds, the root tile grid and lighting; without one,
 * the item's directory is opened directly as a tile bundle. The manifest and the map each keep
 * their own update set, which is merged into the caller's set on every call, and clearCachedItem
 * resets both caches. The Definition companion creates instances from parcels, string primitives
 * or JavaScript values, and holds the manifest's JSON model.
 */
package cynelia.com.occasio.io.types.data.individual.map

import terrain.Terrain
import terrain.ColorTransformation
import terrain.CoordinateBounds
import terrain.TileBundle
import tiling.TileRange
import projection.MapProjection
import util.optDoubleOrNull
import util.optStringOrNull

import android.os.Parcel
import android.util.Range

import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.io.types.data.individual.Colour
import cynelia.com.occasio.io.types.data.media.MediaDataType
import cynelia.com.occasio.io.types.data.media.MediaItem
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MediaItemBitmapTileSource
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.update_notifications.UpdatableSet
import app.bundle.ContentSource

import io.attractions.maplayr.model.map.MapBundleException
import io.attractions.maplayr.model.map.RuntimeMap
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.maplayr.model.opengl.colortransformation.LightsMode
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate

import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

class MapType private constructor(mediaId: String) : MediaDataType(mediaId) {

  /**
   * Parsed once and reused; null means it is not yet loaded or could not be parsed.
   */
  private var manifest: Definition.Manifest? = null
  /**
   * Dependencies recorded while loading the manifest, kept so that calls served from the cache can
   * still hand them to callers.
   */
  private var manifestUpdatables: IUpdatables = UpdatableSet()

  private var runtimeMap: RuntimeMap? = null
  private var mapUpdatables: IUpdatables = UpdatableSet()

  /**
   * Fresh update sets are needed as well as nulled caches, otherwise the next load would pass on
   * dependencies from the discarded load.
   */
  override fun clearCachedItem() {
    super.clearCachedItem()

    manifest = null
    manifestUpdatables = UpdatableSet()

    runtimeMap = null
    mapUpdatables = UpdatableSet()
  }

  override fun createJavaScriptValue(): JavaScriptValue = JavaScriptEnvironment.getInstance().createValue("Map", mapOf(
      "uuid" to JavaScriptValueFactory.create(mediaId)
  ))

  /**
   * Identity rests on the media id alone, so two instances with different cached states still
   * compare equal.
   */
  override fun equals(other: Any?): Boolean = other is MapType && this.mediaId == other.mediaId

  /**
   * A null result is not cached, so a missing item or a bad manifest is retried on the next call.
   * Dependencies are gathered into manifestUpdatables and copied to the caller's set on cache hits
   * too.
   */
  private fun loadManifest(updatables: IUpdatables): Definition.Manifest? {
    if (manifest == null) {
      val mediaItem = getMediaItem(manifestUpdatables)
      if (mediaItem != null) {
        mediaItem.manifest?.apply {
          try {
            // Required keys are read with getJSONObject and getDouble, so a missing key throws
            // here and leaves manifest null.
            manifest = Definition.Manifest(this)
          } catch (e: Exception) {
            // A malformed manifest is treated as missing
          }
        } ?: Logger.leaveBreadcrumb("MapType | mediaItem manifest is null for reference: $mediaId")
      } else {
        Logger.leaveBreadcrumb("MapType | mediaItem is null for reference: $mediaId")
      }
    }

    updatables.addAll(manifestUpdatables)

    return manifest
  }

  /**
   * The map is built at most once while the media item is available. It stays null and is retried
   * later if the item is missing or the fallback bundle fails to open.
   */
  fun getRuntimeMap(updatables: IUpdatables): RuntimeMap? {
    if (runtimeMap == null) {
      val mediaItem = getMediaItem(mapUpdatables)
      // mapUpdatables is passed so that the map's dependencies include those of the manifest.
      val manifest = loadManifest(mapUpdatables)

      if (mediaItem != null) {
        runtimeMap = if (manifest != null) {
          buildRuntimeMap(manifest, mediaItem)
        } else {
          try {
            // Items whose resource store is an AssetBundleSource are read from the asset folder;
            // every other store is read as a file folder.
            mediaItem.directory.let { assetsDirectory ->
              when (mediaItem.resourceStore) {
                is ContentSource.AssetBundleSource -> TileBundle.AssetFolderBundle(assetsDirectory)
                else -> TileBundle.FileFolderBundle(assetsDirectory)
              }
            }.let { mapBundle -> RuntimeMap(mapBundle) }
          } catch (mapBundleException: MapBundleException) {
            // A bundle that cannot be opened yields no map rather than an exception.
            null
          }
        }
      }
    }

    updatables.addAll(mapUpdatables)

    return runtimeMap
  }

  /**
   * The two corner coordinates are projected and converted to tile indices at the minimum zoom
   * level, which gives the inclusive root tile range. For example, minIndex (3,5) and maxIndex
   * (4,7) give a width of 4-3+1 = 2 and a height of 7-5+1 = 3 tiles.
   */
  private fun buildRuntimeMap(manifest: Definition.Manifest, mediaItem: MediaItem): RuntimeMap {
    val zoomBounds = manifest.zoomLevels
    val coordinateBounds = manifest.bounds
    val tileFormatting = manifest.tileFormatting

    val topLeftMapPoint = MapProjection.CoordinateProjection.project(GeographicCoordinate(coordinateBounds.top, coordinateBounds.left))
    val bottomRightMapPoint = MapProjection.CoordinateProjection.project(GeographicCoordinate(coordinateBounds.bottom, coordinateBounds.right))

    val minIndex = topLeftMapPoint.toTileIndex(zoomBounds.min)
    val maxIndex = bottomRightMapPoint.toTileIndex(zoomBounds.min)

    // No lighting section means no colour transformation mode. TimeZone.getTimeZone falls back to
    // GMT for an unrecognised id.
    val colorTransformationMode = manifest.lighting?.let { lighting ->
      when (val mode = lighting.mode) {
        is Definition.Manifest.Lighting.LightingMode.SolarAltitude -> ColorTransformationMode.SolarAltitude(
            minAngle = mode.min.toFloat(),
            maxAngle = mode.max.toFloat()
        )
        is Definition.Manifest.Lighting.LightingMode.TimeOfDay -> ColorTransformationMode.TimeOfDay(
            morning = mode.morning.toFloat(),
            evening = mode.evening.toFloat(),
            duration = mode.duration.toFloat(),
            timeZone = TimeZone.getTimeZone(mode.timeZone)
        )
      }
    }

    // Lights are active from the phase value upward with no upper limit. When the phase is absent,
    // no lights mode is set.
    val phaseRange = manifest.lighting?.phase?.let { phase ->
      LightsMode.ColorTransformationPhaseRange(
          phaseRange = Range(
              phase.toFloat(),
              Float.POSITIVE_INFINITY
          )
      )
    }

    return RuntimeMap(
        coordinateBounds = CoordinateBounds(topLeftMapPoint, bottomRightMapPoint),
        defaultTerrain = Terrain(
            mapBackgroundColor = tileFormatting.backgroundColor.argb,
            tileSize = tileFormatting.tileSize.toFloat(),
            rootIndices = TileRange(minIndex, maxIndex.x - minIndex.x + 1, maxIndex.y - minIndex.y + 1),
            maxZoomLevel = zoomBounds.max,
            bitmapTileSource = MediaItemBitmapTileSource(
                mediaItem,
                tileFormatting.format,
                manifest.reflections?.format,
                manifest.lighting?.format
            ),
            tileColorTransformation = manifest.lighting?.let {
              // The default gradient is applied whenever a lighting section exists; otherwise
              // tiles are not transformed.
              ColorTransformation.GradientTransformation.DEFAULT
            }
        ),
        colorTransformationMode = colorTransformationMode,
        lightsMode = phaseRange
    )
  }

  /**
   * Only the id is parcelled. The cached manifest and map are rebuilt after createFromParcel reads
   * the id back.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(mediaId)
  }

  companion object Definition {

    @JvmField
    val CREATOR = object : Creator.Data<MapType>() {

      // All three creation paths route through this cast. A string primitive becomes the media id,
      // and any other primitive, including null, throws IncorrectPrimitiveType.
      private val primitiveCreator = object : Creator.CachedPrimitiveCast<MapType>() {

        override fun compute(primitive: PrimitiveWrapper?): MapType = when (primitive) {
          is PrimitiveWrapper.String -> MapType(primitive.value)
          else -> throw IncorrectPrimitiveType()
        }

      }

      override fun createFromParcel(parcel: Parcel?): MapType? = parcel?.readString()?.let {
        primitiveCreator.withPrimitive(PrimitiveWrapper.String(it)) as MapType
      }

      override fun newArray(size: Int): Array<MapType?> = arrayOfNulls(size)

      override fun withPrimitive(primitive: PrimitiveWrapper?): MapType = primitiveCreator.withPrimitive(primitive) as MapType

      // Reads the "uuid" property written by createJavaScriptValue. A missing property, or a
      // ClassCastException, yields null.
      override fun with(javaScriptValue: JavaScriptValue): MapType? = try {
        javaScriptValue.getProperty("uuid")?.asString()?.let { mediaId ->
          primitiveCreator.withPrimitive(
              PrimitiveWrapper.String(
                  mediaId
              )
          ) as MapType
        }
      } catch (classCastException: ClassCastException) {
        null
      }

    }

    /**
     * zoom_level and bounds are required and throw JSONException when absent. Tile formatting is
     * read from the root object. reflections and lighting are optional and become null when absent
     * or incomplete.
     */
    class Manifest @Throws(JSONException::class) constructor(manifestJson: JSONObject) {
      val zoomLevels = ZoomLevels(manifestJson.getJSONObject("zoom_level"))
      val bounds = Bounds(manifestJson.getJSONObject("bounds"))
      val tileFormatting = TileFormatting(manifestJson)
      val reflections = manifestJson.optJSONObject("reflections")?.let { Reflections.parse(it) }
      val lighting = manifestJson.optJSONObject("lighting")?.let { Lighting.parse(it) }

      class Bounds(boundsJson: JSONObject) {
        val top = boundsJson.getDouble("top")
        val left = boundsJson.getDouble("left")
        val bottom = boundsJson.getDouble("bottom")
        val right = boundsJson.getDouble("right")
      }

      class Lighting(val format: String, val mode: LightingMode, val phase: Double?) {
        companion object {
          /**
           * Returns null without a format or without a recognised mode. solar_altitude takes
           * precedence when both modes are present.
           */
          fun parse(lightingJson: JSONObject): Lighting? {
            return Lighting(
              format = lightingJson.optStringOrNull("format") ?: return null,
              mode = LightingMode.SolarAltitude.parse(lightingJson) ?: LightingMode.TimeOfDay.parse(lightingJson) ?: return null,
              phase = lightingJson.optDoubleOrNull("light_phase")
            )
          }
        }

        sealed interface LightingMode {
          data class SolarAltitude(val min: Double, val max: Double) : LightingMode {
            companion object {
              /**
               * Null only when the key is absent. A present object that lacks min or max throws
               * JSONException.
               */
              fun parse(json: JSONObject): SolarAltitude? = json.optJSONObject("solar_altitude")?.let { solarAltitudeJson ->
                SolarAltitude(
                    min = solarAltitudeJson.getDouble("min"),
                    max = solarAltitudeJson.getDouble("max")
                )
              }
            }
          }

          data class TimeOfDay(val morning: Double, val evening: Double, val duration: Double, val timeZone: String) : LightingMode {
            companion object {
              fun parse(json: JSONObject): TimeOfDay? = json.optJSONObject("time_of_day")?.let { timeOfDayJson ->
                val timeZone = timeOfDayJson.optStringOrNull("timeZone") ?: return null
                TimeOfDay(
                    morning = timeOfDayJson.getDouble("morning"),
                    evening = timeOfDayJson.getDouble("evening"),
                    duration = timeOfDayJson.getDouble("duration"),
                    timeZone = timeZone
                )
              }
            }
          }
        }
      }

      class Reflections(val format: String) {
        companion object {
          /**
           * A reflections object without a format is treated as absent.
           */
          fun parse(reflectionsJson: JSONObject): Reflections? {
            return Reflections(
              format = reflectionsJson.optStringOrNull("format") ?: return null
            )
          }
        }
      }

      class TileFormatting @Throws(JSONException::class) constructor(tileFormattingJson: JSONObject) {
        /**
         * The colour string goes through Colour's primitive creator, so an invalid value fails the
         * whole manifest.
         */
        val backgroundColor = Colour.CREATOR.withPrimitive(PrimitiveWrapper.String(tileFormattingJson.getString("background_color"))) as Colour
        val format = tileFormattingJson.getString("format")
        val tileSize = tileFormattingJson.getInt("tile_size")
      }

      /**
       * min fixes the root tile grid in buildRuntimeMap; max becomes the terrain's maxZoomLevel.
       */
      class ZoomLevels(zoomLevelsJson: JSONObject) {
        val min = zoomLevelsJson.getInt("min")
        val max = zoomLevelsJson.getInt("max")
      }
    }
  }

}
