// Stand-in for Bugsnag Performance's batching processor (com.bugsnag:bugsnag-android-performance, not
// served), under the name the code gives it.
package W4

class U_2(val registry: O_2, val setup: C_2.Setup, val environment: Any?)
