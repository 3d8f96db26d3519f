package leg

import animation.AnimatingRoute
import shape.PathStyle

/**
 * One route of a journey and the path styles that draw it.
 */
class JourneyLeg(val route: AnimatingRoute, val pathStyle: List<PathStyle>)
