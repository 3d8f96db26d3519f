package livedata

/**
 * Follows the LiveData held by this one; unlike flatten, a held null is not allowed.
 */
fun LiveData2.switchMap(): LiveData2 = SwitchLiveData(this)
