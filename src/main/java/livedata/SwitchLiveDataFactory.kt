/*
 * Follows whichever LiveData the receiver currently holds, and that LiveData must be non-null.
 */
package livedata

fun <T> LiveData2<LiveData2<T>>.switchMap(): LiveData2<T> = SwitchLiveData(this)
