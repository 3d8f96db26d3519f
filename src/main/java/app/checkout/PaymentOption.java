/*
 * Immutable Option implementation pairing an enabled flag with a label; only the label has a
 * getter here.
 */
package app.checkout;

import options.Option;

public final class PaymentOption implements Option {
    private final boolean enabled;
    private final String label;

    public final String getLabel() {
        return this.label;
    }

    public PaymentOption(boolean enabled, String label) {
        this.enabled = enabled;
        this.label = label;
    }

}
