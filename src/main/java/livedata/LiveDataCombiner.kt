/*
 * Pairs the receiver with another LiveData2 through CombinedLiveData.
 */
package livedata

fun <A, B> LiveData2<A>.combine(liveData: LiveData2<B>): LiveData2<Pair<A, B>> = CombinedLiveData(this, liveData)
