/*
 * Bundles the fixed data of one map scene: terrains keyed by id, buildings, an optional path
 * network, optional colour-transformation and lights modes, the projection and the bounds in map
 * space. Callers build it through Factory.create, which copies each argument into the private data
 * class Impl and returns it as ProjectedMapSceneContext. That wider interface adds helpers that
 * project geographic coordinates through mapProjection, clamp points into the bounds, give the
 * bounds' centre and merge all terrains into one map. Because Impl is a data class, two values
 * built from equal arguments compare and hash as equal.
 */
package io.attractions.maplayr.context

import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.map.Building
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.maplayr.model.opengl.colortransformation.LightsMode
import io.attractions.maplayr.model.opengl.level.TerrainId
import io.attractions.maplayr.model.routes.PathNetwork2
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import io.attractions.utils.UnsynchronizedLazy
import kotlin.math.max
import kotlin.math.min
import projection.MapProjection
import terrain.CoordinateBounds
import terrain.Terrain

interface MapSceneContext {
    val defaultTerrain: Terrain
    val auxiliaryTerrains: Map<TerrainId, Terrain>
    val pathNetwork: PathNetwork2?
    val buildings: Set<Building>
    val colorTransformationMode: ColorTransformationMode?
    val lightsMode: LightsMode?

    val mapProjection: MapProjection

    /** The same projection, under the name camera targets and colour modes use. */
    val projection: MapProjection get() = mapProjection

    /**
     * clampToBounds and boundsCentre read only topLeft and bottomRight, and clampToBounds treats
     * topLeft as the smaller corner on both axes.
     */
    val coordinateBounds: CoordinateBounds<MapPoint>



    companion object Factory {
        private data class Impl(
            override val coordinateBounds: CoordinateBounds<MapPoint>,
            override val defaultTerrain: Terrain,
            override val auxiliaryTerrains: Map<TerrainId, Terrain>,
            override val buildings: Set<Building>,
            override val mapProjection: MapProjection,
            override val pathNetwork: PathNetwork2?,
            override val colorTransformationMode: ColorTransformationMode?,
            override val lightsMode: LightsMode?,
            override val authorized: Boolean,
        ) : ProjectedMapSceneContext {
            /**
             * Built once at construction. The auxiliary map is added after the default entry, so
             * an auxiliary terrain keyed TerrainId.Default would replace the default terrain in
             * this map.
             */
            override val allTerrains: Map<TerrainId, Terrain> = mapOf(TerrainId.Default to defaultTerrain) + auxiliaryTerrains

            override fun geographicToMapPoint(geographicCoordinate: GeographicCoordinate): MapPoint {
                return mapProjection.project(geographicCoordinate)
            }

            /**
             * Clamps each axis on its own between the two corners. For example, with bounds (0, 0)
             * to (100, 50), the point (120, -5) becomes (100, 0).
             */
            override fun clampToBounds(position: MapPoint): MapPoint {
                return MapPoint(
                    min(max(position.x, coordinateBounds.topLeft.x), coordinateBounds.bottomRight.x),
                    min(max(position.y, coordinateBounds.topLeft.y), coordinateBounds.bottomRight.y)
                )
            }

            /**
             * Midpoint of the two corners, so (0, 0) and (100, 50) give (50, 25).
             */
            override val boundsCentre: MapPoint by UnsynchronizedLazy {
                (coordinateBounds.topLeft + coordinateBounds.bottomRight) / 2.0
            }
        }

        interface ProjectedMapSceneContext : MapSceneContext {
            val authorized: Boolean
            fun geographicToMapPoint(geographicCoordinate: GeographicCoordinate): MapPoint
            fun clampToBounds(position: MapPoint): MapPoint
            val boundsCentre: MapPoint
            val allTerrains: Map<TerrainId, Terrain>
        }

        // Passes every argument through unchanged, with no check that the bounds, terrains and
        // projection agree with each other.
        fun create(
            coordinateBounds: CoordinateBounds<MapPoint>,
            defaultTerrain: Terrain,
            auxiliaryTerrains: Map<TerrainId, Terrain>,
            buildings: Set<Building>,
            mapProjection: MapProjection,
            pathNetwork: PathNetwork2?,
            colorTransformationMode: ColorTransformationMode?,
            lightsMode: LightsMode?,
            authorized: Boolean,
        ): ProjectedMapSceneContext {
            return Impl(
                coordinateBounds = coordinateBounds,
                defaultTerrain = defaultTerrain,
                auxiliaryTerrains = auxiliaryTerrains,
                buildings = buildings,
                mapProjection = mapProjection,
                pathNetwork = pathNetwork,
                colorTransformationMode = colorTransformationMode,
                lightsMode = lightsMode,
                authorized = authorized,
            )
        }
    }

}
