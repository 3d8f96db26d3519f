/*
 * Callbacks a payment method reports to in addition to the provider listener: a request for user
 * details, authorization success with its response, cancellation, error details, and confirmation
 * success.
 */
package cynelia.com.occasio.payments.methods;

import android.view.View;

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;

import listeners.PaymentProviderListener;

public interface PaymentMethodListener extends PaymentProviderListener {
    void getUserDetails(View v);
    void onSuccess(APIAuthorizePaymentRequest.PaymentResponse response);
    void onCancelled();
    void onError(ImmutableCollection struct);
    void onConfirmPaymentSuccess();
}
