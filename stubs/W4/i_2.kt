// Stand-in for Bugsnag Performance's connectivity monitor (com.bugsnag:bugsnag-android-performance,
// not served), under the name the code gives it: a() registers it; the service can't be reached, so
// it reports no change of status.
package W4

import android.app.Application

class i_2 private constructor(private val application: Application, private val onChange: (Status) -> Unit) {
    var registered = false
        private set

    fun a() {
        registered = true
    }

    /** a(): whether the network is up; b(): the sync settings; c(): the status snapshot. */
    class Status(private val connected: Boolean, private val syncConfig: Any?, private val snapshot: Any?) {
        fun a(): Boolean = connected

        fun b(): Any? = syncConfig

        fun c(): Any? = snapshot
    }

    companion object I {
        fun a(application: Application, onChange: (Status) -> Unit): i_2 = i_2(application, onChange)
    }
}
