// Stand-in for Google Pay's ButtonOptions (com.google.android.gms:play-services-wallet, not served):
// how a PayButton looks and which methods it shows.
package com.google.android.gms.wallet.button;

public final class ButtonOptions {
    int buttonTheme = 1;
    int buttonType = 1;
    String allowedPaymentMethods;

    private ButtonOptions() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ButtonOptions options = new ButtonOptions();

        public Builder setButtonTheme(int theme) {
            options.buttonTheme = theme;
            return this;
        }

        public Builder setButtonType(int type) {
            options.buttonType = type;
            return this;
        }

        public Builder setAllowedPaymentMethods(String allowedPaymentMethods) {
            options.allowedPaymentMethods = allowedPaymentMethods;
            return this;
        }

        public ButtonOptions build() {
            return options;
        }
    }
}
