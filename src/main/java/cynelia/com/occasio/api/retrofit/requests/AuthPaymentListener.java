/*
 * Callbacks for a payment authorization outcome: success with the server's response, cancellation,
 * or failure with a collection of error texts.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;

public interface AuthPaymentListener {

    void onPaymentSuccess(final APIAuthorizePaymentRequest.PaymentResponse paymentResponse);
    void onPaymentCancelled();
    void onPaymentFailure(final ImmutableCollection<Text> errorMessages);

}
