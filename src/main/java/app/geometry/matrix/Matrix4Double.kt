/*
 * A 4×4 double matrix in the same sixteen-value layout as Matrix4, with get(column, row) reading
 * index column + row × 4, for MapVector3 and MapVector4 values. The companion builds rotation,
 * translation and uniform scale matrices through of. transform applies a matrix to a MapVector4
 * and returns a new vector. The class defines no product or inverse, so several transforms are
 * applied by chaining transform calls.
 */
package app.geometry.matrix

import io.attractions.maplayr.model.geometry.mapvector.MapVector3
import io.attractions.maplayr.model.geometry.mapvector.MapVector4
import io.attractions.maplayr.model.geometry.matrix.Matrix4DoubleArraySizeException
import java.util.Arrays
import kotlin.math.cos
import kotlin.math.sin

class Matrix4Double {
    companion object Matrix4DoubleFactory {
        /**
         * Same axis-angle formula as Matrix4.rotation, in double precision. Example: about (0, 0,
         * 1) and angle π/2 give cos about 0 and sin 1, so index 1 is 1 and index 4 is -1.
         * transform then maps (1, 0, 0, 1) to about (0, 1, 0, 1), turning x onto y.
         */
        fun rotation(about: MapVector3, angle: Double): Matrix4Double {
            val cosAngle = cos(angle)
            val sinAngle = sin(angle)
            val oneMinusCos = 1.0 - cosAngle
            return of (
                oneMinusCos * about.x * about.x + cosAngle,
                oneMinusCos * about.x * about.y + about.z * sinAngle,
                oneMinusCos * about.x * about.z - about.y * sinAngle,
                0.0,
                oneMinusCos * about.x * about.y - about.z * sinAngle,
                oneMinusCos * about.y * about.y + cosAngle,
                oneMinusCos * about.y * about.z + about.x * sinAngle,
                0.0,
                oneMinusCos * about.x * about.z + about.y * sinAngle,
                oneMinusCos * about.y * about.z - about.x * sinAngle,
                oneMinusCos * about.z * about.z + cosAngle,
                0.0,
                0.0,
                0.0,
                0.0,
                1.0
            )
        }

        fun translation(vector: MapVector3): Matrix4Double {
            return of (
                1.0,
                0.0,
                0.0,
                0.0,
                0.0,
                1.0,
                0.0,
                0.0,
                0.0,
                0.0,
                1.0,
                0.0,
                vector.x,
                vector.y,
                vector.z,
                1.0
            )
        }

        fun uniformScale(factor: Double): Matrix4Double {
            return of (
                factor,
                0.0,
                0.0,
                0.0,
                0.0,
                factor,
                0.0,
                0.0,
                0.0,
                0.0,
                factor,
                0.0,
                0.0,
                0.0,
                0.0,
                1.0
            )
        }

        /**
         * Copies the arguments so the matrix owns its array; a count other than sixteen throws
         * Matrix4DoubleArraySizeException from the constructor.
         */
        fun of(vararg elements: Double): Matrix4Double {
            return Matrix4Double(elements.copyOf())
        }
    }

    val matrixData: DoubleArray

    @Suppress("ArrayInDataClass")
    constructor(matrixData: DoubleArray) {
        if (matrixData.size != 16) {
            throw Matrix4DoubleArraySizeException(matrixData.size)
        }
        this.matrixData = matrixData
    }

    operator fun get(column: Int, row: Int): Double {
        return matrixData[(column + row * 4)]
    }

    /**
     * Component i of the result sums get(i, k) × the k-th input component, so the translation at
     * indices 12 to 14 is added scaled by w.
     */
    infix fun transform(vector: MapVector4): MapVector4 {
        return MapVector4(
            (get(0, 0) * vector.x) + (get(0, 1) * vector.y) + (get(0, 2) * vector.z) + (get(0, 3) * vector.w),
            (get(1, 0) * vector.x) + (get(1, 1) * vector.y) + (get(1, 2) * vector.z) + (get(1, 3) * vector.w),
            (get(2, 0) * vector.x) + (get(2, 1) * vector.y) + (get(2, 2) * vector.z) + (get(2, 3) * vector.w),
            (get(3, 0) * vector.x) + (get(3, 1) * vector.y) + (get(3, 2) * vector.z) + (get(3, 3) * vector.w)
        )
    }

    /**
     * Equality and hashCode compare contents, so matrices with the same sixteen values are equal
     * even when their arrays are different objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Matrix4Double

        if (!matrixData.contentEquals(other.matrixData)) return false

        return true
    }

    override fun hashCode(): Int {
        return matrixData.contentHashCode()
    }

    override fun toString(): String {
        return "Matrix4Double(matrixData=" + Arrays.toString(matrixData) + ")"
    }
}
