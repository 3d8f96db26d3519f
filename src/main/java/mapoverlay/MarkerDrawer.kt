package mapoverlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Picture
import android.graphics.PorterDuff
import android.opengl.GLES20
import android.util.Log
import io.attractions.maplayr.openGLLayer.MapGLDrawEngine
import io.attractions.utils.UnsynchronizedLazy
import memory.GarbageCollector
import memory.ReleasableHandle
import mesh.Mesh
import render.shader.MapLayerShader
import texture.GlTextureHelper

class MarkerDrawer(
    private val garbageCollector: GarbageCollector,
    context: Context,
) {
    // Shader and mesh for drawing textured quads
    private val mapLayerShader by UnsynchronizedLazy {
        try {
            MapLayerShader(context)
        } catch (e: Exception) {
            Log.e("MapSDKMapLayerShader", e.message.toString())
            throw e
        }
    }

    private val positionSize = 2
    private val texCoordSize = 2
    /**
     * Each vertex is 2 position floats plus 2 texture floats, so 4 × 4 = 16 bytes.
     */
    private val stride = (positionSize + texCoordSize) * Float.SIZE_BYTES

    /**
     * The quad spans clip space from -1 to 1, covering the viewport. The top vertices (y = 1) take
     * texture v = 0, matching bitmap rows that start at the top.
     */
    private val quadMesh = Mesh(
        garbageCollector = garbageCollector,
        vertices = floatArrayOf(
            // positions     texture coords
            -1f, 1f,      0f, 0f,
            -1f, -1f,     0f, 1f,
            1f, -1f,      1f, 1f,
            1f, 1f,       1f, 0f
        ),
        indices = shortArrayOf(
            0, 1, 2,
            0, 2, 3
        )
    )

    // Class to hold all picture-related data together
    private class PictureTexture(
        garbageCollector: GarbageCollector,
        val width: Int,
        val height: Int,
        val textureId: Int,
        val bitmap: Bitmap,
        val canvas: Canvas
    ) : ReleasableHandle(garbageCollector) {
        // The canvas holds nothing to free. Only the GL texture and the bitmap are released.
        override fun onRelease() {
            GlTextureHelper.deleteTextures(intArrayOf(textureId))
            bitmap.recycle()
        }
    }

    // Single cached layer for the current map layers
    private var cachedLayer: PictureTexture? = null

    /**
     * Draws the picture as one viewport-filling textured quad. It blends with ONE,
     * ONE_MINUS_SRC_ALPHA, i.e. premultiplied alpha, which is how ARGB_8888 bitmaps store colour.
     */
    fun draw(mapLayersPicture: Picture) {
        // Use shader
        mapLayerShader.use()

        // The attribute pointers below pass byte offsets, so the mesh's buffers must be bound
        // first.
        quadMesh.bind()

        // Set up position attribute
        GLES20.glEnableVertexAttribArray(mapLayerShader.positionLocation)
        GLES20.glVertexAttribPointer(
            mapLayerShader.positionLocation,
            positionSize,
            GLES20.GL_FLOAT,
            false,
            stride,
            0
        )

        // Set up texture coordinate attribute
        GLES20.glEnableVertexAttribArray(mapLayerShader.textureCoordinateLocation)
        GLES20.glVertexAttribPointer(
            mapLayerShader.textureCoordinateLocation,
            texCoordSize,
            GLES20.GL_FLOAT,
            false,
            stride,
            positionSize * Float.SIZE_BYTES
        )

        // Set texture uniform
        mapLayerShader.setUniform1i(mapLayerShader.textureLocation, 0)
        // Unit 0 matches the sampler uniform set just above.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)

        // Create the picture texture if the size changed, otherwise update it
        val textureId: Int

        val picture = cachedLayer
        // A new bitmap and texture are allocated only on the first draw or when the picture size
        // changes. The old layer is released before its replacement is made.
        if (picture == null || picture.width != mapLayersPicture.width || picture.height != mapLayersPicture.height) {
            picture?.release()

            // Create bitmap at the size of the picture
            val bitmap = Bitmap.createBitmap(
                mapLayersPicture.width,
                mapLayersPicture.height,
                Bitmap.Config.ARGB_8888
            )
            // Create canvas to draw the picture into
            val canvas = Canvas(bitmap)

            // Draw the picture onto the bitmap
            mapLayersPicture.draw(canvas)

            // Upload the bitmap as a GL texture
            textureId = GlTextureHelper.createTexture(bitmap)

            // Create a new cached layer
            cachedLayer = PictureTexture(
                garbageCollector = garbageCollector,
                width = mapLayersPicture.width,
                height = mapLayersPicture.height,
                textureId = textureId,
                bitmap = bitmap,
                canvas = canvas
            )
        } else {
            // Clear the canvas and redraw the picture
            picture.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            // The canvas is cleared first. Otherwise transparent areas would keep pixels from the
            // previous frame.
            mapLayersPicture.draw(picture.canvas)
            // The whole bitmap is uploaded again into the existing texture on every frame.
            GlTextureHelper.updateTexture(picture.textureId, picture.bitmap)
            textureId = picture.textureId
        }

        // Bind the texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

        // Enable blending for transparency
        MapGLDrawEngine.instance.withBlend(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA) {
            // Draw the quad once with current settings
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, quadMesh.indexCount, GLES20.GL_UNSIGNED_SHORT, 0)
        }

        // Disable texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

        // Disable attributes
        GLES20.glDisableVertexAttribArray(mapLayerShader.positionLocation)
        GLES20.glDisableVertexAttribArray(mapLayerShader.textureCoordinateLocation)

        // Attributes, texture and mesh are unbound so later draws don't inherit this state.
        quadMesh.unbind()

        // The bitmap is kept for reuse and released together with the cached layer
    }
}
