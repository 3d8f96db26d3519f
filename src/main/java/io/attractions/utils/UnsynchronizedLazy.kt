package io.attractions.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// Delegate that initializes a property on first get and then drops the closure.
// It does no locking.
class UnsynchronizedLazy<T>(closure: () -> T): ReadOnlyProperty<Any?, T> {
    private var value: Any? = null
    private var initializer: (() -> T)? = closure

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        var current = value
        val init = initializer
        // A present initializer means the value is not yet initialised, and triggers
        // computing it.
        if (init != null) {
            current = init()
            value = current
            // Dropping the closure releases whatever it captured once the value exists.
            initializer = null
        } else {
            // Already initialized; the value may be null when T is nullable
        }

        // The value is stored as Any?. The cast back to T is therefore unchecked.
        @Suppress("UNCHECKED_CAST")
        return current as T
    }
}
