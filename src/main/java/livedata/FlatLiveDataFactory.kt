/*
 * Follows whichever LiveData the receiver currently holds, giving null while it holds none.
 */
package livedata

fun <T> LiveData2<LiveData2<T>?>.flatten(): LiveData2<T?> = FlatLiveData(this)
