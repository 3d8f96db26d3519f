// Stand-in for Bugsnag Performance's delivery settings (com.bugsnag:bugsnag-android-performance, not
// served), under the name the code gives it.
package W4

import b5.f_2

class B_2(val endpoint: String, val apiKey: String, val monitor: i_2, val fixedSampling: Boolean, val configuration: f_2)
