/*
 * execute requires "url" and wraps "completionHandler" in a Completion bound to the environment's
 * variable scope. It stores a one-shot Listener in the static customTabsListener, opens the URL
 * from the environment's parent context and returns null at once; the result arrives later through
 * the completion. The listener clears itself before finishing, so it finishes its completion at
 * most once.
 */
package cynelia.com.occasio.javascript.action_bridges

import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory

/**
 * Bridge for the "web_authentication" action: opens "url" in a Custom Tab and calls
 * "completionHandler" with the redirect URL once DeepLinkHandler receives it on the app's
 * authorization scheme.
 */
class WebAuthentication : JavaScriptBridge() {

    /**
     * A fun interface, so the listener can be written as a lambda.
     */
    fun interface Listener {
        fun onResult(uri: Uri?)
    }

    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        val url = JavaScriptUtils.getString(input, "url")
            ?: throw UnsupportedOperationException("`url` is null in the WebAuthentication bridge action.")
        val completion = Handlers.Completion(
            JavaScriptEnvironment.getInstance().variableScope,
            JavaScriptUtils.getFunction(input, "completionHandler")
        )

        // Only the latest authentication waits for the redirect.
        customTabsListener = Listener { uri ->
            customTabsListener = null
            // A null redirect still finishes the completion, with the no-argument value from
            // JavaScriptValueFactory.create.
            completion.finish(if (uri != null) JavaScriptValueFactory.create(uri.toString()) else JavaScriptValueFactory.create())
        }

        JavaScriptEnvironment.getInstance().useParent {
            CustomTabsIntent.Builder().build().launchUrl(it.context, Uri.parse(url))
        }

        return null
    }

    companion object {
        const val TYPE = "web_authentication"

        /**
         * JvmStatic gives Java callers static access to the listener's getter and setter.
         */
        @JvmStatic
        var customTabsListener: Listener? = null
    }

}
