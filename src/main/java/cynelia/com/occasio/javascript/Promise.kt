package cynelia.com.occasio.javascript

import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject

internal class Promise(private val promiseObject: Scriptable) {
    companion object {
        private const val CATCH = "catch"
        private const val THEN = "then"

        @JvmStatic
        fun toPromiseOrNull(value: Any?): Promise? {
            // Duck typing: any object with a callable "then" counts as a promise, a native Promise
            // as well.
            return if (value is Scriptable && ScriptableObject.getProperty(value, THEN) is Function) {
                Promise(value)
            } else {
                null
            }
        }
    }

    /**
     * Computed once, when the wrapper is made; if "catch" is added to the object later, addCatch
     * will not see it.
     */
    val hasCatchClause: Boolean = ScriptableObject.getProperty(promiseObject, CATCH) is Function

    // Only attached when the object exposes a callable "catch"
    fun addCatch(listener: JavaScriptFunctionListener) {
        if (hasCatchClause) {
            ScriptableObject.callMethod(
                promiseObject,
                CATCH,
                arrayOf(listener))
            Context.getCurrentContext().processMicrotasks()
        }
    }

    /**
     * There is no check that "then" is still callable; toPromiseOrNull only checked it when the
     * wrapper was created.
     */
    fun addThen(listener: JavaScriptFunctionListener) {
        ScriptableObject.callMethod(
            promiseObject,
            THEN,
            arrayOf(listener))
        // A native Promise calls its reactions only when the queued microtasks run.
        Context.getCurrentContext().processMicrotasks()
    }
}
