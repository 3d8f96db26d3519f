/*
 * Adds a Compose modifier that draws a shadow, and can clip, by setting elevation, shape and
 * colors on a graphics layer. With zero elevation and no clipping, it returns the receiver
 * unchanged.
 */
package shadow

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.platform.inspectable
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * By default clip is true whenever elevation is positive, so a 4.dp shadow also clips content to
 * the shape.
 */
fun Modifier.shadow(
    elevation: Dp,
    shape: Shape = RectangleShape,
    clip: Boolean = elevation > 0.dp,
    ambientColor: Color = DefaultShadowColor,
    spotColor: Color = DefaultShadowColor
): Modifier {
    return if (elevation <= 0.dp && !clip) {
        this
    } else {
        // The inspector lambda is built only when debug inspector info is enabled; otherwise no
        // metadata is attached.
        inspectable(
            if (isDebugInspectorInfoEnabled) { { info: InspectorInfo ->
                info.name = "shadow"
                info.properties["elevation"] = elevation
                info.properties["shape"] = shape
                info.properties["clip"] = clip
                info.properties["ambientColor"] = ambientColor
                info.properties["spotColor"] = spotColor
            } } else NoInspectorInfo
        ) {
            Modifier.graphicsLayer(
                { val scope: GraphicsLayerScope = this
                    // The layer scope supplies the density needed to turn Dp into pixels.
                    scope.shadowElevation = scope.run { elevation.toPx() }
                    scope.shape = shape
                    scope.clip = clip
                    scope.ambientShadowColor = ambientColor
                    scope.spotShadowColor = spotColor
                }
            )
        }
    }
}
