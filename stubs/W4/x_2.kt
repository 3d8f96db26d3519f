// Stand-in for Bugsnag Performance's keep-everything sampler (com.bugsnag:bugsnag-android-performance,
// not served), under the name the code gives it.
package W4

class x_2 private constructor() : M_2(1.0) {
    companion object {
        val a = x_2()
    }
}
