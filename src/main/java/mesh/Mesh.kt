package mesh

import android.opengl.GLES20
import memory.GarbageCollector
import memory.ReleasableHandle
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Vertex floats and triangle indices; the GL buffers are made on the first bind, on the GL thread.
 */
class Mesh(
    garbageCollector: GarbageCollector,
    val vertices: FloatArray,
    val indices: ShortArray,
) : ReleasableHandle(garbageCollector) {
    val indexCount: Int = indices.size
    private var buffers: IntArray? = null

    fun bind() {
        val ids = buffers ?: IntArray(2).also { ids ->
            GLES20.glGenBuffers(2, ids, 0)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0])
            val vertexBuffer = ByteBuffer.allocateDirect(vertices.size * Float.SIZE_BYTES).order(ByteOrder.nativeOrder())
            vertexBuffer.asFloatBuffer().put(vertices)
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.size * Float.SIZE_BYTES, vertexBuffer, GLES20.GL_STATIC_DRAW)
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ids[1])
            val indexBuffer = ByteBuffer.allocateDirect(indices.size * Short.SIZE_BYTES).order(ByteOrder.nativeOrder())
            indexBuffer.asShortBuffer().put(indices)
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices.size * Short.SIZE_BYTES, indexBuffer, GLES20.GL_STATIC_DRAW)
            buffers = ids
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0])
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ids[1])
    }

    fun unbind() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0)
    }

    override fun onRelease() {
        buffers?.let { GLES20.glDeleteBuffers(2, it, 0) }
        buffers = null
    }
}
