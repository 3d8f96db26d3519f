package livedata

/**
 * Follows the LiveData held by this one, exposing null while it holds none.
 */
fun LiveData2.flatten(): LiveData2 = FlatLiveData(this)
