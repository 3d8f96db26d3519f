package memory

/**
 * Holds GL resources released from any thread until the GL thread frees them in [collect].
 */
class GarbageCollector {
    private val released = mutableListOf<ReleasableHandle>()

    fun dispose(handle: ReleasableHandle) {
        synchronized(released) { released += handle }
    }

    /** Frees every released resource; call with the GL context current. */
    fun collect() {
        val handles = synchronized(released) { released.toList().also { released.clear() } }
        handles.forEach { it.onRelease() }
    }
}
