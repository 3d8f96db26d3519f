package app.events

import java.io.Closeable

/**
 * An iterator over resources, such as open event files, that must be closed when the iteration is
 * done.
 */
interface CloseableIterator : Iterator<Any?>, Closeable
