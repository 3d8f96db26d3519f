// Stand-in for Adyen checkout 4.x's DropInResult (com.adyen.checkout:drop-in, not served), under the
// name the code gives it: how the drop-in ended, as read back from its activity result.
package paymentresults

sealed class UpdatableList {
    /** The service finished with this result code. */
    class Completed(val value: String) : UpdatableList()

    /** The drop-in ended with an error, with its message. */
    class EnclosingCircleFactory(val message: String?) : UpdatableList()

    /** The shopper left the drop-in. */
    object Cancelled : UpdatableList()
}
