/*
 * Draws a bearing indicator for one location marker using its own shader and a fixed quad mesh.
 * draw binds the shader and mesh and points the position attribute at the mesh. drawIndicator then
 * loads this marker's uniforms, and the indexed draw and unbind follow. The quad is placed at the
 * location, rotated by the bearing and scaled by dpToWorld(60), and its spread is the clamped
 * accuracy angle.
 */
package app.map.marker

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import app.geometry.matrix.Matrix4
import mesh.Mesh
import io.attractions.maplayr.context.MapViewFrameContext.Factory.FrameContext
import io.attractions.utils.UnsynchronizedLazy
import kotlin.math.max
import kotlin.math.min
import memory.GarbageCollector
import render.shader.BearingIndicatorShader
import units.toRadians
import vector.Vector3

class BearingIndicatorRenderer(
    garbageCollector: GarbageCollector,
    context: Context
) {

    private companion object {
        /**
         * Logs the exception message under this renderer's tag and rethrows it, so a failed shader
         * build still reaches whatever first needed the shader.
         */
        private fun createShader(context: Context) = try {
            BearingIndicatorShader(context)
        } catch (e: Exception) {
            Log.e("MapSDKBearingIndicator", e.message.toString())
            throw e
        }
    }

    /**
     * The quad runs from x 0 to 1 and y -1 to 1, so it starts at the location and extends along +x
     * until the bearing rotation turns it. Indices 0,1,2 and 0,2,3 split it into two triangles.
     */
    private val mesh = Mesh(
        garbageCollector,
        floatArrayOf(
            0f, -1f,
            0f, 1f,
            1f, 1f,
            1f, -1f
        ),
        shortArrayOf(0, 1, 2, 0, 2, 3)
    )

    private val shader: BearingIndicatorShader by UnsynchronizedLazy {
        createShader(context)
    }

    fun draw(
        mapViewFrameContext: FrameContext,
        zoom: Double,
        opacity: Float,
        animatingLocationMarker: AnimatingLocationMarker
    ) {
        shader.use()
        mesh.bind()

        GLES20.glEnableVertexAttribArray(shader.positionLocation)
        // Two floats per vertex, so the stride is 8 bytes (2 × 4), read from offset 0 of the bound
        // mesh buffer.
        GLES20.glVertexAttribPointer(shader.positionLocation, 2, GLES20.GL_FLOAT, false, 8, 0)
        drawIndicator(mapViewFrameContext, zoom, opacity, animatingLocationMarker)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.indexCount, GLES20.GL_UNSIGNED_SHORT, 0)
        GLES20.glDisableVertexAttribArray(shader.positionLocation)

        mesh.unbind()
    }

    private fun drawIndicator(
        mapViewFrameContext: FrameContext,
        zoom: Double,
        opacity: Float,
        animatingLocationMarker: AnimatingLocationMarker
    ) {
        val coordinate = animatingLocationMarker.location.coordinate
        val worldSize = mapViewFrameContext.zPositionFor(zoom)
        val centerPoint = mapViewFrameContext.geographicToWorldPoint(coordinate, worldSize)
        // Subtracting 90 means bearing 90 leaves the quad along +x unrotated, while bearing 0
        // turns it by -90 degrees about the z axis.
        val bearingRotation =
            Matrix4.factory.rotation(Vector3(0f, 0f, 1f), (animatingLocationMarker.location.bearing - 90.0).toRadians().toFloat())
        val indicatorMatrix = Matrix4.factory.translation(centerPoint).multiply(bearingRotation)
            .multiply(Matrix4.factory.uniformScale(mapViewFrameContext.dpToWorld(60)))
        // The angle is clamped in degrees before it is converted, so an accuracy angle of 5
        // becomes 15 and 120 becomes 90.
        val accuracyAngle = clampAngle(animatingLocationMarker.location.accuracyAngle).toRadians().toFloat()
        shader.setUniformMatrix4fv(shader.modelMatrixLocation, indicatorMatrix.data)
        shader.setUniformMatrix4fv(shader.viewProjectionMatrixLocation, mapViewFrameContext.viewProjectionMatrix.data)
        shader.setUniform4fv(shader.colorLocation, animatingLocationMarker.color4.copy(a = opacity).asFloatArray)
        shader.setUniform1f(shader.accuracyAngleRadiansLocation, accuracyAngle)
    }

    // Limits the indicator's spread to the range 15..90 degrees.
    private fun clampAngle(angle: Double) = max(min(angle, 90.0), 15.0)
}
