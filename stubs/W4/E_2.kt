// Stand-in for Bugsnag Performance's startup task (com.bugsnag:bugsnag-android-performance, not
// served), under the name the code gives it: nothing to prepare when no span is sent.
package W4

import android.app.Application

class E_2(private val application: Application, private val environment: Any?) : Runnable {
    override fun run() = Unit
}
