/*
 * Holds a master elevation with an ordered list of terrain configurations, turns them into a
 * TerrainState, and lets them travel through an Android Parcel. create is the only way to build
 * one. The private Impl writes the double first and the typed list second, and its parcel
 * constructor must read them back in that same order.
 */
package io.attractions.maplayr.context

import android.os.Parcel
import io.attractions.maplayr.model.opengl.level.TerrainConfiguration
import io.attractions.maplayr.model.opengl.level.TerrainState

interface TerrainConfigurationContext {
    val masterElevation: Double
    val terrainConfigurations: List<TerrainConfiguration>
    fun toTerrainState(): TerrainState


    companion object {
        fun create(masterElevation: Double, terrainConfigurations: List<TerrainConfiguration>): TerrainConfigurationContext {
            return Impl(masterElevation, terrainConfigurations)
        }

        interface Parcelable : TerrainConfigurationContext, android.os.Parcelable {

        }

        private data class Impl(
            override val masterElevation: Double,
            override val terrainConfigurations: List<TerrainConfiguration>
        ) : TerrainConfigurationContext, Parcelable {
            /**
             * The !! throws NullPointerException if the parcel yields no list at that position.
             */
            private constructor(parcel: Parcel) : this(
                parcel.readDouble(),
                parcel.createTypedArrayList(TerrainConfiguration.CREATOR)!!.toList()
            )

            /**
             * Passes this context itself to TerrainState, so the state sees this elevation and
             * configuration list.
             */
            override fun toTerrainState(): TerrainState {
                return TerrainState(this)
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeDouble(masterElevation)
                parcel.writeTypedList(terrainConfigurations)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Android looks up this object by the name CREATOR when it unparcels an Impl.
             */
            companion object CREATOR : android.os.Parcelable.Creator<Impl> {
                override fun createFromParcel(parcel: Parcel): Impl {
                    return Impl(parcel)
                }

                override fun newArray(size: Int): Array<Impl?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
