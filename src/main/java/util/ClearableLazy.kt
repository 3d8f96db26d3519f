package util

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// A lazily created value that can be dropped again; the dropped value is handed to [clear]
internal class ClearableLazy<T>(
  private val closure: () -> T,
  private val clear: (T) -> Unit
) : ReadOnlyProperty<Any?, T> {

  /**
   * null means not created, so a closure that returns null runs again on every read.
   */
  private var value: T? = null

  /**
   * The callback runs only when a value exists.
   */
  fun clear() {
    value?.also(clear)
    value = null
  }

  override fun getValue(thisRef: Any?, property: KProperty<*>): T =
    value ?: closure().also { value = it }
}
