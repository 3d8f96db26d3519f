/*
 * The value is fixed at construction, so uuid() returns the same string on every call.
 */
package F7

import java.util.UUID

/**
 * An identifier: a new random UUID, or one read back from where it was kept.
 */
class UuidGenerator(private val value: String = UUID.randomUUID().toString()) {
    fun uuid(): String = value
}
