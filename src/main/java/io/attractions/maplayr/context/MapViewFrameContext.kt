/*
 * Gives each rendered frame one object that joins camera state with that frame's animated content.
 * Impl declares only some members and gets the rest, such as viewProjectionMatrix, viewSize,
 * worldRootTile and mapToWorldScale, by delegating to a TileDrawContext and a
 * TerrainConfigurationAnimatingContext. It adds the frame time, shapes, markers, effects and
 * journeys. Forward conversion goes from a geographic coordinate to a MapPoint through
 * mapProjection, then to a world point using worldRootTile and a rotation, then to pixels through
 * viewProjectionMatrix. The reverse unprojects pixels onto terrain with an inverse matrix and
 * scales the result back to a MapPoint. asFrameContext recovers the full FrameContext from the
 * narrower MapViewFrameContext type.
 */
package io.attractions.maplayr.context

import effects.Effects
import vector.Vector3
import io.attractions.maplayr.context.MapViewDrawContext.DrawContextFactory.TileDrawContext
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.coordinate.ScreenPointCoordinate
import io.attractions.maplayr.model.geometry.vector.Vector2
import io.attractions.maplayr.model.opengl.level.TerrainController
import io.attractions.maplayr.model.opengl.journey.Journey
import app.map.marker.AnimatingLocationMarker
import locationmodel.LocationId
import shape.PathStyle
import state.JourneyState
import timing.TimedLocation
import io.attractions.maplayr.model.state.CameraPositionState
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import kotlin.NoWhenBranchMatchedException

interface MapViewFrameContext : MapViewDrawContext {
    fun screenPointToMapPoint(screenPoint: ScreenPointCoordinate): MapPoint
    fun groundResolution(coordinate: GeographicCoordinate): Float

    companion object Factory {
        private data class Impl(
            override val time: Long,
            private val internalMapViewCameraContext: TileDrawContext,
            private val animatingTerrainConfigurations: TerrainConfigurationAnimatingContext,
            override val shapes: List<PathStyle>,
            override val animatingLocationMarkers: List<AnimatingLocationMarker>,
            override val effects: Effects,
            private val animatingLocations: Map<LocationId, TimedLocation>,
            override val animatingJourneys: Map<Journey, JourneyState>
        ) : FrameContext, TileDrawContext by internalMapViewCameraContext, TerrainConfigurationAnimatingContext by animatingTerrainConfigurations {

            fun mapPointToWorldPoint(mapPoint: MapPoint, rotationAngleInDegrees: Double): Vector3 {
                return mapPoint.toScreenCoordinates(worldRootTile, rotationAngleInDegrees)
            }

            /**
             * Gives screen distance per unit of d. It takes the point that destination(100, 90)
             * returns from the coordinate, projects both points with zero rotation, and divides
             * their pixel distance by 100, so points 250 pixels apart give 2.5.
             */
            override fun groundResolution(coordinate: GeographicCoordinate): Float {
                val d = 100.0
                val c1 = coordinate.destination(d, 90.0)
                val p1 = geographicToScreenPoint(coordinate, 0.0)
                val p2 = geographicToScreenPoint(c1, 0.0)
                return (p2 - p1).length / d.toFloat()
            }

            /**
             * Only x and y of the transformed vector are used. The y flip puts normalised y = 1 on
             * the top row: normalised (-1, 1) maps to pixel (0, 0), and (0, 0) maps to (width / 2,
             * height / 2).
             */
            fun worldToScreenPoint(worldPoint: Vector3): ScreenPointCoordinate {
                // Maps normalized device coordinates to screen pixels, flipping the y axis.
                val vector = (worldPoint.transform(viewProjectionMatrix).toVector2() * Vector2(1.0f, -1.0f) + Vector2(1.0f, 1.0f)) / 2.0f
                return ScreenPointCoordinate(vector.x * width, vector.y * height)
            }

            /**
             * Unprojects onto terrain using viewProjectionMatrixInverse, the default light and the
             * view size. screenPointToMapPoint builds on this.
             */
            private fun screenToRootWorldPoint(coordinate: ScreenPointCoordinate): Vector3 {
                return coordinate.unprojectToTerrain(
                    viewProjectionMatrixInverse,
                    TerrainController.defaultLight, viewSize.x, viewSize.y
                )
            }

            /**
             * Does the same unprojection through projectionAtElevation for the given rotation.
             * That matrix is inverted on every call, so each screenPointToMapPointAtElevation call
             * performs one matrix inversion.
             */
            private fun screenToZoomWorldPoint(coordinate: ScreenPointCoordinate, rotationAngleInDegrees: Double): Vector3 {
                return coordinate.unprojectToTerrain(
                    projectionAtElevation(rotationAngleInDegrees).invert(),
                    TerrainController.defaultLight, viewSize.x, viewSize.y
                )
            }


            /**
             * Reverses the world offset by adding worldRootTile back and dividing by
             * mapToWorldScale. For example, world x 10 with root x 90 and scale 2 gives map x 50.
             */
            private fun worldToMapPoint(e: Vector3): MapPoint {
                return MapPoint((e.x.toDouble() + worldRootTile.x) / this.mapToWorldScale, (e.y.toDouble() + worldRootTile.y) / this.mapToWorldScale)
            }

            override fun screenPointToMapPointAtElevation(screenPoint: ScreenPointCoordinate, rotationAngleInDegrees: Double): MapPoint {
                return worldToMapPoint(screenToZoomWorldPoint(screenPoint, rotationAngleInDegrees))
            }

            override fun screenPointToMapPoint(screenPoint: ScreenPointCoordinate): MapPoint {
                return worldToMapPoint(screenToRootWorldPoint(screenPoint))
            }

            /**
             * Rebuilt from cameraPosition and this context on every read; nothing is cached.
             */
            override val cameraPositionState: CameraPositionState
                get() = cameraPosition.toCameraPositionState(this)

            /**
             * Goes through geographicToMapPoint from the delegated contexts, whereas
             * geographicToScreenPoint below calls mapProjection.project directly.
             */
            override fun geographicToWorldPoint(geographicCoordinate: GeographicCoordinate, rotationAngleInDegrees: Double): Vector3 {
                return mapPointToWorldPoint(geographicToMapPoint(geographicCoordinate), rotationAngleInDegrees)
            }

            override fun geographicToScreenPoint(geographicCoordinate: GeographicCoordinate, rotationAngleInDegrees: Double): ScreenPointCoordinate {
                return worldToScreenPoint(mapPointToWorldPoint(mapProjection.project(geographicCoordinate), rotationAngleInDegrees))
            }
        }

        /**
         * The full per-frame type that create returns. Its camera and terrain members come from
         * the two delegated interfaces, and the rest are frame data.
         */
        interface FrameContext : MapViewFrameContext, TileDrawContext, TerrainConfigurationAnimatingContext {
            val effects: Effects
            val time: Long
            fun screenPointToMapPointAtElevation(screenPoint: ScreenPointCoordinate, rotationAngleInDegrees: Double): MapPoint
            val cameraPositionState: CameraPositionState
            val animatingLocationMarkers: List<AnimatingLocationMarker>
            fun geographicToScreenPoint(geographicCoordinate: GeographicCoordinate, rotationAngleInDegrees: Double): ScreenPointCoordinate
            fun geographicToWorldPoint(geographicCoordinate: GeographicCoordinate, rotationAngleInDegrees: Double): Vector3
            val shapes: List<PathStyle>
            val animatingJourneys: Map<Journey, JourneyState>

            /**
             * World z of a terrain at the elevation (metres above the default terrain), after the
             * whole scene has moved by the master elevation of the level shown.
             */
            fun zPositionFor(elevation: Double): Double = worldSpanFor(elevation + masterElevation)
        }

        /**
         * Throws NoWhenBranchMatchedException when the receiver is any other MapViewFrameContext.
         * Contexts from create always pass, since Impl implements FrameContext.
         */
        fun MapViewFrameContext.asFrameContext(): FrameContext {
            if (this !is FrameContext) {
                throw NoWhenBranchMatchedException()
            }
            return this
        }

        /**
         * Arguments go to Impl by position, so their order here must follow the Impl constructor.
         * Both delegates are used as given.
         */
        fun create(
            time: Long,
            internalMapViewCameraContext: TileDrawContext,
            animatingTerrainConfigurations: TerrainConfigurationAnimatingContext,
            shapes: List<PathStyle>,
            animatingLocationMarkers: List<AnimatingLocationMarker>,
            effects: Effects,
            animatingLocations: Map<LocationId, TimedLocation>,
            animatingJourneys: Map<Journey, JourneyState>
        ): FrameContext {
            return Impl(
                time,
                internalMapViewCameraContext,
                animatingTerrainConfigurations,
                shapes,
                animatingLocationMarkers,
                effects,
                animatingLocations,
                animatingJourneys
            )
        }
    }


}
