// Stand-in for Bugsnag Performance's immutable configuration (com.bugsnag:bugsnag-android-performance,
// not served), under the name the code gives it: the settings read from a PerformanceConfig when the
// engine starts. The code names no member; what each returns follows from its use there.
package b5

import android.app.Application
import performance.PerformanceConfig

/**
 * Only e() and c() read the given configuration here; the other answers are fixed, whereas
 * Bugsnag's own settings object takes its values from the configuration.
 */
class f_2(private val configuration: PerformanceConfig) {
    /** The log sink. */
    fun m(): app.performance.f_2 = W4.r_2

    /** Whether spans are sent right away. */
    fun h(): Boolean = false

    fun e(): Application = configuration.getContext().applicationContext as Application

    fun c(): String? = configuration.getApiKey()

    /** Where spans are sent: nowhere, the service can't be reached. */
    fun l(): String = ""

    /** A fixed sampling probability, when one is set. */
    fun p(): Double? = null

    /** Whether spans are sampled. */
    fun u(): Boolean = true
}
