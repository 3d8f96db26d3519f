// Stand-in for the default log sink of Bugsnag Performance (com.bugsnag:bugsnag-android-performance,
// not served), under the name the code gives it: writes to Logcat until start hands in the
// configured logger. The code doesn't name the levels; a and c are logged as warnings, b as info.
package W4

import android.util.Log
import app.performance.f_2

object r_2 : f_2 {
    private const val TAG = "BugsnagPerformance"

    override fun a(msg: String, throwable: Throwable) {
        Log.w(TAG, msg, throwable)
    }

    override fun b(msg: String) {
        Log.i(TAG, msg)
    }

    override fun c(msg: String) {
        Log.w(TAG, msg)
    }
}
