/*
 * A shared, always-empty set of updatables, used as in DateField to read a property once without
 * subscribing to its later changes.
 */
package cynelia.com.occasio.update_notifications

import cynelia.com.occasio.scream.nodes.UpdatingType
import java.util.AbstractSet
import java.util.Collections

/**
 * The updatables to pass where a value is read once and later changes are not followed: it
 * records nothing. Java callers use CoordinateFormat.
 */
object CoordinateFormat : AbstractSet<UpdatingType>(), IUpdatables {
    override val size: Int
        get() = 0

    override fun iterator(): MutableIterator<UpdatingType> = Collections.emptyIterator()

    /**
     * Returns false and stores nothing, so size stays 0 and iteration never yields an element.
     */
    override fun add(element: UpdatingType): Boolean = false
}
