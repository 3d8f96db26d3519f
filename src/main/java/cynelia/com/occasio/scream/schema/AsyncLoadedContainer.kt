/*
 * Loads a value on a background thread and hands it out through a Container, returning null until
 * the load finishes. getValue starts at most one AsyncTask at a time, and when that task completes
 * it stores the result and clears the task.
 */
package cynelia.com.occasio.scream.schema

import android.os.AsyncTask
import cynelia.com.occasio.update_notifications.IUpdatables
import java.lang.ref.WeakReference

abstract class AsyncLoadedContainer<T> protected constructor(private val doInBackgroundClosure: AsyncLoadedContainer.Closure<T>) {
    private val result: Container<T> = object : Container<T>(null) {
        override fun equals(a: T?, b: T?): Boolean {
            return a == b
        }
    }
    private var asyncTask: AsyncTask<Unit, Unit, T>? = null

    fun getValue(updatables: IUpdatables): T? {
        var optionalValue = result.getOptionalValue(updatables)
        // AsyncTask.execute must be called on the main thread; asyncTask stays set while loading,
        // which blocks duplicate starts.
        if (optionalValue == null && asyncTask == null) {
            asyncTask = ClosureAsyncTask(doInBackgroundClosure, WeakReference(this)).execute()
        }

        return optionalValue
    }

    interface Closure<T> {
        fun doInBackground(): T
    }

    private class ClosureAsyncTask<T>(private val doInBackgroundClosure: Closure<T>, private val asyncLoadedContainerWeakReference: WeakReference<AsyncLoadedContainer<T>>) : AsyncTask<Unit, Unit, T>() {

        protected override fun doInBackground(vararg params: Unit): T {
            return doInBackgroundClosure.doInBackground()
        }

        protected override fun onPostExecute(it: T) {
            // The weak reference lets the container be collected mid-load; in that case the result
            // is dropped.
            asyncLoadedContainerWeakReference.get()?.apply {
                result.setValue(it)
                asyncTask = null
            }
        }
    }
}
