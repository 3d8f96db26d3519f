package memory

/**
 * A GL resource: release hands it to the garbage collector, which frees it on the GL thread.
 */
abstract class ReleasableHandle(private val garbageCollector: GarbageCollector) {
    private var released = false

    abstract fun onRelease()

    fun release() {
        if (!released) {
            released = true
            garbageCollector.dispose(this)
        }
    }
}
