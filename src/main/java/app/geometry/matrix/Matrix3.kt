/*
 * A 3×3 float matrix kept as a nine-value array, suited to 2D scale and translation transforms.
 * get(column, row) reads index column + row × 3, so the translation built by the factory sits at
 * indices 6 and 7. The companion creates identity, scale and translation matrices. times combines
 * two matrices into a new one and leaves both operands unchanged.
 */
package app.geometry.matrix

import io.attractions.maplayr.model.geometry.matrix.Matrix3ArraySizeException
import io.attractions.maplayr.model.geometry.vector.Vector2
import java.util.Arrays

class Matrix3 {
    companion object Matrix3Factory {
        /** The factory itself, for callers that write Matrix3.factory. */
        val factory: Matrix3Factory get() = this

        @Throws(Matrix3ArraySizeException::class)
        fun identity(): Matrix3 {
            return Matrix3(
                floatArrayOf(
                    1.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 1.0f
                )
            )
        }

        @Throws(Matrix3ArraySizeException::class)
        fun scale(factor: Float): Matrix3 {
            return Matrix3(
                floatArrayOf(
                    factor, 0.0f, 0.0f,
                    0.0f, factor, 0.0f,
                    0.0f, 0.0f, 1.0f
                )
            )
        }

        @Throws(Matrix3ArraySizeException::class)
        fun translation(vector: Vector2): Matrix3 {
            return Matrix3(
                floatArrayOf(
                    1.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f,
                    vector.x, vector.y, 1.0f
                )
            )
        }
    }

    val matrixData: FloatArray

    @Suppress("ArrayInDataClass")
    @Throws(Matrix3ArraySizeException::class)
    constructor(matrixData: FloatArray) {
        // Any length other than nine throws Matrix3ArraySizeException carrying the bad length; an
        // accepted array is stored as is, not copied.
        if (matrixData.size != 9) {
            throw Matrix3ArraySizeException(matrixData.size)
        }
        this.matrixData = matrixData
    }

    /** The nine values, as GL uniforms take them. */
    val array: FloatArray get() = matrixData

    @Throws(Matrix3ArraySizeException::class)
    fun multiply(other: Matrix3): Matrix3 = times(other)

    operator fun get(column: Int, row: Int): Float {
        return matrixData[(column + row * 3)]
    }

    @Throws(Matrix3ArraySizeException::class)
    operator fun times(other: Matrix3): Matrix3 {
        // Entry c + 3r of the result is the sum over k of this[c, k] × other[k, r]. Example:
        // translation(2, 3) times translation(4, 5) gives 1×4 + 0×5 + 2×1 = 6 at index 6 and 8 at
        // index 7, so the translations add. scale(2) times translation(4, 5) puts 8 at index 6,
        // which scales the right-hand translation.
        return Matrix3(floatArrayOf(
            get(0, 0) * other[0, 0] + get(0, 1) * other[1, 0] + get(0, 2) * other[2, 0],
            get(1, 0) * other[0, 0] + get(1, 1) * other[1, 0] + get(1, 2) * other[2, 0],
            get(2, 0) * other[0, 0] + get(2, 1) * other[1, 0] + get(2, 2) * other[2, 0],
            get(0, 0) * other[0, 1] + get(0, 1) * other[1, 1] + get(0, 2) * other[2, 1],
            get(1, 0) * other[0, 1] + get(1, 1) * other[1, 1] + get(1, 2) * other[2, 1],
            get(2, 0) * other[0, 1] + get(2, 1) * other[1, 1] + get(2, 2) * other[2, 1],
            get(0, 0) * other[0, 2] + get(0, 1) * other[1, 2] + get(0, 2) * other[2, 2],
            get(1, 0) * other[0, 2] + get(1, 1) * other[1, 2] + get(1, 2) * other[2, 2],
            get(2, 0) * other[0, 2] + get(2, 1) * other[1, 2] + get(2, 2) * other[2, 2]
        ))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Matrix3

        // Equality and hashCode depend on the array's contents, so two matrices with the same nine
        // values are equal.
        if (!matrixData.contentEquals(other.matrixData)) return false

        return true
    }

    override fun hashCode(): Int {
        return matrixData.contentHashCode()
    }

    override fun toString(): String {
        return "Matrix3(matrixData=" + Arrays.toString(matrixData) + ")"
    }
}
