/*
 * Holds a 2D point in screen pixels with vector-style arithmetic, and maps it onto a world-space
 * plane. unprojectToTerrain turns the pixel into normalised device coordinates and casts a ray
 * through the near and far clip depths using the inverse view-projection matrix. It then
 * intersects that ray with the given plane, so the result depends on the matrix being the inverse
 * of the one used for rendering.
 */
package io.attractions.maplayr.model.coordinate

import app.geometry.matrix.Matrix4

import geometry.Ray

import plane.Plane

import vector.Homogeneous4
import vector.Vector3

import io.attractions.maplayr.model.geometry.vector.Vector2
import io.attractions.utils.UnsynchronizedLazy

import kotlin.math.sqrt

data class ScreenPointCoordinate(
    val x: Float,
    val y: Float,
) {
    /**
     * Computed through the UnsynchronizedLazy delegate on first use instead of at construction.
     */
    internal val length: Float by UnsynchronizedLazy {
        sqrt(x * x + y * y)
    }

    constructor(x: Int, y: Int) : this(x.toFloat(), y.toFloat())

    /** Squared length, for comparing with squared distances. */
    internal val length2d: Float get() = x * x + y * y

    operator fun div(scalar: Float) = divide(scalar)

    fun divide(scalar: Float): ScreenPointCoordinate {
        return ScreenPointCoordinate(x = x / scalar, y = y / scalar)
    }

    // Casts a ray through this screen point by unprojecting it at the near and far clip planes.
    private fun unprojectRay(
        viewProjectionInverseMatrix: Matrix4,
        viewWidthPixels: Float,
        viewHeightPixels: Float,
    ): Ray {
        val clipSpaceVector = toNdc(viewWidthPixels, viewHeightPixels)
        // Clip-space z of -1 and 1 are the near and far ends of the depth range, so these two
        // points bound every depth under the pixel.
        val clipSpaceStartPoint = Homogeneous4(
            x = clipSpaceVector.x,
            y = clipSpaceVector.y,
            z = -1f,
            w = 1f,
        )
        val clipSpaceEndPoint = Homogeneous4(
            x = clipSpaceVector.x,
            y = clipSpaceVector.y,
            z = 1f,
            w = 1f,
        )

        val worldSpaceStartPoint = viewProjectionInverseMatrix.transform(clipSpaceStartPoint)
        val worldSpaceEndPoint = viewProjectionInverseMatrix.transform(clipSpaceEndPoint)

        // The perspective divide by w turns the homogeneous results back into ordinary world
        // positions, which a perspective matrix needs because w is not 1 after the inverse
        // transform.
        val worldSpaceStartPointDivided = worldSpaceStartPoint.divide(worldSpaceStartPoint.w)
        val worldSpaceEndPointDivided = worldSpaceEndPoint.divide(worldSpaceEndPoint.w)
        return Ray(
            position = worldSpaceStartPointDivided.toVector3(),
            direction = worldSpaceStartPointDivided.minus(worldSpaceEndPointDivided).toVector3().normalize(),
        )
    }

    /**
     * Maps pixels 0..width and 0..height to -1..1 and negates y because screen y grows downward.
     * For a 1080-pixel width, x 540 gives 0. At the top edge, y 0 gives +1.
     */
    private fun toNdc(viewWidthPixels: Float, viewHeightPixels: Float) = Vector2(
        x = ((x / viewWidthPixels) * 2f) - 1f,
        y = -(((y / viewHeightPixels) * 2f) - 1f),
    )

    /**
     * viewWidthPixels and viewHeightPixels must be in the same pixel units as x and y, or the ray
     * passes through the wrong point on screen.
     */
    fun unprojectToTerrain(
        viewProjectionMatrixInverse: Matrix4,
        terrainPlane: Plane,
        viewWidthPixels: Float,
        viewHeightPixels: Float
    ): Vector3 {
        return unprojectRay(
            viewProjectionInverseMatrix = viewProjectionMatrixInverse,
            viewWidthPixels = viewWidthPixels,
            viewHeightPixels = viewHeightPixels,
        ).intersect(terrainPlane)
    }

    /**
     * Component-wise difference, for example the offset between two touch points.
     */
    operator fun minus(other: ScreenPointCoordinate): ScreenPointCoordinate {
        return ScreenPointCoordinate(
            x = x - other.x,
            y = y - other.y,
        )
    }

    operator fun plus(other: ScreenPointCoordinate): ScreenPointCoordinate {
        return ScreenPointCoordinate(
            x = x + other.x,
            y = y + other.y,
        )
    }
}
