/*
 * Describes an area of the map and answers whether a frame's camera position lies inside it. The
 * sealed hierarchy has three members: a circle, an axis-aligned rectangle and a region that
 * contains everything. Each can be written to and restored from an Android Parcel. The companion
 * parses a circle or a rectangle from JSON. Callers pass a frame context to containsCamera to test
 * the camera against the region.
 */
package io.attractions.maplayr.model.map

import android.os.Parcel
import android.os.Parcelable

import io.attractions.maplayr.context.MapViewFrameContext
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.geometry.mapvector.MapVector2

import org.json.JSONException
import org.json.JSONObject

sealed class MapRegion : Parcelable {

    data class Circle(private val centre: MapPoint, private val radius: Double) : MapRegion() {
        /**
         * Reads the fields in the order writeToParcel writes them: centre first, then radius. A
         * null centre throws NullPointerException rather than building a circle without a point.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readParcelable(MapPoint::class.java.classLoader) ?: throw NullPointerException("null cannot be cast to non-null type io.attractions.maplayr.model.coordinate.MapPoint"),
            parcel.readDouble()
        )

        /**
         * The test is inclusive. If distanceTo reports 5 and the radius is 5, the camera counts as
         * inside.
         */
        override fun containsCamera(mapViewFrameContext: MapViewFrameContext.Factory.FrameContext): Boolean =
            mapViewFrameContext.cameraPosition.mapPoint.distanceTo(centre) <= radius

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(centre, flags)
            parcel.writeDouble(radius)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CircleFactory {
            @Throws(JSONException::class)
            fun fromJson(circle: JSONObject): Circle {
                // The JSON key is spelled "center". Its array must hold at least two numbers, read
                // as x then y. A shorter array or a missing "radius" throws JSONException.
                val jsonArray = circle.getJSONArray("center")
                val center = MapPoint(
                    jsonArray.getDouble(0),
                    jsonArray.getDouble(1)
                )
                return Circle(center, circle.getDouble("radius"))
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Circle> = object : Parcelable.Creator<Circle> {
                override fun createFromParcel(parcel: Parcel): Circle {
                    return Circle(parcel)
                }

                override fun newArray(size: Int): Array<Circle?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class Rectangle(private val origin: MapPoint, private val size: MapVector2) : MapRegion() {
        private constructor(parcel: Parcel) : this(
            parcel.readParcelable<MapPoint>(MapPoint::class.java.classLoader) ?: throw NullPointerException("null cannot be cast to non-null type io.attractions.maplayr.model.coordinate.MapPoint"),
            parcel.readParcelable<MapVector2>(MapVector2::class.java.classLoader) ?: throw NullPointerException("null cannot be cast to non-null type io.attractions.maplayr.model.geometry.mapvector.MapVector2")
        )

        /**
         * All four edges are inclusive, and size is an extent added to origin. For example, origin
         * (10,20) with size (5,5) accepts x from 10 to 15 and y from 20 to 25. If a size component
         * is negative, that axis rejects every point.
         */
        override fun containsCamera(mapViewFrameContext: MapViewFrameContext.Factory.FrameContext): Boolean =
                mapViewFrameContext.cameraPosition.mapPoint.x >= origin.x &&
                mapViewFrameContext.cameraPosition.mapPoint.x <= origin.x + size.x &&
                mapViewFrameContext.cameraPosition.mapPoint.y >= origin.y &&
                mapViewFrameContext.cameraPosition.mapPoint.y <= origin.y + size.y


        /**
         * Written in the same order the private parcel constructor reads: origin, then size.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(origin, flags)
            parcel.writeParcelable(size, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object RectangleFactory {
            @Throws(JSONException::class)
            fun fromJson(rectangle: JSONObject): Rectangle {
                // Both arrays give x and y from their first two entries. A missing key or a short
                // array throws JSONException.
                val originArray = rectangle.getJSONArray("origin")
                val sizeArray = rectangle.getJSONArray("size")
                val origin = MapPoint(
                    originArray.getDouble(0),
                    originArray.getDouble(1)
                )
                val size = MapVector2(
                    sizeArray.getDouble(0),
                    sizeArray.getDouble(1)
                )
                return Rectangle(origin, size)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Rectangle> = object : Parcelable.Creator<Rectangle> {
                override fun createFromParcel(parcel: Parcel): Rectangle {
                    return Rectangle(parcel)
                }

                override fun newArray(size: Int): Array<Rectangle?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    @Suppress("unused")
    data object Everywhere : MapRegion() {
        override fun containsCamera(mapViewFrameContext: MapViewFrameContext.Factory.FrameContext): Boolean =
            true

        /**
         * Everywhere has no fields, so nothing is written. Its creator hands back the same
         * singleton without reading from the parcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MapRegion> = object : Parcelable.Creator<MapRegion> {
            override fun createFromParcel(parcel: Parcel): Everywhere {
                return Everywhere
            }

            override fun newArray(size: Int): Array<Everywhere?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object MapRegionFactory {
        @Throws(JSONException::class)
        fun fromJson(influenceAreaJson: JSONObject): MapRegion? {
            val circle = influenceAreaJson.optJSONObject("circle")
            return if (circle != null) {
                Circle.CircleFactory.fromJson(circle)
            } else {
                val rectangle = influenceAreaJson.optJSONObject("rectangle")
                if (rectangle != null) {
                    Rectangle.RectangleFactory.fromJson(rectangle)
                } else null
            }
        }
    }

    abstract fun containsCamera(mapViewFrameContext: MapViewFrameContext.Factory.FrameContext): Boolean
}
