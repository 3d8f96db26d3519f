/*
 * Holds one building floor read from the map bundle's JSON and passes it between Android
 * components as a Parcelable. fromJson fills absent fields from other fields. For example, a level
 * given only id and index gets its id as name and abbreviation, and its index as floor number. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them. The two
 * Localizable texts use Localizable's own tagged format inside that sequence.
 */
package io.attractions.maplayr.model.map

import android.os.Parcel
import android.os.Parcelable
import io.attractions.maplayr.model.opengl.level.TerrainId
import org.json.JSONObject
import util.getStringOrNull

/**
 * One floor of a building: index 0 is the ground floor, above it positive and below it negative;
 * its terrain is the auxiliary layer that draws it.
 */
data class Level(
    val id: String,
    val index: Int,
    val terrainId: TerrainId,
    val name: Localizable = Localizable.Unlocalized(id),
    val abbreviatedName: Localizable = name,
    val floorNumber: Int = index,
) : Parcelable {
    /** The level's identifier as the app definition names levels. */
    class Identifier(val value: String)

    /**
     * Built anew from id on each read; Identifier is a plain class, so two reads are distinct
     * objects that compare by identity.
     */
    val identifier: Identifier get() = Identifier(id)

    /**
     * Reads id, index, terrain, name, abbreviation and floor number, mirroring writeToParcel; each
     * !! throws if a null string or terrain comes back.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readParcelable<TerrainId>(TerrainId::class.java.classLoader)!!,
        Localizable.createFromParcel(parcel),
        Localizable.createFromParcel(parcel),
        parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(index)
        parcel.writeParcelable(terrainId, flags)
        name.writeToParcel(parcel, flags)
        abbreviatedName.writeToParcel(parcel, flags)
        parcel.writeInt(floorNumber)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Level> {
        override fun createFromParcel(parcel: Parcel): Level = Level(parcel)

        override fun newArray(size: Int): Array<Level?> = arrayOfNulls(size)

        /**
         * `{"id": "castle-1", "index": 1, "layer": "castle1", "name": {"en": "First floor"},
         * "abbreviatedName": "1", "floorNumber": 1}`; a missing or null layer is the default
         * terrain, a missing name is the id, a missing abbreviation the name and a missing floor
         * number the index.
         */
        fun fromJson(level: JSONObject): Level {
            // getString and getInt throw JSONException when id or index is missing, so only these
            // two fields are required.
            val id = level.getString("id")
            val index = level.getInt("index")
            // Resolved before the constructor call so that a missing abbreviation can fall back to
            // this name rather than to the raw id.
            val name = if (level.has("name")) Localizable.fromJson(level, "name") else Localizable.Unlocalized(id)
            return Level(
                id = id,
                index = index,
                terrainId = level.getStringOrNull("layer")?.let { TerrainId.Auxiliary(it) } ?: TerrainId.Default,
                name = name,
                abbreviatedName = if (level.has("abbreviatedName")) Localizable.fromJson(level, "abbreviatedName") else name,
                floorNumber = level.optInt("floorNumber", index),
            )
        }
    }
}
