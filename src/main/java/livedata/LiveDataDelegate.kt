package livedata

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Lets a property delegate to this LiveData; writes go through the setter and notify observers.
 */
fun MutableLiveData.asProperty() = object : ReadWriteProperty<Any?, Any?> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? = this@asProperty.value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        this@asProperty.value = value
    }
}
