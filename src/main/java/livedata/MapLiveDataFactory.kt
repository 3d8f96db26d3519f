package livedata

/**
 * The unchecked cast lets keys of any type be used; combined values come out keyed the same way.
 */
fun Map<*, LiveData2>.mapValues(): LiveData2 = MapLiveData(this as Map<Any?, LiveData2>)
