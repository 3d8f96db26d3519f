/*
 * Asks Google Play for an in-app review and falls back to the store listing when that request
 * fails. requestReview starts the request, and its completion listener hands the task to
 * onReviewFlowComplete. On success, the review flow is launched over the stored activity; on
 * failure, openPlayStoreListing is used.
 */
package cynelia.com.occasio.ui.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import cynelia.com.occasio.BaseOccasioApplication
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class ReviewFactory {
    /**
     * Used only to host the review flow. The store intents are started from the application
     * context instead.
     */
    private val activity: Activity

    constructor(activity: Activity) {
        this.activity = activity
    }

    private fun openPlayStoreListing() {
        val context = BaseOccasioApplication.getContext()

        val uri: Uri = Uri.parse("market://details?id=${context.packageName}")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // Open the store listing in its own task and keep it out of the history.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_NEW_TASK
        )

        // If no app can handle the market: scheme, the same listing is opened as a web page.
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // FLAG_ACTIVITY_NEW_TASK is needed because this intent is also started from the
            // application context, which is not an Activity.
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=${context.packageName}")
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    private fun onReviewFlowComplete(manager: ReviewManager, task: Task<*>) {
        if (task.isSuccessful) {
            // The cast holds because the task comes from requestReviewFlow, whose result is a
            // ReviewInfo.
            val reviewInfo = task.result as ReviewInfo
            // The returned task is not observed, so nothing here reacts to whether the user left a
            // review.
            manager.launchReviewFlow(
                this.activity,
                reviewInfo
            )
        } else {
            this.openPlayStoreListing()
        }
    }

    fun requestReview() {
        val manager: ReviewManager =
            ReviewManagerFactory.create(BaseOccasioApplication.getContext())
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            this.onReviewFlowComplete(manager, task)
        }
    }
}
