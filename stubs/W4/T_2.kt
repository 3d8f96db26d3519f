// Stand-in for Bugsnag Performance's sampling processor (com.bugsnag:bugsnag-android-performance, not
// served), under the name the code gives it.
package W4

class T_2(val registry: O_2, val sampler: M_2, val device: Any?)
