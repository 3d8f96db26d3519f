/*
 * Adds a journey from the gate to the fountain and draws one frame. The frame must hold a single
 * animating journey with one leg whose routed path builds an outline mesh. The mesh must have
 * indices, and every index must name an existing vertex.
 */
package io.attractions.maplayr

import android.app.Application
import io.attractions.maplayr.model.opengl.journey.Journey
import location.Waypoint
import memory.GarbageCollector
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import shape.OutlineMesher

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JourneyTest {
    @Test
    fun aJourneyIsRoutedEachFrameAndMeshedForDrawing() {
        val mapView = MapFixture.mapView()
        mapView.addJourney(Journey(Waypoint(MapFixture.gate), listOf(Waypoint(MapFixture.fountain)), Journey.Options.create()))
        val frame = mapView.drawFrame()!!
        val route = frame.animatingJourneys.values.single().legs.single().route.route
        val mesh = OutlineMesher.buildMesh(GarbageCollector(), route.path.subpaths.single()).mesh
        // Each index is checked against vertices.size / 4, which counts four values per vertex, so
        // a mesh that referenced a missing vertex would fail here.
        assertTrue(mesh.indexCount > 0 && mesh.indices.all { it >= 0 && it < mesh.vertices.size / 4 })
    }
}
