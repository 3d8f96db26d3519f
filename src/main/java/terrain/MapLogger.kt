/*
 * Routes messages to a caller's ErrorLogger. register wraps the logger in an adapter and installs
 * it through MapView.setLogger, and the adapter passes each message on unchanged.
 */
package terrain

import io.attractions.maplayr.MapView

object MapLogger {
    fun register(logger: ErrorLogger) {
        MapView.setLogger(LoggerAdapter(logger))
    }

    fun interface ErrorLogger {
        fun logError(message: String)
    }

    private class LoggerAdapter(private val logger: ErrorLogger) : ErrorLogger {
        override fun logError(message: String) {
            logger.logError(message)
        }
    }
}
