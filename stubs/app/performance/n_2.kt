// Stand-in for Bugsnag Performance's SpanOptions (com.bugsnag:bugsnag-android-performance, not
// served), under the name the code gives it: how a span is started; h holds the defaults.
package app.performance

class n_2 {
    companion object {
        val h = n_2()
    }
}
