/*
 * Makes, refills and deletes GL textures from bitmaps. Each call binds the texture it needs and
 * unbinds it afterwards, so no call depends on what was bound before.
 */
package texture

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/**
 * Uploads bitmaps as GL textures, linearly filtered and clamped at the edges; call on a GL thread.
 */
object GlTextureHelper {
    /**
     * Sets filtering and wrapping before the upload, then uploads the bitmap as mip level 0.
     * Unbinding at the end leaves texture 0 bound, so later texture calls elsewhere cannot change
     * this texture by accident. The GL name is returned.
     */
    fun createTexture(bitmap: Bitmap): Int {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return ids[0]
    }

    /**
     * Replaces pixels from the corner (0,0) without reallocating, so the bitmap has to fit within
     * the texture's current size and format.
     */
    fun updateTexture(id: Int, bitmap: Bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id)
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    /**
     * An empty array makes no GL call.
     */
    fun deleteTextures(ids: IntArray) {
        if (ids.isNotEmpty()) GLES20.glDeleteTextures(ids.size, ids, 0)
    }
}
