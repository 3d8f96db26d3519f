/*
 * Runs a share action whose text, url, image, video and origin properties are read from the
 * definition's "properties" object. Execution picks one path by which values are present. A video
 * or image opens ShareMediaDialog. Text alone or a url alone goes to a system chooser with
 * ACTION_SEND. Any other mix goes to the chooser with ACTION_SEND_MULTIPLE. Every chooser path
 * attaches a broadcast to ShareBroadcastReceiver carrying the origin and content counts.
 */
package app.share.dialog

import actions.model.Action2
import actions.model.ActionExecution
import actions.model.ActionExecutor
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.share.ShareBroadcastReceiver
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.Url
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.update_notifications.CoordinateFormat
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

class ShareAction(actionDefinition: JSONObject, variableScopeContainer: VariableScopeContainer) : Action2(actionDefinition, variableScopeContainer) {

    /**
     * getJSONObject throws JSONException when the definition has no "properties" object.
     */
    private val properties = actionDefinition.getJSONObject("properties")
    val text = Property(variableScopeContainer, Text.CREATOR, properties, "text")
    val url = Property(variableScopeContainer, Url.CREATOR, properties, "url")
    val image = Property(variableScopeContainer, ImageDataType.CREATOR, properties, "image")
    val video = Property(variableScopeContainer, Url.CREATOR, properties, "video")
    val origin = Property(variableScopeContainer, Text.CREATOR, properties, "origin")

    override fun createBuilder(): ActionExecutor = object : ActionExecution(this) {

        override fun execute(parent: Parent, openInNewTab: Boolean, executorEndListener: ActionListener?) {
            // Each value is cast to its nullable type, so an absent value becomes null, but a
            // value of another type throws ClassCastException.
            val text = this@ShareAction.text.value as Text?
            val url = this@ShareAction.url.value as Url?
            val image = this@ShareAction.image.value as ImageDataType?
            val video = this@ShareAction.video.value as Url?
            val origin = this@ShareAction.origin.value as Text?

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // The video check comes first, so a video wins even when text, url or image are also
            // set.
            if (video != null) {
                ShareMediaDialog.newInstance(null, video.url, text?.text, url?.url, origin?.text).show(parent.mainActivity.supportFragmentManager, "extended_share_options_fragment")
            } else if (text != null && url == null && image == null) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, text.text)
                shareIntent.type = "text/*"

                val receiverIntent = Intent(BaseOccasioApplication.getContext(), ShareBroadcastReceiver::class.java)
                receiverIntent.putExtra("extra_origin", (this@ShareAction.origin.value as Text?)?.text)
                receiverIntent.putExtra("extra_content_text_count", 1)
                startChooser(receiverIntent, shareIntent)
            } else if (text == null && url != null && image == null) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, url.url)
                shareIntent.type = "text/plain"

                val receiverIntent = Intent(BaseOccasioApplication.getContext(), ShareBroadcastReceiver::class.java)
                receiverIntent.putExtra("extra_origin", (this@ShareAction.origin.value as Text?)?.text)
                receiverIntent.putExtra("extra_content_url_count", 1)
                startChooser(receiverIntent, shareIntent)
            } else if (image != null) {
                // Reached for an image with any text or url; the image is resolved to a URI and
                // the other fields go along as extras.
                ShareMediaDialog.newInstance(image.resolve(CoordinateFormat).getUri(null), null, text?.text, url?.url, origin?.text).show(parent.mainActivity.supportFragmentManager, "extended_share_options_fragment")
            } else {
                // Covers text with url, and also the case where nothing at all is set. Text "Hi"
                // and url "U" become "Hi\nU". With nothing set, no EXTRA_TEXT is added, but both
                // counts are still 1.
                var chooserText = ""
                if (text != null) {
                    chooserText += text.text
                }
                if (url != null) {
                    if (chooserText.isNotEmpty()) {
                        chooserText += "\n"
                    }
                    chooserText += url.url
                }
                if (chooserText.isNotEmpty()) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, chooserText)
                }

                shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                shareIntent.type = "*/*"

                val receiverIntent = Intent(BaseOccasioApplication.getContext(), ShareBroadcastReceiver::class.java)
                receiverIntent.putExtra("extra_origin", (this@ShareAction.origin.value as Text?)?.text)
                receiverIntent.putExtra("extra_content_text_count", 1)
                receiverIntent.putExtra("extra_content_url_count", 1)
                startChooser(receiverIntent, shareIntent)
            }
        }
    }

    private fun startChooser(broadcastIntent: Intent, shareIntent: Intent) {
        // Request code 700 is shared by every share, so FLAG_UPDATE_CURRENT replaces the extras of
        // the existing pending intent with this share's origin and counts.
        val pi = PendingIntent.getBroadcast(BaseOccasioApplication.getContext(), 700, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        // The three-argument createChooser exists from API 22. There, the system fires the pending
        // broadcast when a target is chosen. Older versions get no callback.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent.createChooser(shareIntent, null, pi.intentSender)
        } else {
            Intent.createChooser(shareIntent, null)
        }
        // Required because the activity is started from the application context rather than from
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        BaseOccasioApplication.getContext().startActivity(intent)
    }

}
