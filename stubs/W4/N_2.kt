// Stand-in for Bugsnag Performance's environment reader (com.bugsnag:bugsnag-android-performance,
// not served), under the name the code gives it: the settings the startup task and processors use.
package W4

import b5.f_2

object N_2 {
    fun b(configuration: f_2): f_2 = configuration
}
