/*
 * Draws the location dot itself: a square quad at the location, scaled by dpToWorld(15), for which
 * the shader gets a circle colour, a border colour, a pixel radius, a shadow colour and a
 * transparent colour. draw binds the shader and mesh and sets the position attribute. drawMarker
 * then loads this marker's uniforms, and only then does the indexed draw run before the mesh
 * unbinds.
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
import render.shader.MarkerShader

class MarkerRenderer(
    garbageCollector: GarbageCollector,
    context: Context
) {

    private companion object {

        private val TRANSPARENT = Color4(0f, 0f, 0f, 0f)

        private fun createFillColor(opacity: Float) = Color4(1f, 1f, 1f, opacity)

        /**
         * The shadow is black at a quarter of the opacity, so opacity 0.8 gives alpha 0.2.
         */
        private fun createShadowColor(opacity: Float) =
            Color4(0f, 0f, 0f, opacity * 0.25f)

        /**
         * Logs the message under this renderer's tag and rethrows, so the failure still propagates
         * to the caller.
         */
        private fun createShader(context: Context) = try {
            MarkerShader(context)
        } catch (e: Exception) {
            Log.e("MapSDKMarker", e.message.toString())
            throw e
        }
    }

    /**
     * A square from -1 to 1, centred on the origin, drawn as two triangles through indices 0,1,2
     * and 0,2,3.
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

    private val shader: MarkerShader by UnsynchronizedLazy {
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
        drawMarker(mapViewFrameContext, zoom, opacity, animatingLocationMarker)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.indexCount, GLES20.GL_UNSIGNED_SHORT, 0)
        GLES20.glDisableVertexAttribArray(shader.positionLocation)

        mesh.unbind()
    }

    private fun drawMarker(
        mapViewFrameContext: FrameContext,
        zoom: Double,
        opacity: Float,
        animatingLocationMarker: AnimatingLocationMarker
    ) {
        val coordinate = animatingLocationMarker.location.coordinate
        val worldSize = mapViewFrameContext.zPositionFor(zoom)
        val centerPoint = mapViewFrameContext.geographicToWorldPoint(coordinate, worldSize)
        // The quad's half-width becomes dpToWorld(15) world units around the translated location.
        val markerMatrix = Matrix4.factory.translation(centerPoint)
            .multiply(Matrix4.factory.uniformScale(mapViewFrameContext.dpToWorld(15)))
        // The same 15 used for the quad, given in pixels by multiplying by density, so density 3
        // gives a radius of 45.
        val markerDensity = 15f * mapViewFrameContext.density
        shader.setUniformMatrix4fv(shader.modelMatrixLocation, markerMatrix.data)
        shader.setUniformMatrix4fv(shader.viewProjectionMatrixLocation, mapViewFrameContext.viewProjectionMatrix.data)
        // The circle takes the marker's own colour with its alpha replaced by opacity, while the
        // border is white at that same opacity.
        shader.setUniform4fv(shader.circleColorLocation, animatingLocationMarker.color4.copy(a = opacity).asFloatArray)
        shader.setUniform4fv(shader.borderColorLocation, createFillColor(opacity).asFloatArray)
        shader.setUniform1f(shader.radiusPixelsLocation, markerDensity)
        shader.setUniform4fv(
            shader.shadowColorLocation,
            createShadowColor(opacity).asFloatArray
        )
        shader.setUniform4fv(shader.transparentColorLocation, TRANSPARENT.asFloatArray)
    }
}
