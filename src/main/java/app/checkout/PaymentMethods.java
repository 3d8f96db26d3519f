/*
 * Exposes a fixed, class-wide list of payment method identifiers, built once in the static
 * initializer.
 */
package app.checkout;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract  class PaymentMethods {
    private static final List supportedMethods;
    public static final List getSupportedMethods() {
        return supportedMethods;
    }

    static {
        supportedMethods = CollectionsKt.listOf("pix");
    }


}
