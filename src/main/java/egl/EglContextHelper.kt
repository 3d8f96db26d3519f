/*
 * Wraps one EGL display, config and context, created in that order at construction. A caller makes
 * a pbuffer or window surface, makes it current on its thread, draws and swaps. Finally it calls
 * release, which ends the context as well as the surface, so the helper cannot be used afterwards.
 */
package egl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLSurface

/**
 * An OpenGL ES 2 context on the default display, sharing its objects (textures) with
 * [sharedContext] when one is given.
 */
class EglContextHelper(sharedContext: EGLContext? = null) {
    private val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY).also {
        val version = IntArray(2)
        // The major version lands in version[0] and the minor in version[1].
        EGL14.eglInitialize(it, version, 0, version, 1)
    }

    private val config: EGLConfig? = run {
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // Asks for both window and pbuffer surface support, so one config serves createSurface and
        // createWindowSurface.
        val attributes = intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_DEPTH_SIZE, 16,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT or EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE,
        )
        // Asks for at most one match; if none matches, configs[0] stays null and so does config.
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0)
        configs[0]
    }

    private val context: EGLContext = EGL14.eglCreateContext(
        display, config, sharedContext ?: EGL14.EGL_NO_CONTEXT,
        intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0,
    )

    fun context(): EGLContext = context

    /** A 1×1 off-screen surface, for a thread that only uploads textures. */
    fun createSurface(): EGLSurface =
        EGL14.eglCreatePbufferSurface(display, config, intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0)

    /** A surface drawing into the window (a SurfaceView's Surface). */
    fun createWindowSurface(window: Any): EGLSurface =
        EGL14.eglCreateWindowSurface(display, config, window, intArrayOf(EGL14.EGL_NONE), 0)

    fun makeCurrent(surface: EGLSurface) {
        EGL14.eglMakeCurrent(display, surface, surface, context)
    }

    fun swapBuffers(surface: EGLSurface) {
        EGL14.eglSwapBuffers(display, surface)
    }

    fun release(surface: EGLSurface) {
        // The context is unbound first, so it is no longer current when it is destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(display, surface)
        EGL14.eglDestroyContext(display, context)
    }
}
