package livedata

/**
 * Maps values with transformT; observers hear only when the mapped value changes.
 */
fun LiveData2.transform(transformT: (Any?) -> Any?): LiveData2 = MappedLiveData(this, transformT)
