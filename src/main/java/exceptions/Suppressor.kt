package exceptions

import random.DefaultRandom
import java.lang.reflect.Method
import kotlin.random.Random

/**
 * Suppression goes through reflection, so it still runs where Throwable has no addSuppressed.
 */
abstract class Suppressor {

    /**
     * Compat wrapper for the addSuppressed method of the Throwable class.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Invoke the addSuppressed method using reflection if it is available.
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * Creates a new random object.
     */
    open fun createRandom(): Random = DefaultRandom()

    /**
     * A simple object that describes the addSuppressed and getSuppressed methods of the Throwable class.
     */
    private object SuppressedMethods {
        /**
         * The addSuppressed method of the Throwable class.
         */
        @JvmField
        val addSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull { it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java }

        /**
         * The getSuppressed method of the Throwable class.
         */
        @JvmField
        val getSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
    }
}
