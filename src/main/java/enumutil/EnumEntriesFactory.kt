package enumutil

import kotlin.enums.EnumEntries

/**
 * Wraps the array as EnumEntries. Lookups expect each constant at its ordinal.
 */
@OptIn(ExperimentalStdlibApi::class)
fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntryList(entries)
