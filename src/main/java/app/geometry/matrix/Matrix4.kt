/*
 * A 4×4 float matrix over a sixteen-value array in the layout android.opengl.Matrix uses, with
 * get(column, row) reading index column + row × 4. The companion builds projection, rotation,
 * scale and translation matrices through of, which copies its arguments. times and inverse pass
 * the arrays to android.opengl.Matrix and wrap each result in a new Matrix4. transform applies the
 * matrix to a Homogeneous4. No method of the class writes into an existing matrix's array.
 */
package app.geometry.matrix

import vector.Homogeneous4
import vector.Vector3
import android.graphics.Rect
import android.opengl.Matrix
import io.attractions.maplayr.model.geometry.matrix.Matrix4ArraySizeException
import io.attractions.maplayr.model.geometry.vector.Vector2
import java.util.Arrays
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

class Matrix4 {
    companion object Matrix4Factory {
        /** The factory itself, for callers that write Matrix4.factory. */
        val factory: Matrix4Factory get() = this

        private val identity = of(
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
        )

        private val zero = fill(0.0f)

        /**
         * Builds the standard OpenGL frustum projection column by column. The -1 at index 11 makes
         * the output w equal to minus the input z. Equal left and right, bottom and top, or near
         * and far values divide by zero.
         */
        private fun frustum(
            left: Float,
            right: Float,
            bottom: Float,
            top: Float,
            near: Float,
            far: Float
        ): Matrix4 {
            val deltaX = right - left
            val deltaY = top - bottom
            val deltaZ = far - near
            val nTimes2 = 2.0f * near

            return of (
                nTimes2 / deltaX,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                nTimes2 / deltaY,
                0.0f,
                0.0f,
                (right + left) / deltaX,
                (top + bottom) / deltaY,
                -(far + near) / deltaZ,
                -1.0f,
                0.0f,
                0.0f,
                -(far * 2.0f * near) / deltaZ,
                0.0f
            )
        }

        fun perspective(
            fieldOfView: Float,
            size: Vector2,
            safeAreaInsets: Rect,
            near: Float,
            far: Float
        ): Matrix4 {
            // The safe area is the view size less the insets on each side; it sets the aspect
            // ratio. fieldOfView is the vertical angle in radians, since kotlin.math.tan takes
            // radians.
            var screenSize = Vector2(
                size.x - (safeAreaInsets.left + safeAreaInsets.right),
                size.y - (safeAreaInsets.top + safeAreaInsets.bottom)
            )
            val halfSize = screenSize / 2.0f
            val aspect = screenSize.x / screenSize.y
            // The horizontal angle is chosen so that tan of its half equals tan(fieldOfView / 2) ×
            // aspect. Example: fieldOfView π/2 on a 1600 × 900 view with no insets gives 16/9 for
            // that tangent, so right = 16/9 near and top = near.
            val horizontalFOV = atan(tan(fieldOfView / 2.0f) * aspect) * 2.0f
            // Each side's extent at the near plane is near × tan(half angle), grown by the factor
            // 1 + inset / halfSize for that side. The frustum therefore reaches past the safe area
            // into the insets, while the safe area keeps the requested angles.
            val right = near * (safeAreaInsets.right * tan(horizontalFOV / 2.0f) / halfSize.x + tan(horizontalFOV / 2.0f))
            val left = -near * (safeAreaInsets.left * tan(horizontalFOV / 2.0f) / halfSize.x + tan(horizontalFOV / 2.0f))
            val bottom = -near * (safeAreaInsets.bottom * tan(fieldOfView / 2.0f) / halfSize.y + tan(fieldOfView / 2.0f))
            val top = near * (safeAreaInsets.top * tan(fieldOfView / 2.0f) / halfSize.y + tan(fieldOfView / 2.0f))

            return frustum(left, right, bottom, top, near, far)
        }

        /**
         * Axis-angle rotation with the angle in radians, written column by column; the formula
         * gives a pure rotation only when about has unit length.
         */
        fun rotation(about: Vector3, angle: Float): Matrix4 {
            val cosAngle = cos(angle)
            val sinAngle = sin(angle)
            val oneMinusCos = 1.0f - cosAngle
            return of (
                oneMinusCos * about.x * about.x + cosAngle,
                oneMinusCos * about.x * about.y + about.z * sinAngle,
                oneMinusCos * about.x * about.z - about.y * sinAngle,
                0.0f,
                oneMinusCos * about.x * about.y - about.z * sinAngle,
                oneMinusCos * about.y * about.y + cosAngle,
                oneMinusCos * about.y * about.z + about.x * sinAngle,
                0.0f,
                oneMinusCos * about.x * about.z + about.y * sinAngle,
                oneMinusCos * about.y * about.z - about.x * sinAngle,
                oneMinusCos * about.z * about.z + cosAngle,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                1.0f
            )
        }

        fun uniformScale(factor: Float): Matrix4 {
            return of (
                factor,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                factor,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                factor,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                1.0f
            )
        }

        fun scale(vector: Vector3): Matrix4 {
            return of (
                vector.xComponent,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                vector.yComponent,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                vector.zComponent,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                1.0f
            )
        }

        /**
         * The offsets go to indices 12 to 14, so transform adds them scaled by w. translation(1,
         * 2, 3) maps (5, 5, 5, 1) to (6, 7, 8, 1), while a w of 0 leaves the vector unmoved.
         */
        fun translation(vector: Vector3): Matrix4 {
            return of (
                1.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                1.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                1.0f,
                0.0f,
                vector.xComponent,
                vector.yComponent,
                vector.zComponent,
                1.0f
            )
        }

        fun fill(value: Float): Matrix4 {
            val data = FloatArray(16)
            for (i in 0..15) {
                data[i] = value
            }
            return Matrix4(data)
        }

        /**
         * The varargs array is copied, so the matrix does not share it with the caller; any count
         * other than sixteen throws from the constructor.
         */
        fun of(vararg elements: Float): Matrix4 {
            return Matrix4(elements.copyOf())
        }
    }

    val matrixData: FloatArray

    @Suppress("ArrayInDataClass")
    constructor(matrixData: FloatArray) {
        // Any length other than sixteen throws Matrix4ArraySizeException with that length. An
        // accepted array is stored without copying, and array and data return that same instance.
        if (matrixData.size != 16) {
            throw Matrix4ArraySizeException(matrixData.size)
        }
        this.matrixData = matrixData
    }

    /** The sixteen values, as GL uniforms take them. */
    val array: FloatArray get() = matrixData
    val data: FloatArray get() = matrixData

    fun invert(): Matrix4 = inverse()

    fun multiply(matrix: Matrix4): Matrix4 = times(matrix)

    operator fun get(column: Int, row: Int): Float {
        return matrixData[(column + row * 4)]
    }

    fun inverse(): Matrix4 {
        val inverse = FloatArray(16)
        // invertM writes the inverse into a fresh array, so this matrix is left unchanged.
        Matrix.invertM(inverse, 0, matrixData, 0)
        return Matrix4(inverse)
    }

    operator fun times(matrix: Matrix4): Matrix4 {
        val product = FloatArray(16)
        // multiplyMM computes this × matrix in column-major order, so under transform the
        // right-hand matrix acts on a vector first.
        Matrix.multiplyMM(product, 0, matrixData, 0, matrix.matrixData, 0)
        return Matrix4(product)
    }

    /**
     * Each output component is the sum over k of get(component, k) × the k-th input component, the
     * same layout times uses.
     */
    infix fun transform(vector: Homogeneous4): Homogeneous4 {
        return Homogeneous4(
            (get(0, 0) * vector.x) + (get(0, 1) * vector.y) + (get(0, 2) * vector.z) + (get(0, 3) * vector.w),
            (get(1, 0) * vector.x) + (get(1, 1) * vector.y) + (get(1, 2) * vector.z) + (get(1, 3) * vector.w),
            (get(2, 0) * vector.x) + (get(2, 1) * vector.y) + (get(2, 2) * vector.z) + (get(2, 3) * vector.w),
            (get(3, 0) * vector.x) + (get(3, 1) * vector.y) + (get(3, 2) * vector.z) + (get(3, 3) * vector.w)
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Matrix4

        if (!matrixData.contentEquals(other.matrixData)) return false

        return true
    }

    override fun hashCode(): Int {
        return matrixData.contentHashCode()
    }

    override fun toString(): String {
        return "Matrix4(matrixData=" + Arrays.toString(matrixData) + ")"
    }
}
