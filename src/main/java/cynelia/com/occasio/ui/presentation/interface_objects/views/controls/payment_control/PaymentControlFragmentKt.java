/*
 * Holds private string names for payment events: failure with a Flags parameter, success with
 * CollectionReference and Token parameters, and pending user details; it declares no methods.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control;

public final class PaymentControlFragmentKt {
    private static final String PAYMENT_FAILURE = "payment_failure";
    private static final String PAYMENT_FAILURE_PARAM_FLAGS = "Flags";
    private static final String PAYMENT_SUCCESS = "payment_success";
    private static final String PAYMENT_SUCCESS_PARAM_COLLECTION_REF = "CollectionReference";
    private static final String PAYMENT_SUCCESS_PARAM_TOKEN = "Token";
    private static final String PENDING_USER_DETAILS = "pending_user_details";
}
