/*
 * Activity that opens the URL passed in the "url" extra, first giving the script function
 * didOpenUrl a chance to replace it. If that call yields a promise, the activity waits for the
 * promise to resolve and then opens the resolved value; otherwise it opens the original URL right
 * away. Both paths end in finish(). UrlLauncher sends an ACTION_VIEW intent and, when no app can
 * handle it, shows the error title and message from the extras as a dialog.
 */
package cynelia.com.occasio.actions.open_url

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import cynelia.com.occasio.R
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptFunctionListener
import cynelia.com.occasio.javascript.Promise
import cynelia.com.occasio.ui.dialog.DialogAction
import cynelia.com.occasio.ui.dialog.DialogListener
import cynelia.com.occasio.variables_scope.VariableScope
import dialogs.DialogPresenter

class PendingOpenURLActivity : Activity() {

    private val launcher = UrlLauncher()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_open_url)
        // Without a URL the activity closes at once.
        val url = intent.getStringExtra("url") ?: return finish()
        val errorTitle = intent.getStringExtra("errorTitle")
        val errorMessage = intent.getStringExtra("errorMessage")
        val variableScope: VariableScope = VariableScope(
            variables = mapOf(
                "URL" to Text(url)
            )
        )
        // The URL is passed both as the URL variable in scope and as the call's argument.
        val promise = JavaScriptEnvironment.getInstance().run("didOpenUrl", variableScope, *arrayOf<Any>(url))?.let {
            Promise.toPromiseOrNull(it)
        }
        // On the promise path finish() is left to handleResult, so the activity is still the
        // context used to launch the resolved URL.
        if (promise != null) {
            promise.addThen(JavaScriptFunctionListener { result ->
                return@JavaScriptFunctionListener handleResult(errorTitle, errorMessage, result)
            })
        } else {
            launcher.launch(this, url, errorTitle, errorMessage)
            finish()
        }

    }

    private fun handleResult(errorTitle: String?, errorMessage: String?, result: Any?) {
        // A null result opens nothing but still closes the activity; any other value is opened as
        // its toString().
        result?.let {
            launcher.launch(this, result.toString(), errorTitle, errorMessage)
        }
        finish()
    }

    private class UrlLauncher {
        fun launch(context: Context, url: String, errorTitle: String?, errorMessage: String?) {
            openUrl(context, url, errorTitle, errorMessage)
        }

        private fun openUrl(context: Context, url: String, errorTitle: String?, errorMessage: String?){
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    // With no error title no dialog is shown and the failure goes unreported.
                    if (errorTitle != null) {
                        DialogPresenter.show(
                            context,
                            DialogListener.LookupDialogListener.NoOpDialogListener(),
                            errorTitle,
                            errorMessage,
                            DialogAction(context.getString(StringResourceIds.native_general_dialog_options_ok), true)
                        )
                    }
                }
            } catch (ex: Exception) {
                // Any other failure, including one thrown while showing the dialog, is only
                // logged.
                Log.e("OpenURLFactory", "Launch browser intent failed: ${ex.message}")
            }
        }
    }
}
