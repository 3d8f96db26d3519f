// Stand-in for a start-up hook of Bugsnag Performance (com.bugsnag:bugsnag-android-performance, not
// served), under the name the code gives it: nothing to run here.
package a5

class m_2 {
    companion object a {
        fun a() = Unit
    }
}
