package animation

import io.attractions.maplayr.model.routes.Route

/**
 * A route found for a journey; it is recomputed every frame while an endpoint is animating.
 */
data class AnimatingRoute(
    val route: Route,
    val isSelected: Boolean,
    val isAnimating: Boolean = false,
)
