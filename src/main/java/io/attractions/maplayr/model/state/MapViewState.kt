/*
 * Bundles the camera, terrain, building and effects states of the map view into one Parcelable, so
 * the whole view can be saved and restored together. Each part is written as a nested Parcelable
 * and read back using its own class's loader.
 */
package io.attractions.maplayr.model.state

import android.os.Parcel
import android.os.Parcelable
import io.attractions.maplayr.model.opengl.building.BuildingState
import io.attractions.maplayr.model.opengl.colortransformation.EffectsManagerState
import io.attractions.maplayr.model.opengl.level.TerrainState

/**
 * Class that represents the current state of the [MapView] and its associated state.
 *
 * @property cameraPositionState The [CameraPositionState] for the map.
 */
data class MapViewState(
    val cameraPositionState: CameraPositionState,
    val terrainState: TerrainState,
    val buildingState: BuildingState,
    val effectsManagerState: EffectsManagerState,
) : Parcelable {

    /**
     * Reads the four parts in the order that writeToParcel writes them. Each cast assumes its slot
     * holds the matching type, so reordering either side breaks restoring.
     */
    private constructor(parcel: Parcel) : this(
        cameraPositionState = parcel.readParcelable<Parcelable>(CameraPositionState::class.java.classLoader) as CameraPositionState,
        terrainState = parcel.readParcelable<Parcelable>(TerrainState::class.java.classLoader) as TerrainState,
        buildingState = parcel.readParcelable<Parcelable>(BuildingState::class.java.classLoader) as BuildingState,
        effectsManagerState = parcel.readParcelable<Parcelable>(EffectsManagerState::class.java.classLoader) as EffectsManagerState,
    )

    override fun describeContents() = 0

    /**
     * The flags are passed on unchanged, so each nested part is written with the same context as
     * this object.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cameraPositionState, flags)
        parcel.writeParcelable(terrainState, flags)
        parcel.writeParcelable(buildingState, flags)
        parcel.writeParcelable(effectsManagerState, flags)
    }

    companion object CREATOR : Parcelable.Creator<MapViewState> {
        override fun createFromParcel(parcel: Parcel) = MapViewState(parcel)
        override fun newArray(size: Int) = kotlin.arrayOfNulls<MapViewState>(size)
    }
}
