package livedata

/**
 * Maps values with transformT; observers hear only when the mapped value changes.
 */
fun <S, T> LiveData2<S>.transform(transformT: (S) -> T): LiveData2<T> = MappedLiveData(this, transformT)

/**
 * The same as [transform], under the name callers use.
 */
fun <S, T> LiveData2<S>.map(transformT: (S) -> T): LiveData2<T> = transform(transformT)
