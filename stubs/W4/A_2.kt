// Stand-in for Bugsnag Performance's resource attributes (com.bugsnag:bugsnag-android-performance,
// not served), under the name the code gives it: what every span would carry about the app.
package W4

import android.app.Application

object A_2 {
    fun b(application: Application): Map<String, Any?> =
        mapOf("package" to application.packageName)
}
