/*
 * Builds the per-frame camera state for drawing map tiles: a factory wraps a MapViewportContext
 * and a CameraPosition in a private implementation that forwards viewport members to the wrapped
 * context. From the camera elevation it derives a map span, from that span a world root tile, and
 * it expresses the view matrix in world units measured from that root tile. The matrices, their
 * inverses, the frustum and the dp-to-world scale sit in UnsynchronizedLazy delegates whose
 * initializers read one another: worldRootTile needs mapSpan, the view matrix needs worldRootTile,
 * and the dp scale needs both view-projection matrices. OffsetAndScale places a tile index within
 * the root tile's frame.
 */
package io.attractions.maplayr.context

import terrain.Bounds
import terrain.CoordinateBounds
import terrain.Terrain
import vector.Homogeneous4
import vector.Vector3
import plane.Plane
import graphics.frustum.Frustum
import geometry.Ray
import app.geometry.matrix.Matrix4
import app.camera.CameraPosition
import android.graphics.Rect
import android.util.Range
import units.DpUtils
import numeric.log2
import numeric.toIntValue
import projection.MapProjection
import io.attractions.maplayr.model.coordinate.MapPoint
import io.attractions.maplayr.model.geometry.mapvector.MapVector2
import io.attractions.maplayr.model.geometry.vector.Vector2
import io.attractions.maplayr.model.map.tile.TileIndex
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import io.attractions.maplayr.model.opengl.colortransformation.LightsMode
import io.attractions.maplayr.model.routes.PathNetwork2
import io.attractions.positionlayr.model.coordinate.GeographicCoordinate
import io.attractions.utils.UnsynchronizedLazy
import kotlin.math.acos
import kotlin.math.max
import kotlin.math.tan

sealed interface MapViewDrawContext : FrameContext {
    val mapSpan: Double

    companion object DrawContextFactory {
        /**
         * Offset and scale that map a tile's own index into the root tile's frame, as returned by
         * offsetAndScale.
         */
        class OffsetAndScale(
            val offset: Vector2,
            val scale: Float,
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is OffsetAndScale) return false

                if (offset != other.offset) return false
                // Float compareTo treats NaN as equal to itself and tells 0.0f from -0.0f, which
                // matches floatToIntBits in hashCode.
                if (scale.compareTo(other.scale) != 0) return false

                return true
            }

            /**
             * component1 and component2 allow destructuring, as in val (offset, scale) =
             * ctx.offsetAndScale(tile).
             */
            operator fun component1(): Vector2 = offset

            operator fun component2(): Float = scale

            override fun hashCode(): Int {
                var result = offset.hashCode()
                result = 31 * result + java.lang.Float.floatToIntBits(scale)
                return result
            }

            override fun toString(): String =
                "OffsetAndScale(offset=$offset, scale=$scale)"
        }

        /**
         * Camera-derived values for drawing tiles, in world units measured from worldRootTile.
         */
        interface TileDrawContext : MapViewDrawContext, FrameContext.Companion.MapViewportContext {
            val worldRootTile: TileIndex
            val mapToWorldScale: Double

            val dpToWorldScale: Float
            fun dpToWorld(dp: Int): Float

            val viewProjectionMatrix: Matrix4
            val viewMatrixInverse: Matrix4
            val viewProjectionMatrixInverse: Matrix4
            val cameraPosition: CameraPosition
            fun worldSpanAt(coordinate: GeographicCoordinate, height: Double): Double

            fun offsetAndScale(tileIndex: TileIndex): OffsetAndScale
            fun worldSpanFor(elevation: Double): Double
            fun projectionAtElevation(elevation: Double): Matrix4

            /** The view volume of [viewProjectionMatrix], for culling. */
            val frustum: Frustum
        }

        /**
         * Equality and hashing use only the two constructor values, since every cached value is
         * computed from them and the delegated viewport.
         */
        private class DrawContextImpl(
            private val internalContext: FrameContext.Companion.MapViewportContext,
            override val cameraPosition: CameraPosition,
        ) : TileDrawContext, FrameContext.Companion.MapViewportContext by internalContext {
            override val worldRootTile: TileIndex by UnsynchronizedLazy { computeWorldRootTile() }

            override fun dpToWorld(dp: Int): Float = dp * dpToWorldScale
            override val dpToWorldScale: Float by UnsynchronizedLazy { computeDpToWorldScale() }

            /**
             * scale is scaleForZoom of the zoom difference to the root tile; e.g. with scale 4,
             * root x 3 and tile x 13, offset x is 13 − 3·4 = 1.
             */
            override fun offsetAndScale(tileIndex: TileIndex): OffsetAndScale {
                val scale = DpUtils.scaleForZoom(tileIndex.zoom - worldRootTile.zoom).toFloat()
                val offset = Vector2(
                    tileIndex.x - (worldRootTile.x * scale),
                    tileIndex.y - (worldRootTile.y * scale)
                )
                return OffsetAndScale(offset, scale)
            }

            /**
             * Multiplies the height by the projection's scale at the coordinate and then by
             * mapToWorldScale.
             */
            override fun worldSpanAt(coordinate: GeographicCoordinate, height: Double): Double =
                height * mapProjection.scaleAt(coordinate) * mapToWorldScale

            override val mapSpan: Double by UnsynchronizedLazy { computeMapSpan() }
            /**
             * Both ranges run from the minimum to the maximum of elevationBounds.
             */
            private val mapSpanRange: Range<Double> by UnsynchronizedLazy {
                Range(mapSpanToWorldSpan(elevationBounds.minimum), mapSpanToWorldSpan(elevationBounds.maximum))
            }
            private val span: Double by UnsynchronizedLazy { spanToWorldSpan(cameraPosition.elevation) }
            private val spanRange: Range<Double> by UnsynchronizedLazy {
                Range(spanToWorldSpan(elevationBounds.minimum), spanToWorldSpan(elevationBounds.maximum))
            }
            override val mapToWorldScale: Double by UnsynchronizedLazy { computeMapToWorldScale() }

            private val viewMatrix: Matrix4 by UnsynchronizedLazy { computeViewMatrix(cameraPosition.elevation) }
            override val viewProjectionMatrix: Matrix4 by UnsynchronizedLazy { computeViewProjectionMatrix() }

            override val viewMatrixInverse: Matrix4 by UnsynchronizedLazy { computeViewMatrixInverse() }
            override val viewProjectionMatrixInverse: Matrix4 by UnsynchronizedLazy { computeViewProjectionMatrixInverse() }
            override val frustum: Frustum by UnsynchronizedLazy { Frustum(viewProjectionMatrix) }
            /**
             * Evaluates worldSpanAt at the root tile's center, converted back to a geographic
             * coordinate.
             */
            override fun worldSpanFor(elevation: Double): Double =
                worldSpanAt(mapProjection.toGeographic(worldRootTile.center), elevation)

            /**
             * Recomputed on each call with the given elevation in place of the camera's, while
             * lateral position, tilt, rotation and root tile stay those of this context.
             */
            override fun projectionAtElevation(elevation: Double): Matrix4 =
                projectionMatrix.multiply(computeViewMatrix(elevation))

            private fun computeWorldRootTile(): TileIndex {
                // Negated log2 of the map span, floored at 0, so a span of 1 or more gives zoom 0;
                // e.g. span 0.125 gives log2 = −3 and zoom 3.
                val zoom = max(0, -log2(mapSpan).toIntValue())

                val tilesPerSide = DpUtils.scaleForZoom(zoom)
                return TileIndex(
                    zoom = zoom,
                    x = (cameraPosition.x * tilesPerSide).toIntValue(),
                    y = (cameraPosition.y * tilesPerSide).toIntValue(),
                )
            }

            // Derived from where the view ray meets the ground plane (z = 0).
            private fun computeDpToWorldScale(): Float {
                // Height in dp of the area between the top and bottom safe-area insets.
                val res = (height - safeAreaInsets.top - safeAreaInsets.bottom) / density

                // Unprojecting clipSpaceTop at clip depths −1 and 1 gives two world points, and
                // the ray runs from the near one toward the far one.
                val nearRay = Vector3(clipSpaceTop, -1.0f).transform(viewProjectionMatrixInverse)
                val farRay = Vector3(clipSpaceTop, 1.0f).transform(viewProjectionMatrixInverse)
                val ray = Ray(nearRay, (farRay - nearRay).normalize())

                // The plane with normal +z and offset 0 is the ground, z = 0.
                val intersection = ray.intersect(Plane(Vector3(0.0f, 0.0f, 1.0f), 0.0f))
                // The w of the clip-space position gives the hit point's depth along the view.
                val depth = viewProjectionMatrix.transform(Homogeneous4(intersection, 1.0f)).w

                // The ray through clipSpaceCenter, unit length, so its dot product with the unit
                // top ray is the cosine of the angle between them.
                val lookAtNear = Vector3(clipSpaceCenter, -1.0f).transform(viewProjectionMatrixInverse)
                val lookAtRay = (Vector3(clipSpaceCenter, 1.0f).transform(viewProjectionMatrixInverse) - lookAtNear).normalize()
                // The *2/2 cancels, so tan takes that angle; depth·tan·2 is twice the gap between
                // the two rays at that depth, divided by res to give world units per dp.
                return depth * tan(acos(lookAtRay.dot(ray.direction)) * 2.0f / 2.0f) * 2.0f / res
            }

            /**
             * Visible extent at distance mapSpan for the vertical field of view in radians, as
             * kotlin.math.tan expects; e.g. a field of view of π/2 gives tan = 1, so mapSpan 0.5
             * yields 1.0.
             */
            private fun mapSpanToWorldSpan(mapSpan: Double) =
                mapSpan * 2.0 * tan(verticalFieldOfViewDouble / 2.0)

            /**
             * Divides by the projection's scale at the camera's lateral position.
             */
            private fun spanToWorldSpan(span: Double) =
                mapSpanToWorldSpan(span) / mapProjection.scaleAt(mapProjection.toGeographic(cameraPosition.lateralPosition))


            private fun computeMapSpan(): Double =
                mapSpanToWorldSpan(cameraPosition.elevation)

            private fun computeMapToWorldScale(): Double =
                DpUtils.scaleForZoom(worldRootTile.zoom)


            private fun computeViewMatrix(elevation: Double): Matrix4 {
                val tilesPerSide = DpUtils.scaleForZoom(worldRootTile.zoom)

                // The camera position is measured from the root tile's origin in map coordinates,
                // then scaled to world units, so the Float values below are relative to the root
                // tile and not absolute.
                val translation: MapVector2 =
                    cameraPosition.lateralPosition
                        .vectorFrom(MapPoint(worldRootTile.x / tilesPerSide, worldRootTile.y / tilesPerSide))
                        .multiply(tilesPerSide)

                // Composed in call order: elevation offset, tilt about x, negated rotation about
                // z, then the negated lateral translation.
                return Matrix4.factory.translation(
                    Vector3(0.0f, 0.0f, (-elevation * tilesPerSide).toFloat()).toVector3()
                )
                    .multiply(Matrix4.factory.rotation(Vector3(1.0f, 0.0f, 0.0f), cameraPosition.tilt.toFloat()))
                    .multiply(Matrix4.factory.rotation(Vector3(0.0f, 0.0f, 1.0f), -cameraPosition.rotation.toFloat()))
                    .multiply(Matrix4.factory.translation(Vector3(-translation.x.toFloat(), -translation.y.toFloat(), 0.0f)))
            }

            private fun computeViewMatrixInverse(): Matrix4 =
                viewMatrix.invert()

            private fun computeViewProjectionMatrix(): Matrix4 =
                projectionMatrix.multiply(viewMatrix)

            private fun computeViewProjectionMatrixInverse(): Matrix4 =
                viewProjectionMatrix.invert()

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is DrawContextImpl) return false

                if (internalContext != other.internalContext) return false
                if (cameraPosition != other.cameraPosition) return false

                return true
            }

            override fun hashCode(): Int {
                var result = internalContext.hashCode()
                result = 31 * result + cameraPosition.hashCode()
                return result
            }

            override fun toString(): String =
                "Impl(internalMapViewContext=$internalContext, cameraPosition=$cameraPosition)"
        }

        /**
         * DrawContextImpl is private, so this is the only way to obtain a TileDrawContext here.
         */
        fun create(internalMapViewContext: FrameContext.Companion.MapViewportContext, cameraPosition: CameraPosition): TileDrawContext =
            DrawContextImpl(internalMapViewContext, cameraPosition)
    }
}
