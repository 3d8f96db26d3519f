// Stand-in for Adyen checkout 4.x's OnlineBankingPLPaymentMethod (com.adyen.checkout, not served).
package com.adyen.checkout.components.model.payments.request;

public class OnlineBankingPLPaymentMethod extends PaymentMethodDetails {
}
