/*
 * Starts the performance library once and exposes entry points for opening spans. The first call
 * to start installs the configured logger and runs setup through the shared C_2 instance b. It
 * then writes resource attributes and builds an i0_2 worker. The worker's block wires a monitor
 * callback and a sampler, and returns a list of processors. Later calls to start only log a
 * message. The worker is assigned to the lateinit field last, so code that runs earlier must check
 * isInitialized before using it.
 */
package app.performance

import W4.A_2
import W4.B_2
import W4.C_2
import W4.E_2
import W4.G_2
import W4.K_2
import W4.M_2
import W4.N_2
import W4.O_2
import W4.P_2
import W4.T_2
import W4.U_2
import W4.Y_2
import W4.i0_2
import W4.x_2
import performance.PerformanceConfig
import trace.TraceSpan

object BugsnagPerformance {
    val b: C_2 = C_2()
    /**
     * A getter with no backing field, so b.g() is called again on every access instead of being
     * cached.
     */
    private val d: Y_2 get() = b.g()

    private lateinit var worker: i0_2

    private var c: Boolean = false

    @JvmStatic
    fun start(configuration: PerformanceConfig) {
        // Double-checked locking: the outer test skips the lock once start has finished, and the
        // inner test lets only one of several racing threads run j before c becomes true.
        if (!this.c) {
            synchronized(this) {
                if (!this.c) {
                    j(b5.f_2(configuration))
                    this.c = true
                }
            }
        } else {
            f()
        }
    }

    private fun e() {
        val builder = G_2.a_2(b)
        // The modules are passed to builder.b as fully qualified class name strings, not as class
        // references.
        builder.b("com.bugsnag.android.performance.AppCompatModule")
        builder.b("com.bugsnag.android.performance.okhttp.OkhttpModule")
        builder.b("com.bugsnag.android.performance.compose.ComposeModule")
    }

    @JvmStatic
    fun i(name: String, options: n_2): TraceSpan {
        return d.h(name, options)
    }

    @JvmStatic
    fun k(viewType: ScreenKind, viewName: String): TraceSpan {
        return l(viewType, viewName)
    }

    @JvmStatic
    fun l(viewType: ScreenKind, viewName: String, options: n_2 = n_2.h): TraceSpan {
        return d.o(viewType, viewName, options)
    }

    @JvmStatic
    fun g() {
        // Holds the same monitor as start, so this call cannot interleave with the locked part of
        // setup.
        synchronized(this) {
            b.h().h()
        }
    }

    private fun f() {
        f_2.c("BugsnagPerformance.start has already been called")
    }

    private fun j(configuration: b5.f_2) {
        // route library log output to the configured logger
        f_2.d(configuration.m())

        val setup = b.b(configuration)

        // Only the true branch takes the lock around its call; the false branch calls b.h().b()
        // without it.
        when (configuration.h()) {
            true -> synchronized(this) {
                b.i()
            }
            else -> b.h().b()
        }

        // Evaluate the resource attributes eagerly
        val application = configuration.e()

        val attributes = b.f()
        // Compare-and-set retry loop: it rereads the current value and rebuilds it until the set
        // succeeds. A concurrent update is therefore never overwritten. If the rebuilt value
        // equals the current one, the loop exits without writing.
        while (true) {
            val current = attributes.a().get()
            val newStruct = current.b(
                resourceAttributes = A_2.b(application)
            )

            if (current == newStruct || attributes.a().compareAndSet(current, newStruct)) {
                break
            }
        }

        val worker = i0_2 {
            val processors = mutableListOf<Any?>()
            val environment = N_2.b(configuration)
            val startupTask = E_2(application, environment)
            startupTask.run()
            a5.m_2.a.a()

            val monitor = W4.i_2.I.a(application) { status ->
                if (status.a() && this::worker.isInitialized) {
                    this.worker.g()
                }

                val atts = b.f()
                while (true) {
                    val current = atts.a().get()
                    val newAtt =
                        current.b(statusSnapshot = status.c(), syncConfig = status.b())

                    if (current == newAtt || atts.a().compareAndSet(current, newAtt)) {
                        break
                    }
                }
            }
            monitor.a()

            // Throws IllegalArgumentException with this message when the key is null. The throw
            // happens when the worker runs this block, not when start is called.
            val apiKey = requireNotNull(configuration.c()) { "PerformanceConfiguration.apiKey may not be null" }
            val config = B_2(
                configuration.l(),
                apiKey,
                monitor,
                configuration.p() != null,
                configuration
            )
            val systemInfo = K_2(application)
            val registryAgain = O_2(systemInfo.b(), config)

            when (configuration.u()) {
                true -> {
                    // With no value from p(), the sampler is M_2(1.0) and a T_2 processor is also
                    // registered and collected. With p() equal to 0.25, the sampler is M_2(0.25)
                    // and no T_2 is added.
                    val sampler = when (configuration.p() == null) {
                        true -> {
                            val sampler2 = M_2(1.0).also {
                                val processor = T_2(registryAgain, it, systemInfo.a())
                                registryAgain.d(processor)
                                processors += processor
                            }
                            sampler2
                        }
                        false -> M_2(configuration.p())
                    }
                    setup.h(sampler)
                    d.s(sampler)
                }
                false -> {
                    val sampler2 = x_2.a
                    setup.h(sampler2)
                    d.s(sampler2)
                }
            }

            // The list order is the optional T_2 first, then U_2, then P_2.
            processors += U_2(registryAgain, setup, environment)
            processors += P_2(systemInfo.b(), config, monitor)

            processors
        }
        setup.i(worker)
        e()
        worker.e()
        // This assignment comes after worker.e(), which is why the monitor callback guards its
        // access.
        this.worker = worker

        Z4.b_2.a.b()
    }
}
