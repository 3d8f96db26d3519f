/*
 * Turns a map manifest JSON object into typed, read-only values, and does all parsing eagerly in
 * the constructors. MapManifest reads the top-level keys and hands each sub-object or array to a
 * nested class, which parses its own part the same way. Keys read with get* are required: a
 * missing key or wrong type throws JSONException, and a malformed id throws from UUID.fromString.
 * Keys read with opt* are optional and leave the property null. Unknown enum names inside the
 * color transformation become null rather than errors.
 */
package io.attractions.maplayr.model.map

import android.graphics.Color
import util.getStringOrNull
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class MapManifest(manifest: JSONObject) {

    /**
     * Both ids must be in canonical UUID text form, or construction fails.
     */
    val mapId: UUID = UUID.fromString(manifest.getString("map"))
    val version: UUID = UUID.fromString(manifest.getString("version"))
    val extent: Extent = Extent(manifest.getJSONObject("extent"))
    val bounds: Bounds = Bounds(manifest.getJSONObject("bounds"))
    val textures: Textures = Textures(manifest.getJSONObject("textures"))
    /**
     * An absent or non-array "buildings" key gives null, not an empty Buildings.
     */
    val buildings: Buildings? = manifest.optJSONArray("buildings")?.let { Buildings(it) }
    val colorTransformation: ColorTransformation? =
        manifest.optJSONObject("colorTransformation")?.let { ColorTransformation(it) }

    /**
     * Integer extent values and their zoom limits, copied as given with no range checks between
     * minZoom, zoom and maxZoom.
     */
    class Extent(extent: JSONObject) {
        val zoom: Int = extent.getInt("zoom")
        val left: Int = extent.getInt("left")
        val top: Int = extent.getInt("top")
        val width: Int = extent.getInt("width")
        val height: Int = extent.getInt("height")

        val minZoom: Int = extent.getInt("minZoom")
        val maxZoom: Int = extent.getInt("maxZoom")
    }

    /**
     * Same four edges as Extent but read as doubles, so fractional values are kept.
     */
    class Bounds(bounds: JSONObject) {

        val left: Double = bounds.getDouble("left")
        val top: Double = bounds.getDouble("top")
        val width: Double = bounds.getDouble("width")
        val height: Double = bounds.getDouble("height")
    }

    class Textures(textures: JSONObject) {
        val format: String = textures.getString("format")
        val path: String = textures.getString("path")
        /**
         * The JSON holds the color without a leading '#', which is added here. For example
         * "FF000080" becomes "#FF000080" and parses as AARRGGBB. A value that Color.parseColor
         * rejects throws IllegalArgumentException.
         */
        val backgroundColor: Int = Color.parseColor("#${textures.getString("backgroundColor")}")
        /**
         * Read as an int and widened, so 256 becomes 256.0f.
         */
        val size: Float = textures.getInt("size").toFloat()

        val auxiliaryTextures: Layers? = textures.optJSONArray("auxiliaryTextures")?.let { Layers(it) }
        val effects: Effects? = textures.optJSONArray("effects")?.let { Effects(it) }
    }

    class Layers(layers: JSONArray) {
        val layers = parseLayers(layers)

        /**
         * Keeps array order, and each element must be an object or getJSONObject throws.
         */
        private fun parseLayers(array: JSONArray): List<AuxiliaryTexture> {
            val result = mutableListOf<AuxiliaryTexture>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                result.add(AuxiliaryTexture.fromJson(obj))
            }
            return result
        }
    }

    class Effects(effects: JSONArray) {
        /**
         * The fully qualified name reaches the package-level Effects type, because the plain name
         * here would resolve to this nested class.
         */
        val effects = io.attractions.maplayr.model.map.Effects.fromJson(effects)
    }

    class Buildings(buildings: JSONArray) {
        val buildings = parseLayers(buildings)

        /**
         * Results go into a set, so elements that Building considers equal are stored once.
         */
        private fun parseLayers(array: JSONArray): Set<Building> {
            val result = mutableSetOf<Building>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                result.add(Building.fromJson(obj))
            }
            return result
        }
    }

    class ColorTransformation(colorTransformation: JSONObject) {
        /**
         * Any name other than "dayToNight", including a missing one, yields null.
         */
        val type: ColorTransformationType? =
            ColorTransformationType.fromName(colorTransformation.getStringOrNull("type"))
        val mode: Mode? = Mode.parse(colorTransformation.optJSONObject("mode"))
        val lightsMode: LightsMode2? =
            LightsMode2.parse(colorTransformation.optJSONObject("lightsMode"))

        enum class ColorTransformationType {
            DayToNight;

            companion object {
                fun fromName(name: String?) =
                    when (name) {
                        "dayToNight" -> DayToNight
                        else -> null
                    }
            }
        }

        sealed class Mode(private val type: ModeType) {
            class ModeFixed(mode: JSONObject) : Mode(ModeType.Fixed) {
                val value: Double = mode.getDouble("value")
            }

            class ModeTimeOfDay(mode: JSONObject) : Mode(ModeType.TimeOfDay) {
                val morning: Double = mode.getDouble("morning")
                val evening: Double = mode.getDouble("evening")
                val duration: Double = mode.getDouble("duration")
                val timeZone: String = mode.getString("timeZone")
            }

            class ModeSolarAltitude(mode: JSONObject) : Mode(ModeType.SolarAltitude) {
                val min: Double = mode.getDouble("min")
                val max: Double = mode.getDouble("max")
            }

            companion object {
                /**
                 * A null object or an unrecognized "type" yields null. A missing "type" key, or a
                 * missing field for a known type, throws. For example {"type":"fixed","value":0.5}
                 * gives a ModeFixed with value 0.5.
                 */
                fun parse(mode: JSONObject?): Mode? {
                    if (mode == null) return null
                    val type = ModeType.fromName(mode.getString("type")) ?: return null
                    // The when has no else branch because it covers every ModeType. Adding an enum
                    // constant will not compile until a branch is added for it.
                    return when (type) {
                        ModeType.Fixed -> ModeFixed(mode)
                        ModeType.SolarAltitude -> ModeSolarAltitude(mode)
                        ModeType.TimeOfDay -> ModeTimeOfDay(mode)
                    }
                }
            }

            enum class ModeType {
                Fixed, SolarAltitude, TimeOfDay;

                companion object {
                    /**
                     * Matching is exact and case-sensitive, so "Fixed" returns null.
                     */
                    fun fromName(name: String) =
                        when (name) {
                            "fixed" -> Fixed
                            "solarAltitude" -> SolarAltitude
                            "timeOfDay" -> TimeOfDay
                            else -> null
                        }
                }
            }
        }

        sealed class LightsMode2(private val type: LightsModeType) {
            class LightsModeFixed(lightsMode: JSONObject) :
                LightsMode2(LightsModeType.Fixed) {
                val value: Double = lightsMode.getDouble("value")
            }

            class LightsModeRange(lightsMode: JSONObject) :
                LightsMode2(LightsModeType.ColorTransformationPhaseRange) {
                val min: Double = lightsMode.getDouble("min")
                val max: Double = lightsMode.getDouble("max")
            }

            companion object {
                /**
                 * Follows the same rules as Mode.parse. For example
                 * {"type":"colorTransformationPhaseRange","min":0.2,"max":0.8} gives a
                 * LightsModeRange with min 0.2 and max 0.8.
                 */
                fun parse(lightsMode: JSONObject?): LightsMode2? {
                    if (lightsMode == null) return null
                    val type = LightsModeType.fromName(lightsMode.getString("type")) ?: return null
                    return when (type) {
                        LightsModeType.Fixed -> LightsModeFixed(lightsMode)
                        LightsModeType.ColorTransformationPhaseRange -> LightsModeRange(lightsMode)
                    }
                }
            }

            enum class LightsModeType {
                Fixed, ColorTransformationPhaseRange;

                companion object {
                    /**
                     * Only these two exact spellings are recognized, and any other string returns
                     * null.
                     */
                    fun fromName(name: String) =
                        when (name) {
                            "fixed" -> Fixed
                            "colorTransformationPhaseRange" -> ColorTransformationPhaseRange
                            else -> null
                        }
                }
            }
        }
    }
}
