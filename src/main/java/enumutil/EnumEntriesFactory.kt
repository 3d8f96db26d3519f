/*
 * Wraps an enum's entries array in a read-only list view.
 */
package enumutil

@OptIn(ExperimentalStdlibApi::class)
fun <E : Enum<E>> enumEntries(entries: Array<E>): List<E> = EnumEntryList(entries)
