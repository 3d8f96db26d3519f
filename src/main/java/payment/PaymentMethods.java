/*
 * Exposes a fixed two-entry list, "blik" then "mbway", built once at class load.
 */
package payment;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class PaymentMethods {

	private static final List<String> paymentMethods = CollectionsKt.listOf(new String[]{"blik", "mbway"});

	public static final List<String> getPaymentMethods(){
		return paymentMethods;
	}
}
