package livedata

/**
 * Pairs this LiveData's value with that of liveData, updating on either change.
 */
fun LiveData2.combine(liveData: LiveData2): LiveData2 = CombinedLiveData(this, liveData)
