// Stand-in for Bugsnag Performance's span registry (com.bugsnag:bugsnag-android-performance, not
// served), under the name the code gives it: d() adds a processor.
package W4

class O_2(private val app: Any?, private val delivery: B_2) {
    val processors = mutableListOf<Any>()

    fun d(processor: T_2) {
        processors += processor
    }
}
