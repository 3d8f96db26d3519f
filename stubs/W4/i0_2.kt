// Stand-in for Bugsnag Performance's worker (com.bugsnag:bugsnag-android-performance, not served),
// under the name the code gives it: e() builds the span processors; g() wakes it to send, and
// nothing is sent here.
package W4

class i0_2(private val build: () -> List<Any?>) {
    var processors: List<Any?> = emptyList()
        private set

    fun e() {
        processors = build()
    }

    fun g() = Unit
}
