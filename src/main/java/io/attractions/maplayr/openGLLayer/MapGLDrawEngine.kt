/*
 * Renders map frames onto an Android Surface with OpenGL ES 2. Each draw makes this engine's EGL
 * surface current, clears to the default terrain's background colour and draws terrain with alpha
 * blending. It then frees collected GL objects and swaps buffers. The companion instance is
 * reassigned whenever an engine makes itself current, so code running inside draw reaches the
 * engine that owns the current context. resize must run before draw, because width and height
 * start at 0.
 */
package io.attractions.maplayr.openGLLayer

import android.content.Context
import android.opengl.GLES20
import android.view.Surface
import app.terrain.TerrainManager
import egl.EglContextHelper
import io.attractions.maplayr.context.MapViewBackgroundDrawContext
import io.attractions.maplayr.model.color.Color4
import io.attractions.maplayr.openGLLayer.texturemanagement.TileImageManager
import memory.GarbageCollector

/**
 * Draws frames into a window surface on the draw thread, with a GL context that shares the tile
 * textures of the texture thread.
 */
class MapGLDrawEngine(context: Context, surface: Surface) {
    private val egl = EglContextHelper(TileImageManager.eglContext)
    private val windowSurface = egl.createWindowSurface(surface)
    private val garbageCollector = GarbageCollector()
    private val terrainManager: TerrainManager
    private var width = 0
    private var height = 0

    init {
        // Order matters: the surface is made current and instance set before TerrainManager is
        // constructed, so its construction runs against this engine's context.
        egl.makeCurrent(windowSurface)
        instance = this
        terrainManager = TerrainManager(garbageCollector, context)
    }

    fun draw(mapViewBackgroundDrawContext: MapViewBackgroundDrawContext) {
        egl.makeCurrent(windowSurface)
        instance = this
        // Uses the size last passed to resize; before any resize the viewport is 0 by 0.
        GLES20.glViewport(0, 0, width, height)
        val background = Color4(mapViewBackgroundDrawContext.defaultTerrain.mapBackgroundColor)
        // Alpha is forced to 1, so the background is opaque whatever alpha the terrain colour
        // carries.
        GLES20.glClearColor(background.r, background.g, background.b, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        withBlend(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA) {
            terrainManager.draw(mapViewBackgroundDrawContext)
        }
        // Collected after drawing while the context is still current, and before the buffers are
        // swapped.
        garbageCollector.collect()
        egl.swapBuffers(windowSurface)
    }

    fun resize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun release() {
        egl.makeCurrent(windowSurface)
        // The context is made current first so pending GL objects are freed in it before the
        // surface is released.
        garbageCollector.collect()
        egl.release(windowSurface)
    }

    /** Runs block with blending by the given factors, then restores the previous blending. */
    fun withBlend(sourceFactor: Int, destinationFactor: Int, block: () -> Unit) {
        // Saves whether blending was on, plus its source and destination RGB factors. After block
        // returns or throws, blending that was enabled gets those factors back. Blending that was
        // off is disabled again.
        val enabled = GLES20.glIsEnabled(GLES20.GL_BLEND)
        val previous = IntArray(2)
        GLES20.glGetIntegerv(GLES20.GL_BLEND_SRC_RGB, previous, 0)
        GLES20.glGetIntegerv(GLES20.GL_BLEND_DST_RGB, previous, 1)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(sourceFactor, destinationFactor)
        try {
            block()
        } finally {
            if (enabled) GLES20.glBlendFunc(previous[0], previous[1]) else GLES20.glDisable(GLES20.GL_BLEND)
        }
    }

    companion object {
        /** The engine drawing on the current draw thread. */
        lateinit var instance: MapGLDrawEngine
            private set
    }
}
