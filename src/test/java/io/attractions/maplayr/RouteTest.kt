/*
 * Loads the bundle's path network and checks route finding between the gate and the fountain.
 * Spurs are turned off at both ends, so the route starts exactly at the gate. It must run via the
 * bridge, or via the meadow when edges flagged "steps" are avoided, with the expected distances.
 * Destinations off the network and empty destination lists must give no route.
 */
package io.attractions.maplayr

import android.app.Application
import io.attractions.maplayr.model.map.RuntimeMap
import io.attractions.maplayr.model.routes.PathNetwork2.RouteOptions
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import projection.MapProjection.CoordinateProjection

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouteTest {
    /**
     * A fresh bundle path for each test instance; the bundle is expected to have a path network.
     */
    private val network = RuntimeMap(MapFixture.bundle()).pathNetwork!!
    private val bridge = CoordinateProjection.project(GeographicCoordinate(51.5010, -0.1210))
    private val meadow = CoordinateProjection.project(GeographicCoordinate(51.4995, -0.1210))
    /**
     * With no spur at either end, the path starts at the gate's projected point and its last
     * segment ends at the fountain's.
     */
    private val straight = RouteOptions(originSpurStrategy = RouteOptions.SpurStrategy.NONE, destinationSpurStrategy = RouteOptions.SpurStrategy.NONE)

    @Test
    fun routesRunFromTheStartAndAvoidFlaggedEdges() {
        val route = network.findRouteBetweenCoordinates(MapFixture.gate, listOf(MapFixture.fountain), straight)!!
        val fountain = CoordinateProjection.project(MapFixture.fountain)
        assertEquals(listOf(bridge, fountain), route.path.subpaths.single().segments.map { it.destination })
        assertEquals(CoordinateProjection.project(MapFixture.gate), route.path.subpaths.single().startingPosition)
        // The bridge lies halfway in longitude between gate and fountain at the same latitude, so
        // both legs are the same 207.7.
        assertEquals(207.7 * 2, route.distance, 0.01)

        // Avoiding edges flagged "steps" sends the route south through the meadow, whose two equal
        // legs of 266.4 make it longer.
        val avoiding = network.findRouteBetweenCoordinates(MapFixture.gate, listOf(MapFixture.fountain), straight.copy(avoidFlags = setOf("steps")))!!
        assertEquals(listOf(meadow, fountain), avoiding.path.subpaths.single().segments.map { it.destination })
        assertEquals(266.4 * 2, avoiding.distance, 0.01)
    }

    @Test
    fun aDestinationOffTheNetworkHasNoRoute() {
        // A point off the network gives null, and so does an empty list of destinations.
        assertNull(network.findRouteBetweenCoordinates(MapFixture.gate, listOf(GeographicCoordinate(51.4980, -0.1170))))
        assertNull(network.findRouteBetweenCoordinates(MapFixture.gate, emptyList()))
    }
}
