package app.performance

import W4.r_2

interface f_2 {
    fun a(msg: String, throwable: Throwable)

    fun b(msg: String)

    fun c(msg: String)

    /**
     * Every call is forwarded to the current delegate, so code can log through f_2 both before and
     * after start swaps the delegate.
     */
    companion object a_2 : f_2 {
        /**
         * The current delegate used for receiving log messages. It is replaced when
         * [BugsnagPerformance.start] is called.
         */
        private var c: f_2 = r_2

        fun d(value: f_2) {
            c = value
        }

        override fun c(msg: String) {
            c.c(msg)
        }

        override fun b(msg: String) {
            c.b(msg)
        }

        override fun a(msg: String, throwable: Throwable) {
            c.a(msg, throwable)
        }
    }
}
