package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.ui.presentation.ObjectReference
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapViewProperties

/**
 * Bridge class for controlling the map zoom state.
 */
class MapZoom : JavaScriptBridge() {

    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        // Get the reference for the map view
        val mapViewReference: ObjectReference = ObjectReference.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(input, "view")) as ObjectReference
        // The reference may resolve to any view; only map views are acted on, others are ignored
        // silently.
        val properties = mapViewReference.get()

        // Get additional parameters for the zoom operation
        if (properties is MapViewProperties) {
            // Nothing is applied when "mode" is missing or unrecognised, since parsing then yields
            // null.
            Parameters.createFromJavaScriptValue(input)?.let {
                // Pass the parameters to the view
                properties.setMapZoomParameters(it)
            }
        }

        // Always null; the zoom is applied as a side effect only.
        return null
    }

    /**
     * Class for available parameters when altering the map zoom state.
     */
    class Parameters(
        val mode: Mode,
        val animated: Boolean,
        val includeUserLocation: Boolean,
        val includeMapLayers: Boolean
    ) {
        /**
         * Available modes specifying what should be centered in the viewport.
         */
        enum class Mode {
            // Center on all user annotations
            Annotations,

            // Center on the drawn route
            Route;

            companion object {
                /**
                 * Creates an instance of the enum for a given [value].
                 *
                 * @param value The value as a String to get a Mode
                 */
                fun fromString(value: String?): Mode? {
                    // Matching is case-sensitive: only the exact lowercase strings are accepted.
                    return when (value) {
                        "annotations" -> Annotations
                        "route" -> Route
                        else -> {
                            // No match, return null
                            null
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * Creates a new instance of MapZoom Parameters from a JavaScriptValue.
             *
             * @param javaScriptValue The JavaScriptValue to create instance from.
             */
            fun createFromJavaScriptValue(javaScriptValue: JavaScriptValue): Parameters? {
                // Get the mode type for the operation
                val mode: Mode = Mode.fromString(
                    JavaScriptUtils.getString(javaScriptValue, "mode")
                ) ?: return null

                // Each flag defaults to false when absent or not a boolean.
                val animated: Boolean = JavaScriptUtils.getBoolean(javaScriptValue, "animated") ?: false
                val includeUserLocation: Boolean = JavaScriptUtils.getBoolean(javaScriptValue, "include_user_location") ?: false
                val includeMapLayers: Boolean = JavaScriptUtils.getBoolean(javaScriptValue, "include_map_layers") ?: false

                return Parameters(
                    mode = mode,
                    animated = animated,
                    includeUserLocation = includeUserLocation,
                    includeMapLayers = includeMapLayers
                )
            }
        }
    }

    companion object {
        const val TYPE = "map_zoom"
    }

}
