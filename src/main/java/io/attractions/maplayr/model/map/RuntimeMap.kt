/*
 * Presents a map scene as a session-tracked object by forwarding every MapSceneContext property to
 * a wrapped projected scene context. It can be built in two ways. From a tile bundle, MapBundle
 * supplies the delegate and the session id and version. From explicit parts,
 * MapSceneContext.create builds the delegate and the id and version are null. The exposed state is
 * a constant live value holding the delegate.
 */
package io.attractions.maplayr.model.map

import terrain.CoordinateBounds
import terrain.SessionTracker
import terrain.TileBundle
import terrain.Terrain

import livedata.ConstantLiveData

import projection.MapProjection

import io.attractions.maplayr.context.MapBundle
import io.attractions.maplayr.context.MapSceneContext
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.opengl.level.TerrainId
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.maplayr.model.opengl.colortransformation.LightsMode
import io.attractions.maplayr.model.routes.PathNetwork2

import java.util.UUID

class RuntimeMap private constructor(
    id: UUID?,
    version: UUID?,
    private val delegate: MapSceneContext.Factory.ProjectedMapSceneContext
) : SessionTracker(id, version), MapSceneContext {

    /**
     * May throw MapBundleException while loading. The loaded bundle then goes through the private
     * constructor at the end of the class, which uses it both as the delegate and as the source of
     * id and version.
     */
    @Throws(MapBundleException::class)
    constructor(bundleLocation: TileBundle) :
            this(MapBundle.fromBundle(bundleLocation))

    /**
     * Every argument except the bounds and default terrain has a default. The defaults are: no
     * auxiliary terrains, no buildings, coordinate projection, no path network, no color or lights
     * mode, and a map that depends on a tile bundle.
     */
    constructor(
        coordinateBounds: CoordinateBounds<MapPoint>,
        defaultTerrain: Terrain,
        auxiliaryTerrains: Map<TerrainId, Terrain> = emptyMap(),
        buildings: Set<Building> = emptySet(),
        mapProjection: MapProjection = MapProjection.CoordinateProjection,
        pathNetwork: PathNetwork2? = null,
        colorTransformationMode: ColorTransformationMode? = null,
        lightsMode: LightsMode? = null,
        mapIsTileBundleDependent: Boolean = true
    ) : this(
            null,
            null,
            MapSceneContext.create(
                coordinateBounds,
                defaultTerrain,
                auxiliaryTerrains,
                buildings,
                mapProjection,
                pathNetwork,
                colorTransformationMode,
                lightsMode,
                mapIsTileBundleDependent
            )
    )

    override val defaultTerrain: Terrain
        get() = delegate.defaultTerrain

    override val buildings: Set<Building>
        get() = delegate.buildings

    override val pathNetwork: PathNetwork2?
        get() = delegate.pathNetwork

    override val auxiliaryTerrains: Map<TerrainId, Terrain>
        get() = delegate.auxiliaryTerrains

    override val lightsMode: LightsMode?
        get() = delegate.lightsMode

    override val colorTransformationMode: ColorTransformationMode?
        get() = delegate.colorTransformationMode

    /**
     * Created once from the delegate during construction, so observers always see that same
     * context object.
     */
    override val state = ConstantLiveData(delegate)

    override val mapProjection: MapProjection
        get() = delegate.mapProjection

    override val coordinateBounds: CoordinateBounds<MapPoint>
        get() = delegate.coordinateBounds

    private constructor(bundle: MapBundle) :
            this(bundle.id, bundle.version, bundle)
}
