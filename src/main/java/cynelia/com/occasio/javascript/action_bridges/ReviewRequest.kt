/*
 * Shows a three-button app review prompt once the stored next-ask time has passed, and records in
 * shared preferences when to ask next based on the button pressed. Proceed stores a time one year
 * ahead and then requests the review through the event's ReviewFactory. Later stores a time one
 * week ahead, and never also stores one year ahead. The preference is only written from the
 * listener, so a dialog closed without one of these three events leaves the next request free to
 * prompt again.
 */
package cynelia.com.occasio.javascript.action_bridges

import android.util.Log
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.ui.dialog.DialogAction
import cynelia.com.occasio.ui.dialog.DialogEvent
import cynelia.com.occasio.ui.dialog.DialogListener.RegisteredDialogListener
import cynelia.com.occasio.ui.dialog.ReviewFactory
import dialogs.DialogPresenter
import java.util.concurrent.TimeUnit

/**
 * Bridge class for requesting an app review from the user.
 */
class ReviewRequest : JavaScriptBridge() {

    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        // Check whether a new review prompt should be requested
        val preferences = BaseOccasioApplication.getSharedPreferences()
        // A default of -1 means no time was ever stored, which is always in the past, so the first
        // request always prompts.
        val nextAsk = preferences.getLong(PREFERENCE_FLOAT_NEXT_ASK, -1.toLong())
        if (nextAsk > System.currentTimeMillis()) {
            return null
        }

        // Present a review prompt
        val context = BaseOccasioApplication.getContext()
        val appName = context.getString(StringResourceIds.app_name)
        // The title resource takes the app name as a format argument.
        val title = context.getString(StringResourceIds.native_misc_reviewRequestDialog_title, appName)
        val message = context.getString(StringResourceIds.native_misc_reviewRequestDialog_message)
        val okBtn = context.getString(StringResourceIds.native_misc_reviewRequestDialog_options_proceed)
        val neutralBtn = context.getString(StringResourceIds.native_misc_reviewRequestDialog_options_later)
        val cancelBtn = context.getString(StringResourceIds.native_misc_reviewRequestDialog_options_never)
        Log.v(TAG, "title: $title, message: $message")

        // The dialog is built with the parent's context supplied by useParent.
        JavaScriptEnvironment.getInstance().useParent {
            DialogPresenter.showDialog(
                it.context,
                DialogListener(),
                title,
                message,
                DialogAction(okBtn),
                DialogAction(neutralBtn),
                DialogAction(cancelBtn)
            )
        }

        return null
    }

    /**
     * Dialog listener for handling response from Dialog.
     */
    private class DialogListener : RegisteredDialogListener() {

        override fun onEvent(dialogEvent: DialogEvent) {
            super.onEvent(dialogEvent)
            Log.v(TAG, "event: ${dialogEvent.type}")
            when(dialogEvent.type) {
                DialogEvent.EventType.OK -> {
                    reviewNow(dialogEvent.factory)
                }
                DialogEvent.EventType.NEUTRAL -> maybeLater()
                // This path stores the same one-year delay as proceeding, without requesting a
                // review.
                DialogEvent.EventType.CANCEL -> doNotAskAgain()
                else -> {
                    /* Ignore */
                }
            }
        }

        /**
         * Ask the user for a review.
         */
        private fun reviewNow(factory: ReviewFactory) {
            // The next-ask time is written before the review request, so it is stored even if
            // requestReview throws.
            askAgainInAYear()
            factory.requestReview()
        }

        /**
         * Postpone the asking of a review until the next week.
         */
        private fun maybeLater() {
            val preferences = BaseOccasioApplication.getSharedPreferences()
            // For example, pressing later at time T stores T plus 604,800,000 ms, which is seven
            // days.
            preferences.edit().putLong(PREFERENCE_FLOAT_NEXT_ASK, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7)).apply()
        }

        /**
         * Do not ask the user for a review again.
         */
        private fun doNotAskAgain() {
            askAgainInAYear()
        }

        /**
         * Ask again in a year.
         */
        private fun askAgainInAYear() {
            val preferences = BaseOccasioApplication.getSharedPreferences()
            // 365 days is 31,536,000,000 ms, which fits in the long preference value.
            preferences.edit().putLong(PREFERENCE_FLOAT_NEXT_ASK, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365)).apply()
        }

    }

    companion object {
        const val TYPE = "review_request"

        private const val TAG = "ReviewRequest"

        private const val PREFERENCE_FLOAT_NEXT_ASK = "PREFERENCE_FLOAT_NEXT_ASK"
    }

}
