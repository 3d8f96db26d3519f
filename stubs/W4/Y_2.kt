// Stand-in for Bugsnag Performance's span factory (com.bugsnag:bugsnag-android-performance, not
// served), under the name the code gives it: each span gets a new trace id and span id.
package W4

import app.performance.ScreenKind
import app.performance.n_2
import java.util.UUID
import kotlin.random.Random
import trace.TraceSpan

class Y_2 {
    private var sampler: M_2? = null

    fun h(name: String, options: n_2): TraceSpan =
        TraceSpan(UUID.randomUUID(), Random.nextLong()).also { it.attributes["name"] = name }

    fun o(viewType: ScreenKind, viewName: String, options: n_2): TraceSpan =
        h(viewName, options).also { it.attributes["view.type"] = viewType.key }

    fun s(sampler: M_2) {
        this.sampler = sampler
    }
}
