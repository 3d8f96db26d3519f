/*
 * Draws the horizontal accuracy area around a location marker: a quad centred on the location and
 * scaled to the accuracy radius, for which the shader gets a fill colour, a border colour, a
 * border width and a pixel radius. draw binds the shader and mesh and sets up the position
 * attribute. drawAccuracy then loads this marker's uniforms, and only after that does the indexed
 * draw run and the mesh unbind.
 */
package app.map.marker

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import app.geometry.matrix.Matrix4
import mesh.Mesh
import io.attractions.maplayr.context.MapViewFrameContext.Factory.FrameContext
import io.attractions.maplayr.model.color.Color4
import io.attractions.utils.UnsynchronizedLazy
import memory.GarbageCollector
import render.shader.HorizontalAccuracyShader

class HorizontalAccuracyRenderer(
    garbageCollector: GarbageCollector,
    context: Context
) {

    private companion object {

        /**
         * The border is white at 80% of the given opacity, so opacity 0.5 gives alpha 0.4.
         */
        private fun createAccuracyColor(opacity: Float) =
            Color4(1f, 1f, 1f, opacity * 0.8f)

        /**
         * Logs the message under this renderer's tag and rethrows, so a failed shader build is not
         * swallowed.
         */
        private fun createShader(context: Context) = try {
            HorizontalAccuracyShader(context)
        } catch (e: Exception) {
            Log.e("MapSDKHorizontalAccuracy", e.message.toString())
            throw e
        }
    }

    /**
     * A square from -1 to 1 on both axes, centred on the origin. Scaling it by the world radius
     * makes it span the full accuracy diameter, drawn as two triangles.
     */
    private val mesh = Mesh(
        garbageCollector,
        floatArrayOf(
            -1f, -1f,
            -1f, 1f,
            1f, 1f,
            1f, -1f
        ),
        shortArrayOf(0, 1, 2, 0, 2, 3)
    )

    private val shader: HorizontalAccuracyShader by UnsynchronizedLazy {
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
        GLES20.glVertexAttribPointer(shader.positionLocation, 2, GLES20.GL_FLOAT, false, 8, 0)
        drawAccuracy(mapViewFrameContext, zoom, opacity, animatingLocationMarker)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.indexCount, GLES20.GL_UNSIGNED_SHORT, 0)
        GLES20.glDisableVertexAttribArray(shader.positionLocation)

        mesh.unbind()
    }

    private fun drawAccuracy(
        mapViewFrameContext: FrameContext,
        zoom: Double,
        opacity: Float,
        animatingLocationMarker: AnimatingLocationMarker
    ) {
        val density = mapViewFrameContext.density
        val coordinate = animatingLocationMarker.location.coordinate
        val worldSize = mapViewFrameContext.zPositionFor(zoom)
        val centerPoint = mapViewFrameContext.geographicToWorldPoint(coordinate, worldSize)
        // The accuracy radius in metres becomes its size in world units at this coordinate.
        val radiusWorldSize = mapViewFrameContext.worldSpanAt(coordinate, animatingLocationMarker.location.accuracyRadius).toFloat()
        val accuracyMatrix = Matrix4.factory.translation(centerPoint).multiply(Matrix4.factory.uniformScale(radiusWorldSize))
        shader.setUniformMatrix4fv(shader.modelMatrixLocation, accuracyMatrix.data)
        shader.setUniformMatrix4fv(shader.viewProjectionMatrixLocation, mapViewFrameContext.viewProjectionMatrix.data)
        // The fill is the marker's colour at 15% of the opacity, so opacity 1 draws a faint 0.15
        // alpha wash.
        shader.setUniform4fv(
            shader.circleColorLocation,
            animatingLocationMarker.color4.copy(a = opacity * 0.15f).asFloatArray
        )
        shader.setUniform4fv(shader.borderColorLocation, createAccuracyColor(opacity).asFloatArray)
        // The border is 2 dp expressed in pixels, so density 3 gives 6.
        shader.setUniform1f(shader.borderWidthPixelsLocation, 2f * density)
        // World radius divided by world units per dp gives dp, then density
        // scales it; radius 40 at 2 world units per dp and density 3 gives 60.
        shader.setUniform1f(shader.radiusPixelsLocation, radiusWorldSize / mapViewFrameContext.dpToWorldScale * density)
    }
}
