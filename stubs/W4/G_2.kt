// Stand-in for Bugsnag Performance's plug-in loader (com.bugsnag:bugsnag-android-performance, not
// served), under the name the code gives it: a module named by class is loaded when it is on the
// class path; the named modules aren't, so none is.
package W4

class G_2 {
    class a_2(private val target: C_2) {
        val modules = mutableListOf<Any>()

        fun b(className: String) {
            try {
                modules += Class.forName(className).getDeclaredConstructor().newInstance()
            } catch (e: ReflectiveOperationException) {
                // not on the class path
            }
        }
    }
}
