// Stand-in for Adyen checkout 4.x's DropIn.handleActivityResult (com.adyen.checkout:drop-in, not
// served), under the name the code gives it: reads the drop-in's activity result.
package paymentresults

import android.app.Activity
import android.content.Intent
import launcher.DropInLauncher

object PaymentResults {
    /** Null when the result is not the drop-in's. */
    fun parse(requestCode: Int, resultCode: Int, data: Intent?): UpdatableList? {
        if (requestCode != DropInLauncher.DROP_IN_REQUEST_CODE || data == null) return null
        if (resultCode == Activity.RESULT_CANCELED) return UpdatableList.Cancelled
        data.getStringExtra(DropInLauncher.RESULT_KEY)?.let { return UpdatableList.Completed(it) }
        return UpdatableList.EnclosingCircleFactory(data.getStringExtra(DropInLauncher.ERROR_KEY))
    }
}
