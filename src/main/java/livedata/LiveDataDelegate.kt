/*
 * Backs a delegated property with a MutableLiveData. Reads return its value, and writes assign it,
 * which notifies observers only when the value differs.
 */
package livedata

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <T> MutableLiveData<T>.asProperty() = object : ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = this@asProperty.value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this@asProperty.value = value
    }
}
