// Stand-in for the core of Bugsnag Performance's engine (com.bugsnag:bugsnag-android-performance, not
// served), under the name the code gives it. The engine isn't rebuilt: this holds what start sets up
// (span factory, sampler, worker, resource attributes) and sends nothing.
package W4

import b5.f_2
import java.util.concurrent.atomic.AtomicReference

class C_2 {
    private val spanFactory = Y_2()
    private val tracer = Tracer()
    private val attributes = Attributes()
    private var configuration: f_2? = null
    private var sendAtOnce = false

    fun g(): Y_2 = spanFactory

    fun h(): Tracer = tracer

    fun b(configuration: f_2): Setup {
        this.configuration = configuration
        return Setup()
    }

    /** Sends at once instead of in batches. */
    fun i() {
        sendAtOnce = true
    }

    fun f(): Attributes = attributes

    /** The collected spans, held until the engine stops. */
    class Tracer {
        val spans = mutableListOf<Any?>()

        fun b() {
            spans.clear()
        }

        fun h() {
            spans.clear()
        }
    }

    class Setup {
        var sampler: M_2? = null
        var worker: i0_2? = null

        fun h(sampler: M_2) {
            this.sampler = sampler
        }

        fun i(worker: i0_2) {
            this.worker = worker
        }
    }

    class Attributes {
        private val state = AtomicReference(State())

        fun a(): AtomicReference<State> = state
    }

    data class State(val resourceAttributes: Any? = null, val statusSnapshot: Any? = null, val syncConfig: Any? = null) {
        fun b(
            resourceAttributes: Any? = this.resourceAttributes,
            statusSnapshot: Any? = this.statusSnapshot,
            syncConfig: Any? = this.syncConfig
        ) = copy(resourceAttributes = resourceAttributes, statusSnapshot = statusSnapshot, syncConfig = syncConfig)
    }
}
