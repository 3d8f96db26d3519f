/*
 * Turns the URL, error title and error message properties into intent extras and starts
 * PendingOpenURLActivity from the parent's main activity.
 */
package app.action.url

import android.content.Intent
import androidx.core.os.bundleOf
import cynelia.com.occasio.actions.open_url.PendingOpenURLActivity
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.Url
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

object OpenUrlLauncher {
    fun launch(
        parent: Parent,
        urlProperty: Property<*>,
        errorTitleProperty: Property<*>?,
        errorMessageProperty: Property<*>?
    ) {
        // The value must be a Url or null; a null Url or a null url field skips the launch
        // entirely.
        val url = urlProperty.value as Url?
        url?.url?.let {
            // The error properties are optional; a missing property or value gives a null extra.
            val errorTitle = (errorTitleProperty?.value as Text?)?.text
            val errorMessage = (errorMessageProperty?.value as Text?)?.text
            val bundle = bundleOf(
                "url" to it,
                "errorTitle" to errorTitle,
                "errorMessage" to errorMessage
            )
            val intent = Intent(parent.mainActivity, PendingOpenURLActivity::class.java).putExtras(bundle)
            parent.mainActivity.startActivity(intent)
        }
    }
}
