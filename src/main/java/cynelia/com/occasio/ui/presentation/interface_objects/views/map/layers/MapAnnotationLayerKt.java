/*
 * Declares an empty final class holding no members, so there is nothing to call.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.layers;

public final class MapAnnotationLayerKt {
}
