// Stand-in for Bugsnag Performance's system information (com.bugsnag:bugsnag-android-performance, not
// served), under the name the code gives it: a() is the device's, b() the app's.
package W4

import android.app.Application
import android.os.Build

class K_2(private val application: Application) {
    fun a(): Any? = Build.MODEL

    fun b(): Any? = application.packageName
}
