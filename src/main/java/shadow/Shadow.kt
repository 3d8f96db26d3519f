package shadow

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.g_2
import androidx.compose.ui.graphics.h_2
import androidx.compose.ui.platform.G0_2
import androidx.compose.ui.platform.I0_2
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import shapes.ShapeDefaults

fun Modifier.shadow(
    elevation: Dp,
    shape: Shape = ShapeDefaults.defaultShape(),
    clip: Boolean = elevation > 0.dp,
    ambientColor: Long = h_2.a(),
    spotColor: Long = h_2.a()
): Modifier {
    // With no elevation and no clipping, the modifier is returned unchanged.
    return if (elevation <= 0.dp && !clip) {
        this
    } else {
        G0_2.b(
            this,
            if (G0_2.c()) { { _: I0_2 -> throw NullPointerException() } } else G0_2.a(),
            g_2.a(
                Modifier,
                { scope: GraphicsLayerScope ->
                    scope.z(scope.u0(elevation))
                    // Clipping, when enabled, uses the same shape that casts the shadow.
                    scope.p0(shape)
                    scope.I0(clip)
                    scope.x0(ambientColor)
                    scope.O0(spotColor)
                }
            )
        )
    }
}
