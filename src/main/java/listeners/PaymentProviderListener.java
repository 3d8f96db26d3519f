/*
 * Declares the four outcomes a payment provider reports to its screen: an authorised payment
 * response, a cancel, an error with flags, and a confirmed payment.
 */
package listeners;

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;

/**
 * Callbacks from a payment provider to the screen that started the payment.
 */
public interface PaymentProviderListener {
    void onSuccess(APIAuthorizePaymentRequest.PaymentResponse response);
    void onCancelled();
    /**
     * Receives the error flags as a collection of texts; null stands for the generic one.
     */
    void onError(ImmutableCollection flags);
    void onConfirmPaymentSuccess();
}
