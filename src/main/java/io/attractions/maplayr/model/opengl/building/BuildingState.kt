/*
 * Wraps the set of focused buildings so it can travel in an Android Parcel. writeToParcel writes
 * the set as a typed list, and the private parcel constructor reads that list back through
 * Building.CREATOR and rebuilds the set.
 */
package io.attractions.maplayr.model.opengl.building

import android.os.Parcel
import android.os.Parcelable
import io.attractions.maplayr.model.map.Building

data class BuildingState(val focusedBuildings: Set<Building>): Parcelable {

    /**
     * Converting to a set drops any duplicate entries and keeps the order in which the list was
     * read.
     */
    private constructor(parcel: Parcel): this(focusedBuildings = mutableListOf<Building>().also { parcel.readTypedList(it, Building.CREATOR)}.toSet())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(focusedBuildings.toList())
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BuildingState> {
        override fun createFromParcel(parcel: Parcel): BuildingState {
            return BuildingState(parcel)
        }

        override fun newArray(size: Int): Array<BuildingState?> {
            return arrayOfNulls(size)
        }
    }

}
