// Stand-in for Bugsnag Performance's retry processor (com.bugsnag:bugsnag-android-performance, not
// served), under the name the code gives it.
package W4

class P_2(val app: Any?, val delivery: B_2, val monitor: i_2)
