/*
 * Describes a trip from one waypoint to one or more others and turns it into a JourneyState.
 * Options.routesFor resolves the waypoints against the given locations and asks the scene's path
 * network for one route per entry in routeOptions. It then passes the keyed map through
 * animatingRouteSelector and selectedAnimatingRouteShaper, in that order, before keeping only the
 * values. Options.create builds the common case of a single route under the Unit key.
 */
package io.attractions.maplayr.model.opengl.journey

import location.Waypoint
import io.attractions.maplayr.context.MapSceneContext
import io.attractions.maplayr.model.routes.PathNetwork2
import state.JourneyState
import leg.JourneyLeg
import shape.PathStyle
import animation.AnimatingRoute
import locationmodel.LocationId
import timing.TimedLocation

data class Journey(
    val from: Waypoint,
    val to: List<Waypoint>,
    val options: Options
) {
    fun route(
        mapContext: MapSceneContext,
        locations: Map<LocationId, TimedLocation>,
    ) = options.routesFor(
        mapContext,
        locations,
        from,
        to
    )

    data class Options(
        val routeOptions: Map<*, PathNetwork2.RouteOptions>,
        val animatingRouteSelector: (Map<*, AnimatingRoute>) -> Map<*, AnimatingRoute>,
        val selectedAnimatingRouteShaper: (Map<*, AnimatingRoute>) -> Map<*, JourneyLeg>
    ) {

        fun routesFor(
            mapContext: MapSceneContext,
            locations: Map<LocationId, TimedLocation>,
            from: Waypoint,
            to: List<Waypoint>
        ): JourneyState = with (
            buildRoutes(
                mapContext,
                locations,
                from,
                to
            ).let(animatingRouteSelector).let(selectedAnimatingRouteShaper)
        ) {
            // The keys are dropped here, so the state receives only the shaped legs, in the map's
            // iteration order.
            JourneyState(values)
        }

        private fun buildRoutes(
            mapContextImpl: MapSceneContext,
            locations: Map<LocationId, TimedLocation>,
            from: Waypoint,
            to: List<Waypoint>
        ): Map<*, AnimatingRoute> {
            // An unresolvable origin yields no routes at all, whereas unresolvable destinations on
            // the next line are silently skipped.
            val fromWaypoint = from.resolve(locations) ?: return mapOf<Any, AnimatingRoute>()
            val toWaypoints = to.mapNotNull { it.resolve(locations) }
            // These flags are shared: if any resolved waypoint is selected or animating, every
            // route built here is marked the same way.
            val isSelected = fromWaypoint.isSelected || toWaypoints.any { it.isSelected }
            val isAnimating = fromWaypoint.isAnimating || toWaypoints.any { it.isAnimating }
            // A missing path network or a failed route search omits that key, so the result can
            // hold fewer entries than routeOptions, down to none.
            return routeOptions.mapNotNull { (status, options) ->
                mapContextImpl.pathNetwork?.findRouteBetweenLocations(
                    from = fromWaypoint.location(),
                    to = toWaypoints.map { it.location() },
                    options = options
                )?.let { status to AnimatingRoute(it, isSelected, isAnimating) }
            }.toMap()
        }

        companion object {
            private val DEFAULT: Options = create()

            /**
             * The selector reports the route found under Unit to listener, or null if none was
             * found, and passes the map on unchanged. The shaper then wraps each route in a
             * JourneyLeg with a single path style.
             */
            fun create(
                routeOptions: PathNetwork2.RouteOptions = PathNetwork2.RouteOptions(),
                listener: (AnimatingRoute?) -> Unit = { },
                animatingRouteShaper: (AnimatingRoute) -> JourneyLeg = {
                    JourneyLeg(
                        route = it,
                        pathStyle = listOf(
                            PathStyle(
                                path = it.route.path,
                                color = 0x000066CC,
                                width = 4.0f
                            )
                        )
                    )
                }
            ) = Options(
                routeOptions = mapOf(Unit to routeOptions),
                animatingRouteSelector = { animatingRoutes ->
                    listener(animatingRoutes[Unit])
                    animatingRoutes
                },
                selectedAnimatingRouteShaper = {
                    it.mapValues { (_, animatingRoute) ->
                        animatingRouteShaper(animatingRoute)
                    }
                }
            )
        }
    }
}
