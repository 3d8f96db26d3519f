/*
 * Gives 3-D world vectors the usual arithmetic plus projection through a Matrix4. Every operation
 * returns a new vector, so instances are never changed.
 */
package vector

import app.geometry.matrix.Matrix4
import io.attractions.maplayr.model.geometry.vector.Vector2
import kotlin.math.sqrt

/**
 * Single-precision 3-D vector of world space (x and y across the map, z up towards the camera).
 */
data class Vector3(val x: Float, val y: Float, val z: Float) {
    constructor(vector: Vector2, z: Float) : this(vector.x, vector.y, z)

    /**
     * The component aliases return the same values as x, y and z.
     */
    val xComponent: Float get() = x
    val yComponent: Float get() = y
    val zComponent: Float get() = z

    operator fun plus(other: Vector3) = Vector3(x + other.x, y + other.y, z + other.z)

    operator fun minus(other: Vector3) = Vector3(x - other.x, y - other.y, z - other.z)

    fun add(other: Vector3) = plus(other)

    fun scale(factor: Float) = Vector3(x * factor, y * factor, z * factor)

    fun dot(other: Vector3): Float = x * other.x + y * other.y + z * other.z

    /**
     * Right-handed: (1,0,0) crossed with (0,1,0) gives (0,0,1).
     */
    fun cross(other: Vector3) = Vector3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x)

    fun length(): Float = sqrt(dot(this))

    /**
     * Scales by the reciprocal of the length; a zero-length vector gives NaN components under
     * float division.
     */
    fun normalize(): Vector3 = scale(1f / length())

    /**
     * Applies the matrix to (x, y, z, 1) and divides by the resulting w.
     */
    fun transform(matrix: Matrix4): Vector3 = matrix.transform(Homogeneous4(this, 1f)).let { it.divide(it.w).toVector3() }

    /**
     * Drops z.
     */
    fun toVector2() = Vector2(x, y)

    /**
     * Returns this instance.
     */
    fun toVector3() = this
}

/**
 * The top-level dot, min and max work on whole vectors; min and max take the smaller or larger
 * value of each component.
 */
fun dot(a: Vector3, b: Vector3): Float = a.dot(b)

/** Component-wise minimum. */
fun min(a: Vector3, b: Vector3) = Vector3(kotlin.math.min(a.x, b.x), kotlin.math.min(a.y, b.y), kotlin.math.min(a.z, b.z))

/** Component-wise maximum. */
fun max(a: Vector3, b: Vector3) = Vector3(kotlin.math.max(a.x, b.x), kotlin.math.max(a.y, b.y), kotlin.math.max(a.z, b.z))
