// Stand-in for Bugsnag Performance's probability sampler (com.bugsnag:bugsnag-android-performance,
// not served), under the name the code gives it.
package W4

open class M_2(val probability: Double?)
