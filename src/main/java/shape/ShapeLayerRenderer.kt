/*
 * Draws an outline mesh with the shape shader. The mesh's vertices are positioned relative to its
 * root tile, so the frame context supplies that tile's offset and scale, and the stroke width,
 * colour and depth go in as uniforms.
 */
package shape

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import io.attractions.maplayr.context.MapViewFrameContext
import io.attractions.maplayr.model.color.Color4
import io.attractions.utils.UnsynchronizedLazy
import render.shader.ShapeShader

class ShapeLayerRenderer(context: Context) {
    /**
     * The shader is built on the first draw; if construction fails, the error is logged and
     * rethrown, so the draw that triggered it fails.
     */
    private val shader: ShapeShader by UnsynchronizedLazy {
        try {
            ShapeShader(context)
        } catch (e: Exception) {
            Log.e("MapViewSDKShapeLayer", e.message.toString())
            throw e
        }
    }

    fun draw(
        mapViewFrameContext: MapViewFrameContext.Factory.FrameContext,
        meshAndRootTile: MeshAndRootTile,
        lineWidth: Float,
        mixedStrokeColor: Color4,
        tiledLayerScaleKey: Double
    ) {
        val (rootTileOffset, rootTileScale) = mapViewFrameContext.offsetAndScale(meshAndRootTile.rootTile)

        // The program must be in use before the setUniform calls below, which apply to the current
        // program.
        this.shader.use()

        // The attribute pointers pass byte offsets, which GL resolves against the array buffer
        // bound at that moment, so they have to follow mesh.bind().
        meshAndRootTile.mesh.bind()
        GLES20.glEnableVertexAttribArray(this.shader.positionLocation)
        // The 16-byte stride is one vertex of four floats: position sits at byte 0 and the offset
        // direction at byte 8, matching OutlineMesher's buffer order.
        GLES20.glVertexAttribPointer(
            this.shader.positionLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, 0
        )
        GLES20.glEnableVertexAttribArray(this.shader.widthMultiplicandLocation)
        GLES20.glVertexAttribPointer(
            this.shader.widthMultiplicandLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            4 * 4,
            2 * 4
        )

        val zOffset = mapViewFrameContext.zPositionFor(tiledLayerScaleKey)

        this.shader.setUniformMatrix4fv(
            this.shader.viewProjectionMatrixLocation,
            mapViewFrameContext.viewProjectionMatrix.array
        )
        // Line width is given in dp and is converted to world units for this frame.
        this.shader.setUniform1f(
            this.shader.widthLocation,
            lineWidth * mapViewFrameContext.dpToWorldScale
        )
        this.shader.setUniform1f(this.shader.zPositionLocation, zOffset.toFloat())
        this.shader.setUniform4fv(
            this.shader.strokeColorLocation,
            mixedStrokeColor.asFloatArray
        )
        this.shader.setUniform2f(this.shader.offsetLocation, rootTileOffset)
        this.shader.setUniform1f(
            this.shader.zoomLocation,
            rootTileScale
        )

        // The index count and GL_UNSIGNED_SHORT match the short index buffer, and offset 0 starts
        // drawing at its beginning.
        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES,
            meshAndRootTile.mesh.indexCount,
            GLES20.GL_UNSIGNED_SHORT,
            0
        )

        meshAndRootTile.mesh.unbind()
    }
}
