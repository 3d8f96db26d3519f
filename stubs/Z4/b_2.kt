// Stand-in for a post-start hook of Bugsnag Performance (com.bugsnag:bugsnag-android-performance,
// not served), under the name the code gives it: nothing to run here.
package Z4

class b_2 {
    companion object a {
        fun b() = Unit
    }
}
