/*
 * Describes a building and its levels, built from JSON by fromJson or restored from a Parcel. The
 * private Parcel constructor reads id, influence area, levels and name in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package io.attractions.maplayr.model.map

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

/**
 * A building with levels; it is focused while the camera is over its influence area.
 */
data class Building(
    val id: String,
    val influenceArea: MapRegion,
    val levels: List<Level>,
    val name: Localizable = Localizable.Unlocalized(id),
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable<MapRegion>(MapRegion::class.java.classLoader)!!,
        parcel.createTypedArrayList(Level.CREATOR)!!,
        Localizable.createFromParcel(parcel),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(influenceArea, flags)
        parcel.writeTypedList(levels)
        // Written last, through Localizable itself, to match Localizable.createFromParcel in the
        // reading constructor.
        name.writeToParcel(parcel, flags)
    }

    /**
     * The contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Building> {
        override fun createFromParcel(parcel: Parcel): Building = Building(parcel)

        override fun newArray(size: Int): Array<Building?> = arrayOfNulls(size)

        /**
         * `{"id": "castle", "name": {"en": "Castle"}, "influenceArea": {"circle": {...}},
         * "levels": [...]}`; an influence area that is neither a circle nor a rectangle is a
         * format error, and a missing name is the id.
         */
        fun fromJson(building: JSONObject): Building {
            // A missing "levels", "id" or "influenceArea" throws JSONException.
            val levels = building.getJSONArray("levels")
            // Levels keep their JSON order.
            return Building(
                id = building.getString("id"),
                influenceArea = MapRegion.fromJson(building.getJSONObject("influenceArea")) ?: throw JSONException("influenceArea"),
                levels = (0 until levels.length()).map { Level.fromJson(levels.getJSONObject(it)) },
                name = if (building.has("name")) Localizable.fromJson(building, "name") else Localizable.Unlocalized(building.getString("id")),
            )
        }
    }
}
